/*
 * Describe-issue step: it binds the shared view model to its layout and wires a Next button and a
 * Back button.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestDescribeIssueBinding

class ProFittingDescribeIssueFragment(arguments: Bundle) : ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_pro_fitting_request_describe_issue

    override val backgroundRes: Int
        get() = -1

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        binding.apply {
            (this as FragmentProFittingRequestDescribeIssueBinding).apply {
                viewModel = this@ProFittingDescribeIssueFragment.requestViewModel
                lifecycleOwner = this@ProFittingDescribeIssueFragment
                // Each button disables itself before moving, so a quick second tap cannot call
                // steps twice.
                firstButton.setOnClickListener {
                    onNextClicked(this, it)
                }
                secondButton.setOnClickListener {
                    onBackClicked(this, it)
                }
            }
        }
    }

    private fun onNextClicked(binding: FragmentProFittingRequestDescribeIssueBinding, view: View) {
        binding.firstButton.isEnabled = false
        steps.next()
    }

    private fun onBackClicked(binding: FragmentProFittingRequestDescribeIssueBinding, view: View) {
        binding.secondButton.isEnabled = false
        steps.back()
    }
}
