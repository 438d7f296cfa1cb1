/*
 * Second instruction step, built like the first: the Bundle becomes its arguments, the layout is
 * inflated through data binding into an IconRowBinding, and pressing next hands control to the
 * host activity's next callback.
 */
package app.firmware

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import app.databinding.IconRowBinding
import app.instruction.InstructionHost
import com.lorlerio.app.R

class SecondStepFragment(bundle: Bundle = Bundle()) : BaseInstructionFragment() {

    private lateinit var binding: IconRowBinding

    init {
        arguments = bundle
    }

    companion object {
        /**
         * Casts the host activity to InstructionHost, so the fragment must be attached to such an
         * activity; otherwise the cast throws.
         */
        @JvmStatic
        private fun onNextClicked(fragment: SecondStepFragment, view: View) {
            (fragment.activity as InstructionHost).next.invoke()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        inflateBinding(inflater, container)
        bindNextButton()
        return binding.root
    }

    override fun getIconResId() = 2131165309

    fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToParent is false, so the container only supplies layout parameters and the
        // returned root is attached by the fragment machinery.
        binding = DataBindingUtil.inflate(inflater, 2131427430, container, false)
    }

    fun bindNextButton() {
        binding.root.findViewById<Button>(R.id.next_button).setOnClickListener {
            onNextClicked(this, it)
        }
    }
}
