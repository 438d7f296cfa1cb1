package com.lorlerio.app.activities.profile.preparation

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.dallalin.ui.ViewIdSheetFragment
import app.setup.InstructionImageFragment
import app.state.ConfigState
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import com.lorlerio.app.viewmodels.setup.Placement
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import instruction.ActionHandle
import instruction.InstructionHost
import rx.Subscription

/**
 * First screen of the hearing test (measurementFlow.present). Going on checks that the aids answer
 * and their batteries are charged enough for the test, and hands the outcome to the flow as a
 * ConfigState: Empty when all is well, the orientation of the aids whose battery is too low, or
 * the error. Back cancels the test.
 */
class PreparationIntroActivity : InstructionHost() {

    override val layoutRes: Int
        get() = R.id.activity_preparation_intro

    private var batteryCheck: Subscription? = null

    override fun onFlowFinished() {
        batteryCheck?.unsubscribe()
        batteryCheck = configurationService.aids()
            .first()
            .flatMap { group -> group.combine { aid: IAid -> aid.battery() } }
            .first()
            .subscribe(
                { batteries -> measurementFlow.completionHandler(this, configState(batteries)) },
                { error -> measurementFlow.completionHandler(this, ConfigState.ErrorState(error)) }
            )
    }

    override val back: () -> Unit = {
        measurementFlow.cancellationHandler(this)
    }

    override fun onDestroy() {
        batteryCheck?.unsubscribe()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(
                imageRes = AidDisplayMappings.aidStyleImages.preparation10MinImage,
                placement = Placement.bottom
            )),
            ViewIdSheetFragment.create(
                ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.hearing_check_introduction_header),
                    UiState.Text(getString(R.string.hearing_check_introduction_detail_1)),
                    UiState.Position(R.string.get_started, R.id.next_button),
                    UiState.Size(R.string.not_now, R.id.back_button)
                )),
                R.id.menu_preparation
            )
        ))
    }

    companion object {
        /**
         * A battery level (0 to 1) below this is too low to take the test.
         */
        const val minimumBattery = 0.2f

        /**
         * The ears whose aid battery is below minimumBattery, or Empty when none is.
         */
        fun configState(batteries: AidGroupValue<Float>): ConfigState {
            val leftLow = batteries.leftValue?.let { it.second < minimumBattery } ?: false
            val rightLow = batteries.rightValue?.let { it.second < minimumBattery } ?: false
            return when {
                leftLow && rightLow -> ConfigState.OrientationState(Orientation.both)
                leftLow -> ConfigState.OrientationState(Orientation.leftEar)
                rightLow -> ConfigState.OrientationState(Orientation.rightEar)
                else -> ConfigState.Empty
            }
        }
    }
}
