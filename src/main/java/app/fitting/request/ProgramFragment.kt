/*
 * A wizard step where the user picks a program on a wheel, which stores the matching string in the
 * view model's observable program field. Index n of the picker maps to programs[n], and wrapping
 * is off. Its buttons move forward or back through navigator. When its views are set up, it reads
 * the category chosen on the IssueCategoryFragment step and queues that category's follow-up
 * screen. IssueCategoryFragment removes those screens each time its own views are set up.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.fitting.ProFittingRequestViewModel
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingRequestActivity
import com.lorlerio.app.databinding.FragmentProFittingRequestProgramBinding
import app.setup.InstructionScreen
import navigation.InstructionHost

class ProgramFragment(bundle: Bundle) : ProFittingBaseFragment(bundle) {

    override val iconId = R.drawable.shift_select

    override lateinit var binding: ViewDataBinding
    override val layoutRes = R.layout.fragment_pro_fitting_request_program

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingRequestProgramBinding).run {

            picker.minValue = 0
            picker.maxValue = ProFittingRequestViewModel.programs.size - 1
            picker.displayedValues = ProFittingRequestViewModel.programs.toTypedArray()
            picker.wrapSelectorWheel = false
            picker.setOnValueChangedListener { _, _, newVal ->
                viewModel.program.set(ProFittingRequestViewModel.programs[newVal])
            }

            upToDownButton.setOnClickListener {
                upToDownButton.isEnabled = false
                navigator.next()
            }
            backToFrontSmallButton.setOnClickListener {
                backToFrontSmallButton.isEnabled = false
                navigator.back()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        // Put the screen matching the chosen issue category right after this one
        val host: InstructionHost = activity as ProFittingRequestActivity
        // Any value other than "Sound" or "Volume", including null, inserts no screen, and the
        // flow goes straight on.
        when (viewModel.soundIssueType.value) {
            "Sound" -> host.insert(0, InstructionScreen.create(SoundIssueFragment(requireArguments())))
            "Volume" -> host.insert(0, InstructionScreen.create(ProFittingVolumeFragment(requireArguments())))
        }
    }

}
