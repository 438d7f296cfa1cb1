/*
 * Shows the practice intro screen: a practice title image above the fragment built by
 * PracticeStartFragment.factory. When the flow finishes, the boolean intent extra under
 * skipPracticeKey decides between reporting PracticeChoice.Skip and PracticeChoice.Start to the
 * measurement flow. Each choice logs its own analytics event just before it is reported.
 */
package com.lorlerio.app.activities.profile.practice

import android.os.Bundle
import aid.display.AidDisplayMappings
import app.analytics.AnalyticsEvent
import app.dallalin.ui.PracticeStartFragment
import instruction.ActionHandle
import instruction.InstructionHost
import params.ItemParams
import app.setup.InstructionImageFragment
import app.state.PracticeChoice
import com.lorlerio.app.R

class PracticeStartActivity : InstructionHost() {
    override val layoutRes: Int
        get() = R.id.measurement_practice_start

    override fun finishFlow() {
        // A missing extra defaults to false, so the practice round starts unless the launching
        // intent asks for a skip.
        if (intent.getBooleanExtra(skipPracticeKey, false)) {
            mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.PracticeSkip)
            measurementFlow.completionHandler(this, PracticeChoice.Skip)
        } else {
            mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.PracticeStart)
            measurementFlow.completionHandler(this, PracticeChoice.Start)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInstruction(ActionHandle(
                InstructionImageFragment.create(ItemParams(titleRes = AidDisplayMappings.general.practice())),
                PracticeStartFragment.factory.create()
        ))
    }

    companion object {
        /**
         * Public so that the code starting this activity can use the same extra key that
         * finishFlow reads.
         */
        val skipPracticeKey: String = "skipPracticeRound"
    }
}
