/*
 * Volume step: it binds the shared view model, with a primary button that advances and a secondary
 * button that goes back, each disabling itself first. On each resume it also sets doneButton's
 * enabled state from the view model.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestVolumeBinding

class ProFittingVolumeFragment(arguments: Bundle) : ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_pro_fitting_request_volume

    override val backgroundRes: Int
        get() = R.drawable.onecare_background

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        binding.apply {
            (this as FragmentProFittingRequestVolumeBinding).apply {
                viewModel = this@ProFittingVolumeFragment.requestViewModel
                lifecycleOwner = this@ProFittingVolumeFragment
                primaryButton.setOnClickListener {
                    onPositiveClicked(this, it)
                }
                secondaryButton.setOnClickListener {
                    onNegativeClicked(this, it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val nextButton = binding.root.findViewById<Button>(R.id.doneButton)
        // Reread on every resume, so returning to this step picks up the current value. A null
        // value counts as false and leaves the button disabled.
        nextButton.isEnabled = requestViewModel.showInvalidPhone.value ?: false
    }

    private fun onPositiveClicked(binding: FragmentProFittingRequestVolumeBinding, view: View) {
        // Disabled before moving so a second tap cannot call steps.next again.
        binding.primaryButton.isEnabled = false
        steps.next()
    }

    private fun onNegativeClicked(binding: FragmentProFittingRequestVolumeBinding, view: View) {
        binding.secondaryButton.isEnabled = false
        steps.back()
    }
}
