/*
 * Shows the quiet-place introduction as a single instruction step. The preparation image sits at
 * the bottom, under a sheet with a header, a detail paragraph, and next and back entries. When the
 * step finishes, completion is reported to the measurement flow. Back reports a cancellation
 * instead. In both cases the flow decides which screen follows.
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
 * Tells the user the test needs a quiet place. Going on opens the ambient sound check; back
 * returns to the preparation step before it (the flow chooses which).
 */
class PreparationCheckAmbientSoundIntroActivity : InstructionHost() {

    override val layoutRes: Int
        get() = R.id.activity_preparation_check_ambient_sound_intro

    override fun onFlowFinished() {
        measurementFlow.completionHandler(this)
    }

    /**
     * Overrides back so that this screen goes to the flow's cancellation handler, which picks the
     * earlier preparation step.
     */
    override val back: () -> Unit = {
        measurementFlow.cancellationHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The detail entry gets text already resolved with getString, while the other entries take
        // resource ids. getString needs the activity's resources, which are available once
        // onCreate runs.
        show(ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(
                imageRes = AidDisplayMappings.aidStyleImages.preparation5MinImage,
                placement = Placement.bottom
            )),
            ViewIdSheetFragment.create(
                ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.this_is_how_it_all_works_header),
                    UiState.Text(getString(R.string.this_is_how_it_all_works_detail_1)),
                    UiState.Position(R.string.setup_next, R.id.next_button),
                    UiState.Size(R.string.setup_back, R.id.back_button)
                )),
                R.id.menu_preparation
            )
        ))
    }
}
