/*
 * Hosts the apply stage of a professional fitting as a sequence of instruction steps. onCreate
 * first wires the next button. It then gets a FittingApplyViewModel from the activity's
 * ViewModelProvider, puts it in a Bundle under ViewModelHelper.argKey() and hands that same Bundle
 * to every step fragment. The step list is built once per onCreate and passed to showSteps from
 * InstructionHost. Pressing the next button signals the factory's close hook and then finishes the
 * activity.
 */
package com.lorlerio.app.activities.support

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lorlerio.app.R
import app.viewmodels.factories.ProFittingApplyViewModelFactory
import app.fitting.FittingApplyViewModel
import app.fragment.ApplyStartFragment
import app.fragment.CommentsApplyFragment
import app.fragment.ConfirmApplyFragment
import instruction.InstructionHost
import instruction.InstructionStep
import placement.Placement
import app.setup.InstructionScreen
import app.viewmodels.ViewModelHelper
import java.io.Serializable

class ProFittingApplyActivity : InstructionHost() {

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
            // ViewModelProvider returns the instance already held in this activity's
            // ViewModelStore when there is one. The object stored here is therefore the same one
            // read again in populateSteps, and it survives configuration changes.
            val vm: FittingApplyViewModel = ViewModelProvider(this@ProFittingApplyActivity, ProFittingApplyViewModelFactory()).get(
                FittingApplyViewModel::class.java)
            // putSerializable needs a Serializable, so this cast throws ClassCastException at
            // runtime if the view model is not one.
            putSerializable(ViewModelHelper.argKey(), vm as Serializable)
        }
    }

    private fun populateSteps(bundle: Bundle) {
        val instructionScreens = arrayListOf<InstructionStep>().apply {
            val vm: FittingApplyViewModel = ViewModelProvider(this@ProFittingApplyActivity, ProFittingApplyViewModelFactory()).get(FittingApplyViewModel::class.java)

            val fragment = ApplyStartFragment(bundle)
            add(InstructionScreen.createForFragment(fragment, Placement.bottom))

            // The comments step is added only for a non-null, non-empty value. The flow therefore
            // has three steps when adjustment text exists (start, comments, confirm) and two
            // otherwise (start, confirm).
            val htmlComment = vm.adjustmentsHtml.get()
            if (htmlComment != null && htmlComment.isNotEmpty()) {
                val commentFragment = CommentsApplyFragment(bundle)
                add(InstructionScreen.createForFragment(commentFragment, Placement.bottom))
            }

            val confirmFragment = ConfirmApplyFragment(bundle)
            // Only the final confirm step is centred; the earlier steps sit at the bottom.
            add(InstructionScreen.createForFragment(confirmFragment, Placement.center))
        }

        this.showSteps(instructionScreens)
    }

    override fun getLayoutResId(): Int {
        return R.id.activity_next_button
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The button is wired before the steps are shown, and its handler closes the whole flow
        // rather than advancing one step.
        setupButton()
        populateSteps(createArgumentsBundle())
    }

    companion object {
        private fun onNextClicked(activity: ProFittingApplyActivity, view: View) {
            ProFittingApplyViewModelFactory.signalOnClose()
            activity.finishActivity()
        }
    }
}
