/*
 * Shows a setup sheet with a message and Back and Skip buttons, and passes each click to the
 * shared flowRequest. The companion factory stores a ContextSheetViewModel in the fragment
 * arguments under ViewModelHelper.argKey(). The button ids in that view model are the same ids
 * that bindButtonListeners later looks up in ui.sheet.view.
 */
package onboarding

import com.lorlerio.app.R

import androidx.core.os.bundleOf
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import android.view.View
import android.widget.Button

/**
 * Fragment intended to load when there is a need for a message and two buttons.
 */
class BackSkipFragment : SetupMenuFragment() {

    override val rootViewId = R.id.setup_back_skip

    private fun onBackClicked(view: View) {
        flowRequest.back()
    }

    private fun onSkipClicked(view: View) {
        flowRequest.skip()
    }

    override fun bindButtonListeners() {
        // The safe calls make binding do nothing when the sheet has no view yet or when a button
        // id is not found in it, so clicks stay unbound rather than crashing.
        ui.sheet.view?.findViewById<Button>(R.id.setup_back_button)?.setOnClickListener(::onBackClicked)
        ui.sheet.view?.findViewById<Button>(R.id.setup_skip_button)?.setOnClickListener(::onSkipClicked)
    }

    companion object BackSkipFragmentFactory {
        fun create(): BackSkipFragment {
            val fragment = BackSkipFragment()
            val key = ViewModelHelper.argKey()
            // Back is tied to setup_back_button and Skip to setup_skip_button, which are the ids
            // bound in bindButtonListeners.
            val value = ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.setup_transmitter_battery_guide_message),
                    UiState.Size(R.string.setup_back, R.id.setup_back_button),
                    UiState.Position(R.string.setup_skip, R.id.setup_skip_button)
            ))
            fragment.arguments = bundleOf(key to value)
            return fragment
        }
    }
}
