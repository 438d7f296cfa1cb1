/*
 * Third instruction step: it stores the Bundle as arguments, inflates its layout into a generic
 * ViewDataBinding, and calls the host's next callback when the next button is tapped.
 * AidUpgradeScreens looks for this class to tell whether the step screens were already added.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.instruction.InstructionHost
import com.lorlerio.app.R

class ThirdStepFragment(bundle: Bundle = Bundle()) : BaseInstructionFragment() {

    private lateinit var binding: ViewDataBinding

    init {
        arguments = bundle
    }

    companion object {
        /**
         * Works only while attached to an activity implementing InstructionHost; otherwise the
         * cast fails.
         */
        @JvmStatic
        private fun onNextClicked(fragment: ThirdStepFragment, view: View) {
            (fragment.activity as InstructionHost).next.invoke()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Must run before bindNextButton, which reads the lateinit binding.
        inflateBinding(inflater, container)
        bindNextButton()
        return binding.root
    }

    override fun getIconResId() = 2131165312

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(inflater, 2131427431, container, false)
    }

    fun bindNextButton() {
        binding.root.findViewById<Button>(R.id.next_button).setOnClickListener {
            onNextClicked(this, it)
        }
    }
}
