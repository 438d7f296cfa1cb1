/*
 * Shows a context sheet with three ear-side buttons and a stop action. A tap stores the chosen
 * orientation in the configuration service and then starts the aid dashboard. newInstance puts the
 * sheet's content into the arguments bundle as a ContextSheetViewModel. bindButtonListeners finds
 * the buttons by the ids listed in that content, so the ids in the two places must stay the same.
 */
package orientation

import android.content.Intent
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.StopAction
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState.Position
import app.viewmodels.UiState.Size
import app.viewmodels.UiState.Toggle
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.core.model.aids.Orientation

/**
 * Lets the user pick the ear side to set up: left, right or both.
 */
class EarSideFragment : SetupMenuFragment() {

    /**
     * The side is stored, then the dashboard opens on a cleared task, so the gate moves on to the
     * next unmet step as the prerequisite screens do.
     */
    private fun onSideClick(orientation: Orientation) {
        // The orientation is written first; if the fragment is already detached, activity is null
        // and only this write happens.
        configurationService.orientation = orientation
        activity?.run {
            // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so
            // both flags are needed.
            startActivity(
                Intent(this, AidDashboardActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }

    override val rootViewId: Int get() = R.id.instruct_setup_profile

    override fun bindButtonListeners() {
        // Keeps whatever binding the base fragment does before the side buttons are added.
        super.bindButtonListeners()
        // The buttons are looked up in the context sheet's view; if that view is not there yet or
        // an id is missing, that button gets no listener and nothing fails.
        binding.contextSheet.view?.findViewById<Button>(R.id.btnLeftEar)?.setOnClickListener { onSideClick(Orientation.leftEar) }
        binding.contextSheet.view?.findViewById<Button>(R.id.btnRightEar)?.setOnClickListener { onSideClick(Orientation.rightEar) }
        binding.contextSheet.view?.findViewById<Button>(R.id.btnBothEars)?.setOnClickListener { onSideClick(Orientation.both) }
    }

    companion object {
        fun newInstance(stopAction: StopAction): EarSideFragment =
            EarSideFragment().apply {
                // The sheet content goes in the arguments under ViewModelHelper.bundleKey, which
                // the framework keeps across fragment recreation; btnLeftEar, btnRightEar and
                // btnBothEars must match the lookups in bindButtonListeners.
                arguments = bundleOf(
                    ViewModelHelper.bundleKey to ContextSheetViewModel(
                        listOf(
                            Toggle(R.string.select_orientation),
                            Size(R.string.left_ear, R.id.btnLeftEar),
                            Size(R.string.right_ear, R.id.btnRightEar),
                            Size(R.string.both_ears, R.id.btnBothEars),
                            Position(stopAction.labelRes(), stopAction.actionRes())
                        )
                    )
                )
            }
    }
}
