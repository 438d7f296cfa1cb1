/*
 * Opens the measurement with an instruction screen whose title matches the configured ear setting,
 * above a DallaLinMenuFragment. finishFlow hands control to the flow's completion handler with no
 * outcome.
 */
package com.lorlerio.app.activities.profile.measurement

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.dallalin.ui.DallaLinMenuFragment
import instruction.ActionHandle
import instruction.InstructionHost
import params.ItemParams
import params.Placement
import app.setup.InstructionImageFragment
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.Orientation

class MeasurementStartActivity : InstructionHost() {
    override val layoutRes: Int
        get() = R.id.measurement_start

    override fun finishFlow() {
        measurementFlow.completionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unlike the completion screen, a null configured orientation does not throw here: the
        // else branch falls back to the both-ears title, as it would for any other unmatched
        // value.
        val titleRes: Int = when (configurationService.orientation) {
            Orientation.both -> AidDisplayMappings.general.startBoth()
            Orientation.leftEar -> AidDisplayMappings.general.startLeft()
            Orientation.rightEar -> AidDisplayMappings.general.startRight()
            else -> AidDisplayMappings.general.startBoth()
        }

        // The title image is placed at the bottom, and the menu fragment supplies the actions.
        showInstruction(ActionHandle(
                InstructionImageFragment.create(ItemParams(titleRes = titleRes, placement = Placement.bottom)),
                DallaLinMenuFragment.create()
        ))
    }
}
