/*
 * Shows the orientation instruction screen, built with StopAction.Stop, through showItem; unlike
 * aid type selection it calls no disposeAll first.
 */
package com.lorlerio.app.activities.setup.general

import android.os.Bundle
import enums.StopAction
import instructions.InstructionHost
import orientation.OrientationScreens

class OrientationInstructionActivity : InstructionHost() {
    override fun containerId() = 2131230851

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        showItem(OrientationScreens.create(this, StopAction.Stop))
    }
}
