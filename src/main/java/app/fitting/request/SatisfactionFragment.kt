/*
 * A wizard step that collects a satisfaction answer through a layout bound to the shared view
 * model. It advances on its own once a non-blank answer arrives, and its button goes back through
 * navigator.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestSatisfactionBinding

class SatisfactionFragment(bundle: Bundle) : ProFittingBaseFragment(bundle) {

    override val iconId = R.drawable.check
    override lateinit var binding: ViewDataBinding
    override val layoutRes = R.layout.fragment_pro_fitting_request_satisfaction

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingRequestSatisfactionBinding).run {

            viewModel = this@SatisfactionFragment.viewModel
            lifecycleOwner = this@SatisfactionFragment

            backToFrontSmallButton.setOnClickListener {
                backToFrontSmallButton.isEnabled = false
                navigator.back()
            }
            this@SatisfactionFragment.viewModel.satisfaction.apply {
                // The answer is cleared first because LiveData delivers its current value as soon
                // as the observer attaches, and an answer left from an earlier visit would advance
                // at once.
                value = ""
                // Move on as soon as an answer has been picked
                observe(viewLifecycleOwner) {
                    if (!it.isNullOrBlank()) navigator.next()
                }
            }
        }
    }

}
