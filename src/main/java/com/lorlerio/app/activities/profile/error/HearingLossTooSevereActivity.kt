/*
 * Shows a severe hearing loss error screen. Its guidance image comes from an orientation-specific
 * title and its sheet question from the fitted tip or aid style. onCreate looks up the current
 * customer's device for the configured ear and reads its tip. That tip, or an ITE aid style, picks
 * the first sheet message before the screen is shown and a SevereHearingLoss event is logged.
 * Completion calls the measurement flow's completion handler with no extra data.
 */
package com.lorlerio.app.activities.profile.error

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.dallalin.ui.ViewIdSheetFragment
import app.instruction.ActionHandle
import app.instruction.InstructionHost
import app.instruction.ItemParams
import app.setup.InstructionImageFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Tip

class HearingLossTooSevereActivity : InstructionHost() {
    /**
     * Runs during construction, before onCreate, so configurationService must already answer at
     * that point. Any orientation other than left or right uses the default title, and the result
     * is used as the guidance image.
     */
    private val titleResId =
        when (configurationService.orientation) {
            Orientation.both -> AidDisplayMappings.lookup.current().defaultTitle
            Orientation.leftEar -> AidDisplayMappings.lookup.current().leftTitle
            Orientation.rightEar -> AidDisplayMappings.lookup.current().rightTitle
            else -> AidDisplayMappings.lookup.current().defaultTitle
        }

    override fun getLayoutId() = R.id.activity_error_high_levels

    override fun completeMeasurement() {
        measurementFlow.completionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var tip: Tip? = Tip.OpenComfortTip
        val currentCustomer = InjectorHolder.injector.repositories.customerRepository.currentCustomer()

        // Without a known orientation the open comfort tip is assumed
        when (configurationService.orientation) {
            // The !! throws if the repository has no left device for the customer. A device
            // without hearing aid info leaves tip null.
            Orientation.leftEar ->
                tip = InjectorHolder.injector.repositories.deviceRepository.deviceFor(DeviceOrientation.left, currentCustomer)!!
                    .hearingAidInfo()?.tip
            // For both ears only the right device's tip is read, so the left device's tip never
            // affects the result here.
            Orientation.both, Orientation.rightEar ->
                tip = InjectorHolder.injector.repositories.deviceRepository.deviceFor(DeviceOrientation.right, currentCustomer)!!
                    .hearingAidInfo()?.tip
            else -> {}
        }

        // Only ClosedComfortTip selects the comfort tip question. OpenComfortTip, any other tip
        // and null all select the openness question.
        val severeHearingLossTipDrawable =
            if (tip == Tip.ClosedComfortTip) {
                R.string.question_comfort_tip
            } else {
                R.string.question_openness_tip
            }

        // An ITE aid style overrides the tip-based choice. A null aidType falls through to the
        // tip-based question.
        val severeHearingLossDrawable =
            if (InjectorHolder.injector.configurationService.aidType?.aidStyle == AidStyle.ITE) {
                R.string.severe_hearing_loss_ITE_instruction
            } else {
                severeHearingLossTipDrawable
            }

        val guidanceImage =
            InstructionImageFragment.newInstance(
                ItemParams(
                    imageRes = titleResId,
                    animated = false,
                ),
            )

        // The sheet has four entries. The first is the message chosen above, followed by three
        // fixed entries ending with the get-advice button.
        val stateModels =
            listOf(
                UiState.Toggle(severeHearingLossDrawable),
                UiState.Size(R.string.question_any_dead, R.id.illustration_boot_step),
                UiState.Range2(R.string.hint_severe_hearing_loss, R.id.ic_drawing_battery),
                UiState.Position(R.string.button_get_advice, R.id.icon_help_support),
            )

        val viewModel = ContextSheetViewModel(
            states = stateModels,
        )

        val input =
            ViewIdSheetFragment.factory.newInstance(
                viewModel = viewModel,
                menuView = R.id.menu_need_help_support,
            )

        showScreen(actionHandle = ActionHandle(guidance = guidanceImage, input = input))

        mixpanelAPI.logEvent(event = AnalyticsEvent.NamedEvent.SevereHearingLoss)
    }
}
