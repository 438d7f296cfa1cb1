/*
 * Shows one instruction step. The preparation5MinImage artwork sits at the bottom, under a sheet
 * with a title followed by confirm, back and cancel entries, each tied to a view id. When the
 * step's flow finishes, this screen is reported to the measurement flow as completed, and the flow
 * opens the next screen.
 */
package com.lorlerio.app.activities.profile.preparation

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.dallalin.ui.ViewIdSheetFragment
import app.setup.InstructionImageFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import com.lorlerio.app.viewmodels.setup.Placement
import instruction.ActionHandle
import instruction.InstructionHost

/**
 * The user confirms the surroundings are quiet; the flow then opens the practice start screen.
 */
class PreparationCheckAmbientSoundActivity : InstructionHost() {

    override val layoutRes: Int
        get() = R.id.activity_preparation_check_ambient_sound

    /**
     * Runs when the shown step completes. This activity is passed as the screen that finished.
     */
    override fun onFlowFinished() {
        measurementFlow.completionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The host is set up first, because Android requires super.onCreate before the step is
        // shown.
        super.onCreate(savedInstanceState)
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(
                imageRes = AidDisplayMappings.aidStyleImages.preparation5MinImage,
                placement = Placement.bottom
            )),
            ViewIdSheetFragment.create(
                ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.this_is_how_it_all_works_detail_2),
                    UiState.Position(R.string.confirm, R.id.next_button),
                    UiState.Size(R.string.setup_back, R.id.back_button),
                    UiState.Range2(R.string.cancel_label, R.id.cancel_button_measurement)
                )),
                R.id.menu_preparation
            )
        ))
    }
}
