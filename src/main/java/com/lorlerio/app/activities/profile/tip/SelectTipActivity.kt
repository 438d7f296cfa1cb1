/*
 * Shows tip-selection cards either for one ear or for the configured orientation. When the intent
 * carries a DeviceOrientation extra, only that side's card is shown and continuing just finishes
 * the activity. Without the extra, an orientation image card is followed by a card for each
 * included side, and continuing calls the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.tip

import android.os.Bundle
import com.lorlerio.app.R
import instruction.InstructionHost
import app.screens2.OrientationCardFactory
import com.lorlerio.core.model.aids.DeviceOrientation

class SelectTipActivity : InstructionHost() {

    override fun getLayoutResId(): Int = R.layout.instruction_color_action

    override fun onContinue() {
        // finish() returns Unit, which is non-null, so the run branch is reached only when the
        // extra is absent.
        deviceOrientationExtra?.let {
            finish()
        } ?: run {
            measurementFlow.completionHandler(this)
        }
    }

    private val orientation by lazy {
        configurationService.orientation ?: error("No orientation configured.")
    }

    /**
     * Read from the intent on every access, under the key of DeviceOrientation's simple class
     * name. It is null when the extra is missing.
     */
    private val deviceOrientationExtra: DeviceOrientation?
        get() = intent.getSerializableExtra(
            DeviceOrientation::class.java.simpleName
        ) as DeviceOrientation?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when (deviceOrientationExtra) {
            DeviceOrientation.left ->
                showInstructions(
                    listOf(OrientationCardFactory.createOrientationCard(DeviceOrientation.left))
                )

            DeviceOrientation.right ->
                showInstructions(
                    listOf(OrientationCardFactory.createOrientationCard(DeviceOrientation.right))
                )

            else -> showInstructions(
                buildList {
                    // orientation is resolved only on this branch. Right is added before left, so
                    // an orientation including both sides gives three cards: image, right, left.
                    add(OrientationCardFactory.createOrientationImageCard(this@SelectTipActivity, orientation))
                    if (orientation.includesRight) {
                        add(OrientationCardFactory.createOrientationCard(DeviceOrientation.right))
                    }
                    if (orientation.includesLeft) {
                        add(OrientationCardFactory.createOrientationCard(DeviceOrientation.left))
                    }

                }
            )
        }
    }
}
