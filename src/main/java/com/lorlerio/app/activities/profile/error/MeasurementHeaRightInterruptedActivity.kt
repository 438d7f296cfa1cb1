/*
 * Practice result screen for a right-ear hearing profile stopped before completion. Starting the
 * flow logs a MeasurementInterrupted event for the right device. Completion hands Variant.Beta to
 * the completion handler, where the left-ear counterpart passes Variant.Alpha.
 */
package com.lorlerio.app.activities.profile.error

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.state.Variant
import app.welcome.PracticeResultActivity
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation

/**
 * When the hearing profile for the right device has been interrupted before completion
 */
class MeasurementHeaRightInterruptedActivity : PracticeResultActivity() {

    override fun getLayoutId() = R.id.activity_measurement_hea_right_interrupted

    override fun onStartFlow() {
        super.onStartFlow()
        InjectorHolder.injector.mixpanelAPI.logEvent(event = AnalyticsEvent.ParameterizedEvent.MeasurementInterrupted(deviceOrientation = DeviceOrientation.right))
    }

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, bundle = Variant.Beta)
    }
}
