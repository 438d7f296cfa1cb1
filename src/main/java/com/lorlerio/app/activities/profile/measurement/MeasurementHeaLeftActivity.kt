/*
 * Runs the hearing test for the left ear through the inherited test activity, with the device
 * orientation fixed to left. A result is logged and then reported to the measurement flow as
 * Outcome.Blocked with Variant.Alpha. An error is reported as Outcome.Failure with the same
 * variant. The quick tone-analyser administrator is used only when the developer quick-test extra
 * is set on a detected test device; otherwise the standard administrator runs the test.
 */
package com.lorlerio.app.activities.profile.measurement

import aid.display.AidDisplayMappings
import app.state.Outcome
import app.state.Variant
import app.state.EmulatorDetector
import app.dallalin.StandardTestAdministrator
import app.dallalin.ToneAnalyserAdministrator
import com.lorlerio.app.R
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.dallalin.element.Audiogram

class MeasurementHeaLeftActivity() : DallaLinActivity() {

    override fun onTestError(error: Throwable) {
        measurementFlow.completionHandler(this, Outcome.Failure(error, Variant.Alpha))
    }

    /**
     * Resolves to DeviceOrientation.left on first read, and the same value is returned every time
     * after that.
     */
    private val earOrientation by lazy { leftOrientation() }

    override val deviceOrientation: DeviceOrientation
        get() = earOrientation

    override fun onTestResult(results: Audiogram) {
        logAudiogramResult(results)
        measurementFlow.completionHandler(this, Outcome.Blocked(Variant.Alpha))
    }

    // Property overrides
    override val titleResId: Int
        get() = AidDisplayMappings.general.testLeft()

    override val titleText: String
        get() = getString(R.string.left_ear)

    /**
     * Both conditions must hold. The extra alone on an ordinary device still gives
     * StandardTestAdministrator, and so does a missing extra, which defaults to false.
     */
    override fun createAdministrator(): IDallaLinAdministrator =
        if (intent.getBooleanExtra("developerModeQuickTest", false) &&
                EmulatorDetector.instance.isTestDevice) ToneAnalyserAdministrator() else StandardTestAdministrator()

    companion object {
        private fun leftOrientation() = DeviceOrientation.left
    }
}
