/*
 * Shows the halfway point of the measurement as an instruction with a title image above a
 * HalfwayFragment. finishFlow passes control to the flow's completion handler with no outcome.
 */
package com.lorlerio.app.activities.profile.measurement

import android.os.Bundle
import aid.display.AidDisplayMappings
import fragments.HalfwayFragment
import instruction.ActionHandle
import instruction.InstructionHost
import params.ItemParams
import params.Placement
import app.setup.InstructionImageFragment
import com.lorlerio.app.R

class MeasurementHalfwayActivity : InstructionHost() {
    /**
     * Despite its name, this holds the resource id returned by completeRight() and is used below
     * as the title resource, not as an Orientation value.
     */
    private val orientation: Int = AidDisplayMappings.general.completeRight()

    override val layoutRes: Int
        get() = R.id.measurement_halfway

    override fun finishFlow() {
        measurementFlow.completionHandler(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInstruction(ActionHandle(
                InstructionImageFragment.create(ItemParams(titleRes = orientation, placement = Placement.bottom)),
                HalfwayFragment.create()
        ))
    }
}
