/*
 * Practice no-response screen that logs a PracticeNoResponse event when its flow starts and
 * completes through the measurement flow's handler with no extra data.
 */
package com.lorlerio.app.activities.profile.error

import app.analytics.AnalyticsEvent
import app.welcome.FirstTimeActivity
import com.lorlerio.app.R

class PracticeNoResponseActivity : FirstTimeActivity() {

    override fun getLayoutId(): Int {
        return R.id.activity_no_response
    }

    override fun onStartFlow() {
        super.onStartFlow()
        mixpanelAPI.logEvent(event = AnalyticsEvent.NamedEvent.PracticeNoResponse)
    }

    override fun completeMeasurement() {
        measurementFlow.completionHandler(this)
    }
}
