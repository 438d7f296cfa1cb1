/*
 * Runs the practice round of the hearing test through the inherited test activity, using
 * PracticeTestAdministrator. The round starts on the right ear unless only the left ear is
 * configured. When both ears are configured, onStateChanged moves it to the left ear once progress
 * reaches half, and loads the matching hearing aid into the view model. The layout's second button
 * becomes a skip button that asks for confirmation first. Finishing, skipping and failing all
 * report to the measurement flow's completion handler tagged with Variant.Gamma, and the practice
 * audiogram is not kept.
 */
package com.lorlerio.app.activities.profile.practice

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import aid.display.AidDisplayMappings
import app.databinding.ProgressScreenBinding
import app.di.InjectorHolder
import app.dallalin.PracticeTestAdministrator
import logging.Logger
import lifecycle.LifecycleEvent
import lifecyclebinding.bind
import subscription.safeSubscribe
import app.state.Outcome
import app.state.Variant
import com.lorlerio.app.R
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinModel
import com.lorlerio.core.model.dallalin.element.Audiogram
import android.view.View

class PracticeActivity : DallaLinActivity() {
    /**
     * Set when the instance is constructed from the inherited orientation. Both-ears and right-ear
     * settings start on the right ear; left-ear-only starts on the left. It is var because
     * onStateChanged can switch it once.
     */
    private var currentOrientation = when (orientation) {
        Orientation.both, Orientation.rightEar -> DeviceOrientation.right
        Orientation.leftEar -> DeviceOrientation.left
    }

    override fun onTestError(error: Throwable) {
        measurementFlow.completionHandler(this, Outcome.Failure(error, Variant.Gamma))
    }

    /**
     * Keeps the base layout binding, then gives secondButton the skip text and makes it open the
     * skip confirmation dialog.
     */
    override fun bindLayout(binding: ProgressScreenBinding) {
        super.bindLayout(binding)
        binding.secondButton.apply {
            setText(R.string.skip)
            setOnClickListener { showSkipDialog(this@PracticeActivity, it) }
        }
    }

    override val deviceOrientation: DeviceOrientation
        get() = currentOrientation

    /**
     * The results are ignored: a finished practice round reports the same Blocked Gamma outcome as
     * a skipped one.
     */
    override fun onTestResult(results: Audiogram) {
        measurementFlow.completionHandler(this, Outcome.Blocked(Variant.Gamma))
    }

    // Property overrides
    override val titleResId: Int
        get() = AidDisplayMappings.general.practice()

    override val titleText: String
        get() = getString(R.string.practice)

    override fun createAdministrator(): IDallaLinAdministrator = PracticeTestAdministrator()

    /**
     * Example: with both ears configured, a percentage of 0.49 changes nothing, while 0.50 on the
     * right ear switches to the left. Checking that the current side is right makes the switch
     * happen at most once. currentOrientation is changed first, so deviceOrientation already reads
     * left when the aid is looked up. The first group from norveRo supplies the first aid for that
     * side. The subscription is bound to this activity until DESTROY.
     */
    fun onStateChanged(state: DallaLinModel) {
        // When both ears are tested, switch to the left ear at 50% completion
        if (orientation == Orientation.both && state.percentage.value >= .50 && currentOrientation == DeviceOrientation.right) {
            // Continue the test on the left ear
            currentOrientation = DeviceOrientation.left
            // Set aid to the one for the left ear
            InjectorHolder.get().hearingAidService.norveRo.first()
                    .map { group -> group.aidsFor(deviceOrientation.orientation).first() }
                    .bind(this, LifecycleEvent.DESTROY)
                    .safeSubscribe({ aid ->
                        Logger.log("DallaLinLog: Switched orientation to ${aid.orientation} in the practice round!")
                        // viewModel is nullable, so if it is absent when the aid arrives, the aid
                        // is logged but not applied.
                        viewModel?.setHearingAid(aid)
                    })
        }
    }


    companion object {
        /**
         * Yes ends the practice through skipPractice. No only cancels the dialog and leaves the
         * round running.
         */
        private fun showSkipDialog(activity: PracticeActivity, view: View) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.alert)
            builder.setMessage(R.string.cancel_practice)

            builder.setPositiveButton(R.string.yes) { dialog, _ ->
                skipPractice(activity, dialog)
            }
            builder.setNegativeButton(R.string.no) { dialog, _ ->
                dismissDialog(dialog)
            }
            builder.show()
        }

        private fun skipPractice(activity: PracticeActivity, dialog: DialogInterface) {
            // Skipping reports the same Blocked Gamma outcome as finishing the round, so the flow
            // goes on to the same next step either way.
            val outcome = Outcome.Blocked(Variant.Gamma)
            activity.measurementFlow.completionHandler(activity, outcome)
        }

        private fun dismissDialog(dialog: DialogInterface) {
            dialog.cancel()
        }
    }
}
