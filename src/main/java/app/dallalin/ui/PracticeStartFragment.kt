/*
 * A practice-start screen that asks whether to begin the practice or skip it, and records the
 * choice as a skipPracticeKey extra on the hosting activity's intent before moving the flow
 * forward. Back steps the flow back. On test devices, a long press on start also sets a quick-test
 * extra and goes forward with practice on. The factory puts the current session state from
 * SessionStore in the arguments as the view model.
 */
package app.dallalin.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import app.screens2.SessionStore
import app.setup.SetupMenuFragment
import app.state.EmulatorDetector
import sheets.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.app.activities.profile.practice.PracticeStartActivity

class PracticeStartFragment : SetupMenuFragment() {
    override val rootViewId: Int get() = R.id.practiceStartContent

    private fun onContinueClicked(view: View) {
        // The extra is written to the activity's intent so later steps in the same activity can
        // read it. If there is no activity, the extra is skipped but the flow still moves on.
        activity?.intent?.putExtra(PracticeStartActivity.skipPracticeKey, true)
        flowRequest.next.invoke()
    }

    private fun onStartClicked(view: View) {
        activity?.intent?.putExtra(PracticeStartActivity.skipPracticeKey, false)
        flowRequest.next.invoke()
    }

    private fun onBackClicked(view: View) {
        flowRequest.back.invoke()
    }

    private fun onQuickTestLongClicked(view: View): Boolean {
        activity?.intent?.putExtra("developerModeQuickTest", true)
        activity?.intent?.putExtra(PracticeStartActivity.skipPracticeKey, false)
        flowRequest.next.invoke()
        // Returning true consumes the long press, so the start button's normal click handler does
        // not run as well.
        return true
    }

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    override fun bindButtonListeners() {
        val startButton = binding.fragment.view?.findViewById<Button>(R.id.startButton)
        binding.fragment.view?.findViewById<Button>(R.id.continueButton)?.setOnClickListener { onContinueClicked(it) }
        startButton?.setOnClickListener { onStartClicked(it) }
        binding.fragment.view?.findViewById<Button>(R.id.backButton)?.setOnClickListener { onBackClicked(it) }

        // The long-press shortcut is only registered when EmulatorDetector reports a test device.
        // Elsewhere a long press does nothing special.
        if (EmulatorDetector.isTestDevice) {
            startButton?.setOnLongClickListener { onQuickTestLongClicked(it) }
        }
    }

    // region Factory
    companion object Factory {
        /** This factory, as the screens reach it. */
        val factory get() = this

        fun create(): PracticeStartFragment {
            val fragment = PracticeStartFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(ViewModelHelper.BUNDLE_KEY, SessionStore.sessionState())
            }
            return fragment
        }
    }
    // endregion
}
