/*
 * Walks the user through resetting to a default profile with instruction steps that share one
 * ResetTuningTask view model. onCreate wires the next button and puts the ResetTuningTask from
 * this activity's ViewModelProvider into a Bundle under ViewModelHelper.argKey(). From that Bundle
 * it builds a settings step, an optional setup step and a profile step. The next button signals
 * ResetToDefaultProfileViewModelFactory and finishes the activity.
 */
package com.lorlerio.app.activities.support

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lorlerio.app.R
import app.viewmodels.factories.ResetToDefaultProfileViewModelFactory
import app.fitting.FittingApplyViewModel
import app.fitting.ResetTuningTask
import instruction.InstructionHost
import instruction.InstructionStep
import placement.Placement
import app.fitting.ui.ProfileFragment
import app.fitting.ui.SettingsFragment
import app.fitting.ui.SetupFragment
import app.setup.InstructionScreen
import app.viewmodels.ViewModelHelper
import java.io.Serializable

class ResetToDefaultProfileActivity : InstructionHost() {

    private fun setButtonVisibility(visibility: Int) {
        findViewById<View>(R.id.nextButton)?.visibility = visibility
    }

    private fun setupButton() {
        setButtonVisibility(View.VISIBLE)
        findViewById<View>(R.id.nextButton)?.setOnClickListener {
            onNextClicked(this, it as View)
        }
    }

    private fun createArgumentsBundle(): Bundle {
        return Bundle().apply {
            val vm: ResetTuningTask = ViewModelProvider(this@ResetToDefaultProfileActivity, ResetToDefaultProfileViewModelFactory()).get(ResetTuningTask::class.java)
            putSerializable(ViewModelHelper.argKey(), vm as Serializable)
        }
    }

    private fun populateSteps(bundle: Bundle) {
        val instructionScreens = arrayListOf<InstructionStep>().apply {
            // Asking for ResetTuningTask again returns the instance stored by
            // createArgumentsBundle. Holding it as FittingApplyViewModel compiles because
            // ResetTuningTask is of that type, and this gives access to adjustmentsHtml.
            val vm: FittingApplyViewModel = ViewModelProvider(this@ResetToDefaultProfileActivity, ResetToDefaultProfileViewModelFactory()).get(ResetTuningTask::class.java)

            val fragment = SettingsFragment(bundle)
            add(InstructionScreen.createForFragment(fragment, Placement.bottom))

            // SetupFragment is added only for non-null, non-empty text. This gives three steps
            // (settings, setup, profile) or two (settings, profile).
            val htmlComment = vm.adjustmentsHtml.get()
            if (htmlComment != null && htmlComment.isNotEmpty()) {
                val commentFragment = SetupFragment(bundle)
                add(InstructionScreen.createForFragment(commentFragment, Placement.bottom))
            }

            val confirmFragment = ProfileFragment(bundle)
            // The profile step is centred, while the earlier steps sit at the bottom.
            add(InstructionScreen.createForFragment(confirmFragment, Placement.center))
        }

        this.showSteps(instructionScreens)
    }

    override fun getLayoutResId(): Int {
        return R.id.activity_next_button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupButton()
        // The button is wired before the steps are built, and its handler ends the flow rather
        // than moving to the next step.
        populateSteps(createArgumentsBundle())
    }

    companion object {
        private fun onNextClicked(activity: ResetToDefaultProfileActivity, view: View) {
            ResetToDefaultProfileViewModelFactory.signalOnClose()
            activity.finishActivity()
        }
    }
}
