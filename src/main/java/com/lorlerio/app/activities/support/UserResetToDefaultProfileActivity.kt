/*
 * Guides a user-started reset to the default profile as three fixed instruction steps. onCreate
 * wires the next button and gets a FittingResetViewModel through
 * UserResetToDefaultProfileViewModelFactory. It stores the view model in a Bundle under
 * ViewModelHelper.argKey() and gives that Bundle to each step fragment. The step list does not
 * depend on any view model content. The next button signals the factory and finishes the activity.
 */
package com.lorlerio.app.activities.support

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lorlerio.app.R
import app.viewmodels.factories.UserResetToDefaultProfileViewModelFactory
import app.fitting.FittingResetViewModel
import instruction.InstructionHost
import instruction.InstructionStep
import placement.Placement
import app.fitting.ui.HearingAidResetFragment
import app.fitting.ui.SingleButtonFragment
import app.fitting.ui.TwoButtonFragment
import app.setup.InstructionScreen
import app.viewmodels.ViewModelHelper
import java.io.Serializable

class UserResetToDefaultProfileActivity : InstructionHost() {

    private fun setButtonVisibility(visibility: Int) {
        findViewById<View>(R.id.nextButton)?.visibility = visibility
    }

    private fun setupButton() {
        setButtonVisibility(View.VISIBLE)
        findViewById<View>(R.id.nextButton)?.setOnClickListener {
            onNextClicked(this, it)
        }
    }

    private fun createArgumentsBundle(): Bundle {
        return Bundle().apply {
            // A new factory is made on each call, but ViewModelProvider uses it only when the
            // activity's store has no FittingResetViewModel yet.
            val factory = UserResetToDefaultProfileViewModelFactory()
            val vm: FittingResetViewModel = ViewModelProvider(this@UserResetToDefaultProfileActivity, factory).get(FittingResetViewModel::class.java)
            // Throws ClassCastException if the view model is not Serializable.
            putSerializable(ViewModelHelper.argKey(), vm as Serializable)
        }
    }

    private fun populateSteps(bundle: Bundle) {
        val instructionScreens = arrayListOf<InstructionStep>().apply {
            val fragment = SingleButtonFragment(bundle)
            // The first two steps are built with InstructionScreen.create, the first one with an
            // extra argument of 40. The reset step uses createForFragment, as the other flows do.
            add(InstructionScreen.create(fragment, Placement.bottom, 40))

            val buttonFragment = TwoButtonFragment(bundle)
            add(InstructionScreen.create(buttonFragment, Placement.center))

            val hearingAidResetFragment = HearingAidResetFragment(bundle)
            add(InstructionScreen.createForFragment(hearingAidResetFragment, Placement.center))
        }

        this.showSteps(instructionScreens)
    }

    override fun getLayoutResId(): Int {
        return R.id.activity_next_button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupButton()
        populateSteps(createArgumentsBundle())
    }

    companion object {
        private fun onNextClicked(activity: UserResetToDefaultProfileActivity, view: View) {
            UserResetToDefaultProfileViewModelFactory.signalOnClose()
            activity.finishActivity()
        }
    }
}
