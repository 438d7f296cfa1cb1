/*
 * Shows an error sheet for hearing loss, using the severe or the mild model chosen when it is
 * built. Continue advances the setup flow. The secondary button opens
 * HearingLossTooSevereActivity, and the cta button returns to the aid dashboard. The two buttons
 * that start activities are bound only while the fragment has an activity. Listeners are bound
 * again after every render.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import app.screens2.SessionStore.Factory
import app.setup.SetupMenuFragment
import app.viewmodels.ViewModelHelper
import app.viewmodels.setup.general.ContextSheetViewModel
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.profile.error.HearingLossTooSevereActivity

class HearingLossErrorFragment : SetupMenuFragment() {

    companion object {

        fun newInstance(isSevereHearingLoss: Boolean): HearingLossErrorFragment {

            return HearingLossErrorFragment().apply {
                arguments = Bundle().apply {
                    // The severity is used only here to pick the model; it is not stored anywhere
                    // else in the fragment.
                    putSerializable(
                        ViewModelHelper.bundleKey,
                        if (isSevereHearingLoss)
                            Factory.severeLossModel()
                        else
                            Factory.mildLossModel()
                    )
                }
            }

        }
    }

    override val rootViewId: Int
        get() = R.id.fragment_hearingloss_error

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    override fun bindButtonListeners() {
        binding.fragment.view?.findViewById<Button>(R.id.button_primary)
            ?.setOnClickListener { onContinueClicked() }

        // When detached, only the continue button gets a listener. The other two keep the
        // listeners from any earlier binding, or have none.
        activity?.let { fragmentActivity ->

            binding.fragment.view?.findViewById<Button>(R.id.button_secondary)
                ?.setOnClickListener { onSevereClicked(fragmentActivity) }

            binding.fragment.view?.findViewById<Button>(R.id.button_cta)
                ?.setOnClickListener { onDashboardClicked(fragmentActivity) }

        }
    }

    private fun onContinueClicked() {
        flowRequest.next()
    }

    private fun onSevereClicked(activity: FragmentActivity) {
        activity.startActivity(
            Intent(
                activity,
                HearingLossTooSevereActivity::class.java
            )
        )
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing dashboard in the task and
     * brings that dashboard forward instead of stacking a new one on top. The extra passes
     * resetActivity=true to the dashboard.
     */
    private fun onDashboardClicked(activity: FragmentActivity) {
        activity.startActivity(
            Intent(
                activity,
                AidDashboardActivity::class.java
            ).putExtra(
                "resetActivity",
                true
            ).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
        )
    }
}
