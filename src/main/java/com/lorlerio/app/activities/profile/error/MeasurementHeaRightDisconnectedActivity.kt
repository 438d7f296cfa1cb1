/*
 * Error result for a right device lost during a HEA measurement. It fixes deviceOrientation to
 * right, logs a HearingProfileDisconnect event when the flow starts, and completes by passing
 * measurementResult() to the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.error

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.welcome.ErrorResultActivity
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * When the right device has been disconnected during a HEA measurement
 */
class MeasurementHeaRightDisconnectedActivity : ErrorResultActivity() {

    override fun getLayoutId() = R.id.activity_measurement_hea_right_disconnected

    override val deviceOrientation = DeviceOrientation.right

    override fun onStartFlow() {
        super.onStartFlow()
        InjectorHolder.injector.mixpanelAPI.logEvent(event = AnalyticsEvent.ParameterizedEvent.HearingProfileDisconnect(deviceOrientation = deviceOrientation))
    }

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, measurementResult = measurementResult())
    }
}
