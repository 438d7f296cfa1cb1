/*
 * A wizard step where the user picks an issue category on a wheel, and the pick is stored in the
 * shared view model's soundIssueType. Its buttons move forward or back through navigator. Each
 * time its views are set up, it removes the category-specific follow-up screens from the activity,
 * so that ProgramFragment can later insert only the one that matches the current pick.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import app.fitting.ProFittingRequestViewModel
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingRequestActivity
import com.lorlerio.app.databinding.FragmentProFittingRequestIssueCategoryBinding

class IssueCategoryFragment(bundle: Bundle) : ProFittingBaseFragment(bundle) {

    override val iconId = R.drawable.keyboard

    override lateinit var binding: ViewDataBinding
    override val layoutRes = R.layout.fragment_pro_fitting_request_issue_category

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingRequestIssueCategoryBinding).run {

            picker.minValue = 0
            // maxValue is inclusive, so with three issue types the wheel shows indices 0 to 2, and
            // each index n maps to issueTypes[n].
            picker.maxValue = ProFittingRequestViewModel.issueTypes.size - 1
            picker.displayedValues = ProFittingRequestViewModel.issueTypes.toTypedArray()
            picker.wrapSelectorWheel = false
            picker.setOnValueChangedListener { _, _, newVal ->
                viewModel.soundIssueType.value = ProFittingRequestViewModel.issueTypes[newVal]
            }
            // Setting the value in code does not call the change listener, so soundIssueType is
            // not written until the user turns the wheel.
            picker.value = 1

            firstButton.setOnClickListener {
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

        // Drop the follow-up screens that depend on the chosen issue category
        (activity as ProFittingRequestActivity).remove(
            listOf(
                SoundIssueFragment::class.java.simpleName,
                ProFittingVolumeFragment::class.java.simpleName
            )
        )
    }

}
