/*
 * Shows the aid type selection screen alone: the host's items are cleared first, then a single
 * screen built with StopAction.Stop is shown.
 */
package com.lorlerio.app.activities.setup.general

import android.os.Bundle
import enums.StopAction
import instructions.InstructionHost
import setup.AidTypeScreens
import kotlin.collections.listOf

class AidTypeSelectionActivity : InstructionHost() {
    override fun containerId() = 2131230806

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        disposeAll()
        showItems(listOf(AidTypeScreens.create(this, StopAction.Stop)))
    }
}
