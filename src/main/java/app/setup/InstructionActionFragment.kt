/*
 * Shows one instruction step's message above a confirm and a cancel button, and moves the host
 * flow forward or back through flowRequest. The view model travels serialized in the arguments
 * from newInstance or create and is restored in onCreateView. onStart attaches the listeners,
 * renderViewForCurrentState fills in texts, visibility and styling, and onResume enables both
 * buttons again. Each tap disables its button before calling the flow, so further taps do nothing
 * until the fragment resumes.
 */
package app.setup

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.core.content.ContextCompat
import app.R
import app.databinding.ButtonRowBinding2
import app.databinding.messageText
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.viewmodels.setup.InstructionActionViewModel

/**
 * ActionFragment allows instructions to go to the next or previous instruction
 */
open class InstructionActionFragment : FlowFragment<InstructionActionViewModel>() {
    /**
     * Set only between onCreateView and onDestroyView; requireBinding throws if it is read outside
     * that window.
     */
    private var binding: ButtonRowBinding2? = null
    private val requireBinding get() = binding!!

    private fun onNextClicked(view: View) {
        requireBinding.confirmButton.isEnabled = false
        flowRequest.next()
    }

    private fun onNextLongClicked(view: View): Boolean {
        requireBinding.confirmButton.isEnabled = false
        // Marks the host activity's intent so later readers can tell a long press from a tap;
        // returning true consumes the press, so no ordinary click follows it.
        activity?.intent?.putExtra("longClickKey", true)
        flowRequest.next()
        return true
    }

    private fun onBackClicked(view: View) {
        requireBinding.cancelButton.isEnabled = false
        flowRequest.back()
    }

    companion object {
        /**
         * Same as newInstance.
         */
        fun create(viewModel: InstructionActionViewModel) = newInstance(viewModel)

        fun newInstance(params: InstructionActionViewModel): InstructionActionFragment {
            val fragment = InstructionActionFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                ViewModelHelper.ArgKey.argKey(),
                params
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Buttons disabled by an earlier tap become usable again when the user returns to this
        // step.
        requireBinding.confirmButton.isEnabled = true
        requireBinding.cancelButton.isEnabled = true
    }

    /**
     * Lifecycle
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ButtonRowBinding2.inflate(inflater, container, false)
        this.setViewModel(arguments?.getSerializable(ViewModelHelper.ArgKey.argKey()) as InstructionActionViewModel)

        // When f() returns -1 the root keeps its inflated id; any other value replaces it.
        if (getViewModel().f() != -1) {
            requireBinding.root.id = getViewModel().f()
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        requireBinding.confirmButton.setOnClickListener(this::onNextClicked)
        requireBinding.confirmButton.setOnLongClickListener(this::onNextLongClicked)
        // Set here and again on every render, so a later view model change still updates it.
        requireBinding.confirmButton.isLongClickable = getViewModel().supportsHold
        requireBinding.cancelButton.setOnClickListener(this::onBackClicked)
    }
    override fun renderViewForCurrentState(viewModel: InstructionActionViewModel) {
        context?.let {
            // With no context the whole block is skipped, and the message check below reads
            // whatever text the view already holds.
            requireBinding.messageText.text = viewModel.c(it)
            requireBinding.confirmButton.text = viewModel.a(it)
            requireBinding.cancelButton.text = viewModel.d(it)
            requireBinding.confirmButton.visibility = viewModel.b()
            requireBinding.cancelButton.visibility = viewModel.e()
            // onStart's long-click listener answers only where the step supports a hold.
            requireBinding.confirmButton.isLongClickable = viewModel.supportsHold
            // Subtle style gives a transparent button with the primary text colour; a non-zero
            // background set just after overrides the transparency.
            if (viewModel.isSubtleStyle) {
                requireBinding.confirmButton.setBackgroundColor(Color.TRANSPARENT)
                requireBinding.confirmButton.setTextColor(
                    ContextCompat.getColor(it, R.color.primaryTextColor))
            }
            // A background of 0 leaves the theme's button background untouched.
            if (viewModel.background != 0) {
                requireBinding.confirmButton.setBackgroundResource(viewModel.background)
                // The theme's button tints its background: the drawable shows its own colours.
                requireBinding.confirmButton.backgroundTintList = null
            }
        }
        // An empty message is hidden with INVISIBLE, which keeps its space in the layout; a
        // non-empty one takes focus and is announced to accessibility services.
        if (requireBinding.messageText.text.isNotEmpty()) {
            requireBinding.messageText.requestFocus()
            requireBinding.messageText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        } else {
            requireBinding.messageText.visibility = View.INVISIBLE
        }
    }
}
