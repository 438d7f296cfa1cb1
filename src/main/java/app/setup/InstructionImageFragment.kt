/*
 * Shows an instruction's image row and sizes that row inside its parent LinearLayout itself. The
 * view model is stored serialized in the arguments by newInstance, create or fromUIModel and read
 * back in onCreateView, which also installs a shared-element enter transition.
 * renderViewForCurrentState either fills in the image, label and side icon and calls
 * applyImageLayout, or, when there is no context or b() returns -1, collapses the row to zero
 * height and zero weight.
 */
package app.setup

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.R
import app.databinding.ImageRowBinding
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel
import com.lorlerio.app.viewmodels.setup.Placement

/**
 * Shows an instruction's image, with an optional label and side icon
 */
open class InstructionImageFragment : ViewModelFragment<InstructionImageViewModel>() {
    /**
     * Set only between onCreateView and onDestroyView; requireBinding throws outside that window.
     */
    private var binding: ImageRowBinding? = null
    private val requireBinding get() = binding!!

    companion object {
        fun create(itemParams: InstructionImageViewModel) = newInstance(itemParams)
        /**
         * Same as newInstance and create.
         */
        fun fromUIModel(itemParams: InstructionImageViewModel) = newInstance(itemParams)

        fun newInstance(params: InstructionImageViewModel): InstructionImageFragment {
            val fragment = InstructionImageFragment()
            val bundle = Bundle()
            bundle.putSerializable(
                ViewModelHelper.ArgKey.argKey(),
                params
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Gives the fragment's parent view new LinearLayout params with a fixed height and weight 1,
     * then sets gravity, alignment, top margin and padding from the placement returned by e().
     */
    fun applyImageLayout(viewModel: InstructionImageViewModel) {

        // find the parent view to set its layout weight and gravity directly
        val layoutMain = this.view?.parent as? View
        // grab a reference to the containing object
        // and scale the params
        val imageRow = view?.findViewById<RelativeLayout>(R.id.image_row)
        val resources = activity?.resources
        // getDimension returns pixels and toInt truncates, so 120.5 becomes 120; with no activity
        // the height falls back to 200 pixels.
        val height = resources?.getDimension(R.dimen.image_row_height)?.toInt() ?: 200
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (height)
        )
        layoutParams.weight = 1f
        // A placement other than center or bottom leaves both gravities at their defaults.
        when (viewModel.e()) {
            Placement.center -> {
                layoutParams.gravity = Gravity.CENTER
                imageRow?.gravity = Gravity.CENTER
            }
            Placement.bottom -> {
                layoutParams.gravity = Gravity.BOTTOM
                imageRow?.gravity = Gravity.BOTTOM
                // Pins the image to the bottom of the row; the rule is added to the existing
                // params, so it remains on later renders.
                val relrays = requireBinding.imageMain.layoutParams as RelativeLayout.LayoutParams
                relrays.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }
        // The margin below converts dp to pixels, for example topMarginDp 8 at density 2.75 gives
        // 22.
        layoutMain?.layoutParams = layoutParams
        (requireBinding.imageMain.layoutParams as RelativeLayout.LayoutParams).topMargin =
            (viewModel.topMarginDp * requireBinding.root.resources.displayMetrics.density).toInt()
        // A bottom placement gets no bottom padding, so the image can reach the row's lower edge.
        if (viewModel.e() == Placement.bottom) {
            requireBinding.imageMain.setPadding(viewModel.d(), viewModel.d(), viewModel.d(), 0)
        } else {
            val padding = viewModel.d()
            requireBinding.imageMain.setPadding(padding, padding, padding, padding)
        }
    }

    override fun renderViewForCurrentState(viewModel: InstructionImageViewModel) {
        // find the parent view to set its layout weight directly
        val layoutMain = this.view?.parent as? View
        // Needs both an attached context and a b() value other than -1 to draw; otherwise the row
        // gets no space.
        if (context != null && viewModel.b() != -1) {
            requireBinding.imageMain.setImageDrawable(viewModel.a(requireContext()))
            requireBinding.imageMain.scaleType = viewModel.f()
            requireBinding.imageMain.adjustViewBounds = viewModel.adjustViewBounds
            requireBinding.imageMain.maxHeight = viewModel.maxHeight
            // Runs after the image is set, so sizing and padding apply to the new drawable.
            applyImageLayout(viewModel)
            requireBinding.labelText.visibility = viewModel.h()
            requireBinding.labelText.text = viewModel.c()
            requireBinding.leftIcon.visibility = if (viewModel.g()) View.VISIBLE else View.GONE
        } else {
            // Zero height with zero weight means the row takes no space in the parent
            // LinearLayout.
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0)
            layoutParams.weight = 0f
            layoutMain?.layoutParams = layoutParams
        }
    }
    /**
     * Lifecycle
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ImageRowBinding.inflate(inflater, container, false)
        this.setViewModel(arguments?.getSerializable(ViewModelHelper.ArgKey.argKey()) as InstructionImageViewModel)

        val currentLayout: View = requireBinding.root
        // inflate transitions from android transition transitions XML file
        val transition = TransitionInflater.from(context)
            .inflateTransition(R.transition.change_image_transform)
        // Uses the transition inflated from resources when this fragment enters as the target of a
        // shared-element change.
        sharedElementEnterTransition = transition

        return currentLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
