/*
 * Runs the hearing test for the right ear through the inherited test activity, with the device
 * orientation fixed to right. The title text says whether this is the right ear of a two-ear test
 * or a right-ear-only test. A result is logged and reported to the measurement flow as
 * Outcome.Blocked with Variant.Beta. An error becomes Outcome.Failure with Variant.Beta. As on the
 * left-ear screen, the tone-analyser administrator runs only for the developer quick-test extra on
 * a detected test device.
 */
package com.lorlerio.app.activities.profile.measurement

import aid.display.AidDisplayMappings
import app.state.EmulatorDetector
import app.dallalin.StandardTestAdministrator
import app.dallalin.ToneAnalyserAdministrator
import app.state.Outcome
import app.state.Variant
import com.lorlerio.app.R
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.Audiogram

class MeasurementHeaRightActivity() : DallaLinActivity() {

    override fun onTestError(error: Throwable) {
        measurementFlow.completionHandler(this, Outcome.Failure(error, Variant.Beta))
    }

    /**
     * Resolves to DeviceOrientation.right on first read and keeps that value.
     */
    private val earOrientation by lazy { rightOrientation() }

    override val deviceOrientation: DeviceOrientation
        get() = earOrientation

    // Property overrides
    override val titleResId: Int
        get() = AidDisplayMappings.general.testRight()

    override val titleText: String
        get() {
            // orientation is the inherited configured setting, so a two-ear configuration gets the
            // right_ear_of_both wording. leftEar and rightEar settings both get the plain
            // right_ear text.
            return if (orientation == Orientation.both) {
                getString(R.string.right_ear_of_both)
            } else {
                getString(R.string.right_ear)
            }
        }

    override fun onTestResult(results: Audiogram) {
        logAudiogramResult(results)
        measurementFlow.completionHandler(this, Outcome.Blocked(Variant.Beta))
    }

    /**
     * Same rule as the left-ear screen: the extra and the test-device check must both be true,
     * otherwise the standard administrator is created.
     */
    override fun createAdministrator(): IDallaLinAdministrator =
            if (intent.getBooleanExtra("developerModeQuickTest", false) &&
                    EmulatorDetector.instance.isTestDevice) ToneAnalyserAdministrator() else StandardTestAdministrator()

    companion object {
        private fun rightOrientation() = DeviceOrientation.right
    }
}
