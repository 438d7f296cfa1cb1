/*
 * Practice round interrupted screen that logs a PracticeInterrupted event on flow start.
 * Completion passes Variant.Gamma, unlike the Alpha and Beta used by the ear-specific interrupted
 * screens.
 */
package com.lorlerio.app.activities.profile.error

import app.analytics.AnalyticsEvent
import app.state.Variant
import app.welcome.PracticeResultActivity
import com.lorlerio.app.R

class PracticeRoundInterruptedActivity : PracticeResultActivity() {

    override fun getLayoutId(): Int {
        return R.id.activity_practice_round_interrupted
    }

    override fun onStartFlow() {
        super.onStartFlow()
        mixpanelAPI.logEvent(event = AnalyticsEvent.NamedEvent.PracticeInterrupted)
    }

    override fun completeMeasurement() {
        measurementFlow.completionHandler(activity = this, bundle = Variant.Gamma)
    }
}
