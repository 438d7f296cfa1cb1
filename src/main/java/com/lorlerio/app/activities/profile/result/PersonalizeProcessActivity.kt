/*
 * Runs the personalize intro as three instruction screens from ScreenFactory. The image and device
 * screens use the configured orientation and are followed by a welcome screen. Continuing calls
 * the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.result

import android.os.Bundle
import com.lorlerio.app.R
import instruction.InstructionHost
import app.screens2.ScreenFactory

class PersonalizeProcessActivity : InstructionHost() {
    override fun getLayoutResId(): Int = R.layout.instruction_continue

    override fun onContinue() {
        measurementFlow.completionHandler(this)
    }

    /**
     * Throws IllegalStateException when no orientation is configured. It is first read while the
     * screens are built in onCreate.
     */
    private val orientation by lazy {
        configurationService.orientation ?: error("No orientation configured.")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val before = ScreenFactory.instance
        showInstructions(
            listOf(
                before.imageScreen(orientation),
                before.deviceScreen(orientation),
                before.welcomeScreen(),
            )
        )
    }
}
