/*
 * Shows a single instruction step for a user who already has a result. An image styled for the
 * configured ear orientation sits above an action sheet with noise, size, volume and customize
 * entries. Both fragments are paired in an ActionHandle and handed to the InstructionHost base,
 * which drives the step. When the flow runs past its last step, the measurement flow's completion
 * handler is called with true.
 */
package com.lorlerio.app.activities.profile.result

import android.os.Bundle
import android.widget.ImageView
import com.lorlerio.app.R
import instruction.InstructionHost
import instruction.ActionHandle
import app.viewmodels.UiState
import viewmodels.ContextSheetViewModel
import items.Placement
import items.ItemParams
import aid.display.AidDisplayMappings
import app.dallalin.ui.ViewIdSheetFragment
import app.setup.InstructionImageFragment
import com.lorlerio.core.model.aids.Orientation
import kotlin.collections.listOf

class ExistingDallaLinResultActivity : InstructionHost() {
    override fun getLayoutResId(): Int {
        return R.layout.instruction_action_menu

    }
    /**
     * Resolved once, when the activity object is constructed. leftEar and rightEar pick their
     * side-specific styles; both, or any other value including none, falls back to the default
     * style.
     */
    private val themeResId =
        when (configurationService.orientation) {
            Orientation.leftEar -> AidDisplayMappings.lookup.getGeneralMappings().getStyleLeft()
            Orientation.rightEar -> AidDisplayMappings.lookup.getGeneralMappings().getStyleRight()
            Orientation.both -> AidDisplayMappings.lookup.getGeneralMappings().getStyleDefault()
            else -> AidDisplayMappings.lookup.getGeneralMappings().getStyleDefault()
        }

    /**
     * Customize (the sheet's next button) runs past the last step: the existing result is reused.
     */
    override fun onFlowFinished() {
        measurementFlow.completionHandler(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val instructions = InstructionImageFragment.newInstance(
            ItemParams(
                instructionRes = themeResId,
                scaleType = ImageView.ScaleType.FIT_CENTER,
                placement = Placement.bottom
            )
        )
        // The sheet is built with the same layout resource the host returns,
        // instruction_action_menu.
        val layoutId = getLayoutResId()
        // Entries appear in list order. The customize entry is tied to next_button, which leads to
        // onFlowFinished.
        val actionMenu = ViewIdSheetFragment.newInstance(
            ContextSheetViewModel(
                listOf(
                    UiState.Toggle(
                        R.string.result_noise_button_text
                    ),
                    UiState.Size(
                        R.string.result_size_button_text,
                        R.drawable.size_tablet
                    ),
                    UiState.Range2(
                        R.string.result_volume_button_text,
                        R.drawable.volume_tablet
                    ),
                    UiState.Position(
                        R.string.android_generic_customize,
                        R.id.next_button
                    ),
                )
            ),
            layoutId
        )

        showInstruction(
            ActionHandle(instructions, actionMenu)
        )
    }
}
