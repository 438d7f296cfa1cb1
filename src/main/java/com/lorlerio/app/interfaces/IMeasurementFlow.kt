/*
 * Contract for the hearing measurement flow, which each screen calls back into when it finishes,
 * is cancelled or fails. present starts the flow. completionHandler is overloaded once per screen
 * type, and its second parameter, where present, carries that screen's outcome, such as a
 * PracticeChoice, ConfigState or Outcome. Kotlin picks the overload at compile time from the
 * declared type of the first argument, so a screen must be passed as its own class.
 * cancellationHandler covers the screens that can abort, and errorHandler takes failures from
 * PersonalizeFragment.
 */
package com.lorlerio.app.interfaces

import android.content.Context
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.app.activities.profile.error.BatteryTooLowActivity
import com.lorlerio.app.activities.profile.error.HearingLossTooSevereActivity
import com.lorlerio.app.activities.profile.error.PracticeNoResponseActivity
import com.lorlerio.app.activities.profile.error.UnknownErrorActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementCompleteActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHalfwayActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementStartActivity
import com.lorlerio.app.activities.profile.practice.PracticeStartActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundIntroActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckWifiActivity
import com.lorlerio.app.activities.profile.preparation.PreparationIntroActivity
import com.lorlerio.app.activities.profile.result.ExistingDallaLinResultActivity
import com.lorlerio.app.activities.profile.result.MeasurementResultActivity
import com.lorlerio.app.activities.profile.result.PersonalizeProcessActivity
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import app.dallalin.ui.PersonalizeFragment
import app.setup.SetupMenuFragment
import app.state.ConfigState
import app.state.Option
import app.state.Outcome
import app.state.PracticeChoice
import app.state.Variant
import app.welcome.ErrorResultActivity
import app.welcome.FirstTimeActivity
import app.welcome.PracticeResultActivity

interface IMeasurementFlow {
    fun present(context: Context)

    /**
     * ErrorResultActivity reports a non-null Option, while BatteryTooLowActivity and
     * UnknownErrorActivity pass Option?, so those two may report without an option.
     */
    fun completionHandler(activity: ErrorResultActivity, measurementResult: Option)
    fun completionHandler(activity: PracticeResultActivity, bundle: Variant)
    fun completionHandler(activity: FirstTimeActivity, bundle: DeviceOrientation)
    fun completionHandler(context: DallaLinActivity, result: Outcome)
    fun completionHandler(activity: BatteryTooLowActivity, bundle: Option?)
    fun completionHandler(context: HearingLossTooSevereActivity)
    fun completionHandler(context: PracticeNoResponseActivity)
    fun completionHandler(activity: UnknownErrorActivity, bundle: Option?)
    fun completionHandler(context: MeasurementCompleteActivity)
    fun completionHandler(context: MeasurementHalfwayActivity)
    fun completionHandler(context: MeasurementStartActivity)
    fun completionHandler(context: PracticeStartActivity, result: PracticeChoice)
    fun completionHandler(context: PreparationCheckAmbientSoundActivity)
    fun completionHandler(context: PreparationCheckAmbientSoundIntroActivity)
    fun completionHandler(context: PreparationCheckWifiActivity)
    fun completionHandler(context: PreparationIntroActivity, result: ConfigState)
    /**
     * A Boolean named useOldResults is the only outcome this screen reports.
     */
    fun completionHandler(context: ExistingDallaLinResultActivity, useOldResults: Boolean)
    fun completionHandler(context: MeasurementResultActivity)
    fun completionHandler(context: PersonalizeProcessActivity)
    fun completionHandler(context: SelectTipActivity)

    fun cancellationHandler(context: PreparationCheckAmbientSoundIntroActivity)
    fun cancellationHandler(context: PreparationIntroActivity)
    /**
     * Three cancellation overloads take a restart flag; the others cancel with nothing more to
     * report.
     */
    fun cancellationHandler(context: MeasurementCompleteActivity, restart: Boolean)
    fun cancellationHandler(context: DallaLinActivity, restart: Boolean)
    fun cancellationHandler(context: MeasurementResultActivity, restart: Boolean)
    /**
     * SetupMenuFragment is also a cancellation source for IHearingAidSetupFlow, where it passes a
     * StopAction as well.
     */
    fun cancellationHandler(context: SetupMenuFragment)
    /**
     * The only error entry point, taking the failing Throwable from PersonalizeFragment.
     */
    fun errorHandler(context: PersonalizeFragment, error: Throwable)
}
