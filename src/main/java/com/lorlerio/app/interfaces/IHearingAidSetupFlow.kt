/*
 * Contract for the hearing aid setup flow. present starts it, and overloaded handlers receive
 * completion from the left or right instruction activity and cancellation, with a StopAction, from
 * the setup menu.
 */
package com.lorlerio.app.interfaces

import app.analytics.StopAction
import android.content.Context
import com.lorlerio.app.activities.setup.hea.HeaLeftInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import app.setup.SetupMenuFragment

interface IHearingAidSetupFlow {
    fun present(context: Context)
    /**
     * The overload is chosen at compile time from the declared type of the argument.
     */
    fun completionHandler(context: HeaLeftInstructionActivity)
    fun completionHandler(context: HeaRightInstructionActivity)
    fun cancellationHandler(context: SetupMenuFragment, stopAction: StopAction)
}
