/*
 * Offers to apply adjustments that were found. The Next button moves the flow forward, and the
 * Skip button logs ExistingAdjustmentsSkipped and then skips. The factory stores the message and
 * both button states in a ContextSheetViewModel under ViewModelHelper.argKey(). The ids in those
 * states are the ones bindButtonListeners looks up in the sheet view.
 */
package onboarding

import com.lorlerio.app.R

import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import android.view.View
import android.widget.Button

/**
 * Creates a ContexSheetFragment with Next and Skip buttons.
 */
class NextSkipFragment : SetupMenuFragment() {

    override val rootViewId = R.id.setup_next_skip

    private fun onNextClicked(view: View) {
        flowRequest.next()
    }

    private fun onSkipClicked(view: View) {
        // Only Skip logs an analytics event, and it does so before asking the flow to skip.
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ExistingAdjustmentsSkipped)
        flowRequest.skip()
    }

    override fun bindButtonListeners() {
        ui.sheet.view?.findViewById<Button>(R.id.setup_next_button)?.setOnClickListener(::onNextClicked)
        // Skip is bound to setup_skip_adjustments_button, so the Position state in create must
        // name that same id.
        ui.sheet.view?.findViewById<Button>(R.id.setup_skip_adjustments_button)?.setOnClickListener(::onSkipClicked)
    }

    companion object NextSkipFragmentFactory {
        fun create(): NextSkipFragment {
            val fragment = NextSkipFragment()
            val key = ViewModelHelper.argKey()
            val value = ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.setup_hearing_test_adjustments_found_message),
                    UiState.Size(R.string.setup_hearing_test_adjustments_apply, R.id.setup_next_button),
                    UiState.Position(R.string.setup_hearing_test_adjustments_default, R.id.setup_skip_adjustments_button)
            ))
            fragment.arguments = bundleOf(key to value)
            return fragment
        }
    }
}
