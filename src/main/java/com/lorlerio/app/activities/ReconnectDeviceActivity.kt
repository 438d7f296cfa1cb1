/*
 * Shows a one-page instruction carousel for reconnecting the left or right hearing aid, taking the
 * side from an intent extra that holds a DeviceOrientation ordinal. The page pairs an image
 * fragment picked through ErrorMappings with an AidSearchFragment, which receives the side and a
 * ContextSheetViewModel built by buildPage. finishWithCompleted returns RESULT_OK with the ordinal
 * of ReconnectResult.Completed.
 */
package com.lorlerio.app.activities

import analytics.ReconnectResult
import app.di.InjectorHolder
import app.setup.InstructionImageFragment
import app.viewmodels.UiState
import app.dallalin.ui.AidSearchFragment
import aid.display.ErrorMappings
import android.content.Intent
import android.os.Bundle
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation
import instruction.ActionHandle
import instruction.InstructionHost
import params.ItemParams
import sheet.ContextSheetViewModel

class ReconnectDeviceActivity : InstructionHost() {

    /**
     * Lazy, so only the side actually shown is built, and the aid type is read at that first
     * access.
     */
    private val leftPage by lazy {
        buildPage(R.string.hearing_aid_left_side)
    }
    private val rightPage by lazy {
        buildPage(R.string.hearing_aid_right_side)
    }

    override val contentLayoutId = R.layout.activity_instruction_carousel

    /**
     * Items keep insertion order. A battery-powered aid gets seven entries; any other or unknown
     * aid type gets six, because the battery-door step is skipped.
     */
    private fun buildPage(sideStringId: Int): ContextSheetViewModel {
        val items = mutableListOf<UiState>()

        items.add(UiState.Toggle(sideStringId))
        items.add(UiState.Size(R.string.push_hearing_aid_power_switch_text, R.drawable.instructions_turn_on))

        val aidType = InjectorHolder.injector.configurationService.aidType
        if (aidType != null && aidType.batteryPowered) {
            items.add(UiState.Range2(R.string.open_hearing_aid_battery_door2, R.drawable.instructions_open_battery_door))
        }

        items.add(UiState.Position(R.string.bring_hearing_aid_close, R.drawable.instructions_bring_close))
        // The buttons AidSearchFragment binds: retry, cancel and help.
        items.add(UiState.Position(R.string.please_try_again, R.id.button_primary))
        items.add(UiState.Size(R.string.cancel, R.id.button_cta))
        items.add(UiState.Range2(R.string.customerSupport, R.id.button_left))

        return ContextSheetViewModel(items)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra falls back to left; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        val direction = DeviceOrientation.values()[intent.getIntExtra("RECONNECT_DEVICE_DEVICE_ORIENTATION", DeviceOrientation.left.ordinal)]
        // Every side other than left gets the right-hand page.
        val page = if (direction == DeviceOrientation.left) leftPage else rightPage

        setPages(listOf(ActionHandle(
                InstructionImageFragment.newInstance(ItemParams(ErrorMappings.mappingFor(direction).imageRes(), animated = false)),
                AidSearchFragment.newInstance(direction, page))))

    }

    override fun finishWithCompleted() {
        val returnIntent = Intent()
        // The result is an ordinal, so the caller must map it back through ReconnectResult's
        // values.
        returnIntent.putExtra("RECONNECT_DEVICE_DEVICE_RESULT", ReconnectResult.Completed.ordinal)

        setResult(RESULT_OK, returnIntent)
        finish()
    }

    companion object
}
