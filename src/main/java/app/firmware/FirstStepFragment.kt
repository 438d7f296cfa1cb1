/*
 * Shows the first instruction step: it keeps the given Bundle as its arguments, inflates its
 * layout with data binding, and advances the hosting instruction flow when the next button is
 * pressed.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import app.databinding.ActionRowBaseBinding
import app.instruction.InstructionHost
import com.lorlerio.app.R

class FirstStepFragment(bundle: Bundle = Bundle()) : BaseInstructionFragment() {

    private lateinit var binding: ActionRowBaseBinding

    init {
        arguments = bundle
    }

    companion object {
        /**
         * Requires the fragment to be attached to an activity implementing InstructionHost; when
         * it is detached or hosted elsewhere, the cast throws.
         */
        @JvmStatic
        private fun onNextClicked(fragment: FirstStepFragment, view: View) {
            (fragment.activity as InstructionHost).next.invoke()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflation must come first, because bindNextButton reads the lateinit binding, which
        // throws if still unset.
        inflateBinding(inflater, container)
        bindNextButton()
        return binding.root
    }

    override fun getIconResId() = 2131165305

    fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) {
        binding = DataBindingUtil.inflate(inflater, 2131427429, container, false)
    }

    fun bindNextButton() {
        binding.root.findViewById<Button>(R.id.next_button).setOnClickListener {
            onNextClicked(this, it)
        }
    }
}
