/*
 * A wizard step for describing sound problems. Two checkboxes write their state into the view
 * model's observable tinny and muffled flags, and the buttons move forward or back through
 * navigator.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestSoundIssueBinding

class SoundIssueFragment(bundle: Bundle) : ProFittingBaseFragment(bundle) {

    override val iconId = R.drawable.observe

    override lateinit var binding: ViewDataBinding
    override val layoutRes = R.layout.fragment_pro_fitting_request_sound_issue

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingRequestSoundIssueBinding).run {

            viewModel = this@SoundIssueFragment.viewModel

            firstButton.setOnClickListener {
                // The button is disabled first so a second tap cannot navigate again before the
                // screen changes.
                firstButton.isEnabled = false
                navigator.next()
            }
            secondButton.setOnClickListener {
                secondButton.isEnabled = false
                navigator.back()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        // Each listener fires only when its box changes state, so a flag is written only after the
        // user toggles that box.
        binding.root.findViewById<CheckBox>(R.id.first_check).apply {
            setOnCheckedChangeListener { _, checked ->
                viewModel.tinny.set(checked)
            }
        }
        binding.root.findViewById<CheckBox>(R.id.second_check).apply {
            setOnCheckedChangeListener { _, checked ->
                viewModel.muffled.set(checked)
            }
        }
    }

}
