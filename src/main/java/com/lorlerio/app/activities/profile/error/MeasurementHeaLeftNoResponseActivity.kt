/*
 * Screen for a left-ear HEA without user response. Starting the flow logs a MeasurementNoResponse
 * event for the left device, and completion passes DeviceOrientation.left itself as the bundle to
 * the measurement flow's completion handler.
 */
package com.lorlerio.app.activities.profile.error

import app.analytics.AnalyticsEvent
import app.welcome.FirstTimeActivity
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * When the user fails to respond during the left ear HEA
 */
class MeasurementHeaLeftNoResponseActivity : FirstTimeActivity() {

    override fun getLayoutId() = R.id.activity_measurement_hea_left_no_response

    override fun onStartFlow() {
        super.onStartFlow()
        mixpanelAPI.logEvent(event = AnalyticsEvent.ParameterizedEvent.MeasurementNoResponse(DeviceOrientation.left))
    }

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, bundle = DeviceOrientation.left)
    }
}
