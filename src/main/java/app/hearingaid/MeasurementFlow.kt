/*
 * Drives the hearing-measurement journey by choosing the next screen whenever one of its screens
 * reports completion, cancellation or an error. Work starts at the preparation intro, passes
 * through tip selection, a connectivity check and a lookup for an existing result, then
 * ambient-sound checks, an optional practice round and one or two ear measurements, and ends at
 * the result, details or dashboard screens. Each DallaLin round returns an Outcome that is routed
 * either to the next measurement step or to a side-specific error screen. Error screens hand an
 * Option back, and navigateFromState uses it to resume the step that failed. The only state held
 * here is three per-round "no input seen" flags, so one instance must serve the whole journey for
 * the first-time hints to be right.
 */
package app.hearingaid

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent

import app.home.BaseActivity
import app.state.ConfigState
import app.state.Option
import app.state.Outcome
import app.state.PracticeChoice
import app.state.Variant
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.fitting.InSituAidLoader
import app.setup.SetupMenuFragment
import app.welcome.ErrorResultActivity
import app.welcome.FirstTimeActivity
import app.welcome.PracticeResultActivity
import app.dallalin.ui.PersonalizeFragment

import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.app.activities.profile.error.BatteryTooLowActivity
import com.lorlerio.app.activities.profile.error.HearingLossTooSevereActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaLeftDisconnectedActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaLeftInterruptedActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaLeftNoResponseActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaRightDisconnectedActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaRightInterruptedActivity
import com.lorlerio.app.activities.profile.error.MeasurementHeaRightNoResponseActivity
import com.lorlerio.app.activities.profile.error.PracticeNoResponseActivity
import com.lorlerio.app.activities.profile.error.PracticeRoundInterruptedActivity
import com.lorlerio.app.activities.profile.error.UnknownErrorActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementCompleteActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHalfwayActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHeaLeftActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHeaRightActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementStartActivity
import com.lorlerio.app.activities.profile.practice.PracticeActivity
import com.lorlerio.app.activities.profile.practice.PracticeStartActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundIntroActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckWifiActivity
import com.lorlerio.app.activities.profile.preparation.PreparationIntroActivity
import com.lorlerio.app.activities.profile.result.CustomerEditDetailsActivity
import com.lorlerio.app.activities.profile.result.ExistingDallaLinResultActivity
import com.lorlerio.app.activities.profile.result.MeasurementResultActivity
import com.lorlerio.app.activities.profile.result.PersonalizeProcessActivity
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.app.interfaces.IConfigurationService
import com.lorlerio.app.interfaces.IMeasurementFlow
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.dallalin.element.DallaLinError
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.preferences.ISharedPreferencesService

import instruction.InstructionHost
import logging.Logger
import reactive.subscribeResult
import com.lorlerio.app.interfaces.setTipChanged

/**
 * Implementation of [IMeasurementFlow] that handles measurement flow navigation
 * and error handling.
 */
class MeasurementFlow(
    private val configurationService: IConfigurationService,
    private val sharedPreferencesService: ISharedPreferencesService
) : IMeasurementFlow {

    /**
     * Each flag records that a no-input error has already occurred for its round (practice, left,
     * right), so a repeat can be told apart from the first. Nothing in this class clears them, so
     * they stay set for the life of this instance.
     */
    private var practiceNoInput = false
    private var leftNoInput = false
    private var rightNoInput = false

    /**
     * Maps a failure to an error screen, always attaching the Option under the simple name of the
     * Option class so the screen knows which step failed.
     */
    private fun showError(error: Throwable, option: Option, context: Context) {
        // The order of the branches matters only if the error types overlap: an AidError is
        // matched before CoreError, and anything else falls through to the generic unknown-error
        // screen.
        when (error) {
            is AidError -> when (error.deviceOrientation) {
                // An AidError carries the side that failed, so a left-side failure and a
                // right-side failure each open their own disconnected screen.
                DeviceOrientation.left -> context.startActivity(
                    Intent(context, MeasurementHeaLeftDisconnectedActivity::class.java)
                        .putExtra(Option::class.java.simpleName, option)
                )
                DeviceOrientation.right -> context.startActivity(
                    Intent(context, MeasurementHeaRightDisconnectedActivity::class.java)
                        .putExtra(Option::class.java.simpleName, option)
                )
            }
            is CoreError -> when (error.reason) {
                // A disconnected peripheral reuses the unknown-error screen but also passes an
                // explicit message resource id, so that screen can show different text from the
                // generic case below.
                CoreErrorReason.peripheralDisconnected -> {
                    Logger.error("The aid disconnected: $error")
                    context.startActivity(
                        Intent(context, UnknownErrorActivity::class.java)
                            .putExtra(Option::class.java.simpleName, option)
                            .putExtra("errorMessageId", 2131755333)
                    )
                }
                else -> {
                    // Any other CoreError reason gets the generic unknown-error screen with no
                    // custom message.
                    Logger.error("An unexpected error was thrown: $error")
                    context.startActivity(
                        Intent(context, UnknownErrorActivity::class.java)
                            .putExtra(Option::class.java.simpleName, option)
                    )
                }
            }
            else -> {
                // Throwables that are neither AidError nor CoreError are logged and shown the same
                // way as unexpected core errors.
                Logger.error("An unexpected error was thrown: $error")
                context.startActivity(
                    Intent(context, UnknownErrorActivity::class.java)
                        .putExtra(Option::class.java.simpleName, option)
                )
            }
        }
    }

    /**
     * Chooses the error screen for a failed DallaLin round based on both the error kind and the
     * round Variant: Gamma is the practice round, Alpha is the left ear and Beta is the right ear.
     */
    private fun showDallaLinError(error: DallaLinError, variant: Variant, context: Context) {
        when (error) {
            is DallaLinError.noInput -> {
                // The flag is read before it is set, so the first no-input error for a variant
                // sends firstTime=true and every later one sends false. For example, two failed
                // Alpha rounds open the left no-response screen first with true, then with false.
                val isSubsequentTime = hasNoInput(variant)
                if (!isSubsequentTime) markNoInput(variant)
                when (variant) {
                    is Variant.Gamma -> context.startActivity(
                        Intent(context, PracticeNoResponseActivity::class.java)
                            .putExtra(FirstTimeActivity.firstTimeExtraKey(), !isSubsequentTime)
                    )
                    is Variant.Alpha -> context.startActivity(
                        Intent(context, MeasurementHeaLeftNoResponseActivity::class.java)
                            .putExtra(FirstTimeActivity.firstTimeExtraKey(), !isSubsequentTime)
                    )
                    is Variant.Beta -> context.startActivity(
                        Intent(context, MeasurementHeaRightNoResponseActivity::class.java)
                            .putExtra(FirstTimeActivity.firstTimeExtraKey(), !isSubsequentTime)
                    )
                }
            }
            is DallaLinError.notEnoughValidInput -> context.startActivity(
                Intent(context, HearingLossTooSevereActivity::class.java)
            )
            is DallaLinError.interrupted -> when (variant) {
                is Variant.Gamma -> context.startActivity(
                    Intent(context, PracticeRoundInterruptedActivity::class.java)
                )
                is Variant.Alpha -> context.startActivity(
                    Intent(context, MeasurementHeaLeftInterruptedActivity::class.java)
                )
                is Variant.Beta -> context.startActivity(
                    Intent(context, MeasurementHeaRightInterruptedActivity::class.java)
                )
            }
        }
    }

    /**
     * Handles a round that finished without error. A practice (Gamma) success moves on to the
     * measurement start screen, and a measurement success stores that ear's audiogram and then
     * decides whether a second ear is still pending.
     */
    private fun handleDallaLinSuccess(activity: DallaLinActivity, outcome: Outcome.Blocked) {
        when (outcome.type) {
            Variant.Gamma -> activity.startActivity(
                Intent(activity, MeasurementStartActivity::class.java)
            )
            else -> {
                // Only Alpha and Beta reach this branch, so anything that is not Alpha is treated
                // as the right ear.
                val orientation = if (outcome.type == Variant.Alpha)
                    DeviceOrientation.left else DeviceOrientation.right
                // The audiogram is stored only when the view model, its result and its audiogram
                // are all non-null. Otherwise the flow still advances without storing anything.
                activity.viewModel?.dallaLinResult?.audiogram?.let {
                    sharedPreferencesService.audiogram.rememberAudiogram(orientation, it)
                }
                // For a two-ear session the right ear is measured first (see startMeasurement).
                // After Beta with orientation both, the flow goes to the halfway screen, whose
                // completion handler starts the left ear. After the later Alpha round, orientation
                // is left, so this test fails and the combined save runs.
                if (activity.orientation == Orientation.both &&
                    orientation == DeviceOrientation.right) {
                    activity.startActivity(
                        Intent(activity, MeasurementHalfwayActivity::class.java)
                    )
                } else {
                    // The saved result is built from whatever audiograms were remembered above, so
                    // this step has to come after the remember call for the final ear.
                    saveAudiogram(activity.orientation)
                    activity.startActivity(
                        Intent(activity, MeasurementCompleteActivity::class.java)
                    )
                }
            }
        }
    }

    /**
     * Only ever sets flags to true. Together with hasNoInput it forms a one-way, per-variant
     * memory of no-input errors.
     */
    private fun markNoInput(variant: Variant) {
        when (variant) {
            is Variant.Gamma -> practiceNoInput = true
            is Variant.Alpha -> leftNoInput = true
            is Variant.Beta -> rightNoInput = true
        }
    }

    /**
     * Reads the flag matching the variant. The when is exhaustive over Variant's three subtypes.
     */
    private fun hasNoInput(variant: Variant): Boolean = when (variant) {
        is Variant.Gamma -> practiceNoInput
        is Variant.Alpha -> leftNoInput
        is Variant.Beta -> rightNoInput
    }

    /**
     * Opens the first ear measurement screen for the configured orientation and throws
     * IllegalStateException if no orientation has been set. Both callers, practice skip and
     * measurement start, rely on the orientation having been chosen earlier.
     */
    private fun startMeasurement(activity: InstructionHost) {
        val orientation = configurationService.orientation
            ?: error("No orientation available.")
        // A quick-test flag on the launching intent is copied onto the measurement intent so it
        // survives the screen change. When absent it defaults to false.
        val developerModeQuickTest = activity.intent.getBooleanExtra(
            "developerModeQuickTest", false
        )
        when (orientation) {
            // Both-ear sessions begin with the right ear. handleDallaLinSuccess expects this order
            // when it sends a finished right ear to the halfway screen.
            Orientation.rightEar, Orientation.both -> {
                activity.startActivity(
                    Intent(activity, MeasurementHeaRightActivity::class.java).apply {
                        putExtra("developerModeQuickTest", developerModeQuickTest)
                    }
                )
            }
            Orientation.leftEar -> {
                activity.startActivity(
                    Intent(activity, MeasurementHeaLeftActivity::class.java).apply {
                        putExtra("developerModeQuickTest", developerModeQuickTest)
                    }
                )
            }
        }
    }

    /**
     * Dismisses only when the dialog is actually showing, so hiding a dialog that was never shown
     * or was already dismissed does nothing.
     */
    private fun setProgressVisible(dialog: ProgressDialog, visible: Boolean) {
        if (visible) {
            dialog.show()
        } else if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Resumes the journey after an error or practice-result screen, using the Option that screen
     * returns. Every target uses CLEAR_TOP, so an existing instance of that screen is brought back
     * with the screens above it removed, not stacked a second time.
     */
    private fun navigateFromState(activity: Activity, option: Option?) {
        when {
            // Option.Second comes from preparation-stage errors (see completionHandler for
            // ConfigState.ErrorState), so the user returns to the preparation intro.
            option is Option.Second -> activity.startActivity(
                Intent(activity, PreparationIntroActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            // Option.First comes from personalisation errors raised through errorHandler, so the
            // personalisation screen is reopened.
            option is Option.First -> activity.startActivity(
                Intent(activity, PersonalizeProcessActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            // Variant values are matched here alongside Option values, which the
            // PracticeResultActivity handler depends on when it passes a Variant in.
            option is Variant.Gamma -> activity.startActivity(
                Intent(activity, PracticeActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
            // With no orientation configured, neither measurement branch navigates anywhere and
            // the current activity is left open.
            option is Variant.Alpha -> {
                if (configurationService.orientation != null) {
                    activity.startActivity(
                        Intent(activity, MeasurementHeaLeftActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
            }
            option is Variant.Beta -> {
                if (configurationService.orientation != null) {
                    activity.startActivity(
                        Intent(activity, MeasurementHeaRightActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    )
                }
            }
            else -> activity.finish()
        }
    }

    /**
     * Stops the profile journey: logs the stop event and reloads aids through a new
     * InSituAidLoader before navigating. Both targets receive resetActivity=true with CLEAR_TOP,
     * and the flag only chooses between restarting at the preparation intro and going to the
     * dashboard.
     */
    private fun resetToDashboard(context: Context, resetActivity: Boolean) {
        InjectorHolder.current().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileStopped)
        InSituAidLoader().subscribeAids()
        if (resetActivity) {
            context.startActivity(
                Intent(context, PreparationIntroActivity::class.java)
                    .putExtra("resetActivity", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        } else {
            context.startActivity(
                Intent(context, AidDashboardActivity::class.java)
                    .putExtra("resetActivity", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
    }

    /**
     * Builds one DallaLinResult from the audiograms remembered in shared preferences and saves it
     * for the current customer. Ears that were not measured are passed as null.
     */
    private fun saveAudiogram(orientation: Orientation) {
        when (orientation) {
            // Both stored audiograms are read here, which is why handleDallaLinSuccess only saves
            // after the second ear of a two-ear session.
            Orientation.both -> {
                // The save is subscribed with no callbacks here, so the caller goes on to the
                // completion screen without waiting for the save to finish or report success.
                InjectorHolder.current().repositories.dallaLinResultRepository.saveDallaLinResult(
                    DallaLinResult.fromAudiograms(
                        sharedPreferencesService.audiogram.getAudiogram(Orientation.leftEar.device),
                        sharedPreferencesService.audiogram.getAudiogram(Orientation.rightEar.device)
                    ),
                    InjectorHolder.current().repositories.customerRepository.currentCustomer()
                ).subscribeResult()
            }
            Orientation.leftEar -> {
                InjectorHolder.current().repositories.dallaLinResultRepository.saveDallaLinResult(
                    DallaLinResult.fromAudiograms(
                        sharedPreferencesService.audiogram.getAudiogram(Orientation.leftEar.device),
                        null
                    ),
                    InjectorHolder.current().repositories.customerRepository.currentCustomer()
                ).subscribeResult()
            }
            Orientation.rightEar -> {
                InjectorHolder.current().repositories.dallaLinResultRepository.saveDallaLinResult(
                    DallaLinResult.fromAudiograms(
                        null,
                        sharedPreferencesService.audiogram.getAudiogram(Orientation.rightEar.device)
                    ),
                    InjectorHolder.current().repositories.customerRepository.currentCustomer()
                ).subscribeResult()
            }
        }
    }

    /**
     * Leaving from the preparation intro records the choice: a journey never started is marked
     * Skipped, a completed one logs a stop event, and any other status is left unchanged.
     */
    override fun cancellationHandler(context: PreparationIntroActivity) {
        when (configurationService.dallaLinStatus) {
            DallaLinStatus.NoActionTaken ->
                configurationService.dallaLinStatus = DallaLinStatus.Skipped
            DallaLinStatus.Completed -> InjectorHolder.current().mixpanelAPI.logEvent(
                AnalyticsEvent.NamedEvent.HearingProfileStopped
            )
            else -> {}
        }
        // The dashboard is opened with NEW_TASK and CLEAR_TASK, which removes every screen of this
        // flow from the back stack. The custom transition animations are applied right after
        // startActivity so they affect this switch.
        context.window.setAllowEnterTransitionOverlap(true)
        context.startActivity(
            Intent(context, AidDashboardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        context.overridePendingTransition(2130771998, 2130772002)
    }

    /**
     * Tip selection feeds into the same connectivity and existing-result check that ITE aids reach
     * directly from the preparation intro.
     */
    override fun completionHandler(context: SelectTipActivity) {
        startFlow(context)
    }

    /**
     * Entry point for the check stage. Without connectivity it shows the Wi-Fi check and stops.
     * Otherwise it shows a blocking progress dialog while it asks whether an existing result can
     * be reused for the configured orientation.
     */
    fun startFlow(context: BaseActivity) {
        if (!configurationService.hasConnectivity(context)) {
            context.startActivity(Intent(context, PreparationCheckWifiActivity::class.java))
            // The calling screen is finished on every exit path, so it is not left under whichever
            // screen comes next.
            context.finishActivity()
            return
        }
        // setCancelable(false) keeps the user from dismissing the dialog while the lookup runs,
        // and it is hidden in both the success and error callbacks.
        val progressDialog = ProgressDialog(context).apply {
            setTitle(context.getString(2131755765))
            setMessage(context.getString(2131755765))
            setCancelable(false)
        }
        setProgressVisible(progressDialog, true)
        configurationService.meetsConditionsToUseExistingDallaLinResult(
            configurationService.orientation
        ).subscribeResult(
            { result ->
                setProgressVisible(progressDialog, false)
                // A non-null result means an earlier result qualifies for reuse and the user is
                // offered it. A null result starts a fresh measurement at the ambient-sound intro.
                if (result != null) {
                    context.startActivity(
                        Intent(context, ExistingDallaLinResultActivity::class.java)
                    )
                } else {
                    context.startActivity(
                        Intent(context, PreparationCheckAmbientSoundIntroActivity::class.java)
                    )
                }
                context.finishActivity()
            },
            {
                // A failed lookup is treated the same as "no reusable result" and continues with a
                // fresh measurement.
                setProgressVisible(progressDialog, false)
                context.startActivity(
                    Intent(context, PreparationCheckAmbientSoundIntroActivity::class.java)
                )
                context.finishActivity()
            }
        )
    }

    /**
     * Does nothing if the fragment has no context. Otherwise the error is tagged Option.First so
     * the recovery path in navigateFromState reopens personalisation.
     */
    override fun errorHandler(context: PersonalizeFragment, error: Throwable) {
        context.currentContext()?.let { showError(error, Option.First, it) }
    }

    override fun present(context: Context) {
        context.startActivity(Intent(context, PreparationIntroActivity::class.java))
    }

    /**
     * Branches on the preparation check result. Empty means nothing blocks the flow,
     * OrientationState means a battery is too low on the given side, and ErrorState shows an error
     * tagged Option.Second.
     */
    override fun completionHandler(context: PreparationIntroActivity, result: ConfigState) {
        when (result) {
            is ConfigState.Empty -> {
                // ITE aids skip tip selection and go straight to startFlow. Every other style,
                // including an unknown aid type, goes through SelectTipActivity first.
                when (InjectorHolder.current().configurationService.aidType?.aidStyle) {
                    AidStyle.ITE -> startFlow(context)
                    else -> context.startActivity(Intent(context, SelectTipActivity::class.java))
                }
            }
            is ConfigState.OrientationState -> context.startActivity(
                Intent(context, BatteryTooLowActivity::class.java)
                    .putExtra(Orientation::class.java.simpleName, result.orientation)
            )
            is ConfigState.ErrorState -> showError(result.error, Option.Second, context)
        }
    }

    /**
     * Going back from the ambient-sound intro uses the same split as above: ITE aids return to the
     * preparation intro and other styles return to tip selection.
     */
    override fun cancellationHandler(context: PreparationCheckAmbientSoundIntroActivity) {
        when (InjectorHolder.current().configurationService.aidType?.aidStyle) {
            AidStyle.ITE -> context.startActivity(
                Intent(context, PreparationIntroActivity::class.java)
            )
            else -> context.startActivity(Intent(context, SelectTipActivity::class.java))
        }
    }

    /**
     * Receives every DallaLin round result and finishes that activity after routing, so a retry or
     * the next step always opens a new round screen.
     */
    override fun completionHandler(context: DallaLinActivity, result: Outcome) {
        when (result) {
            is Outcome.Blocked -> handleDallaLinSuccess(context, result)
            is Outcome.Failure -> {
                // DallaLinError values get the round-specific screens. Any other error goes
                // through the general error mapping with the round's Variant as its Option.
                result.error.run {
                    when (this) {
                        is DallaLinError ->
                            showDallaLinError(this, result.type, context)
                        else -> showError(result.error, result.type, context)
                    }
                }
            }
        }
        context.finish()
    }

    override fun cancellationHandler(context: SetupMenuFragment) {
        context.currentContext()?.let { resetToDashboard(it, false) }
    }

    override fun cancellationHandler(context: MeasurementResultActivity, relaunch: Boolean) {
        resetToDashboard(context, relaunch)
    }

    override fun cancellationHandler(context: MeasurementCompleteActivity, relaunch: Boolean) {
        resetToDashboard(context, relaunch)
    }

    /**
     * This path always ends at the dashboard, unlike the result and complete screens, whose
     * relaunch flag can send the user back to the preparation intro.
     */
    override fun cancellationHandler(context: DallaLinActivity, relaunch: Boolean) {
        resetToDashboard(context, false)
    }

    /**
     * Stores the chosen side as the orientation only if none was set, so an orientation chosen
     * earlier is kept. Navigation still follows the side just chosen.
     */
    override fun completionHandler(context: FirstTimeActivity, result: DeviceOrientation) {
        if (configurationService.orientation == null) {
            configurationService.orientation = result.orientation
        }
        when (result) {
            DeviceOrientation.left ->
                context.startActivity(
                    Intent(context, MeasurementHeaLeftActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            DeviceOrientation.right ->
                context.startActivity(
                    Intent(context, MeasurementHeaRightActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
        }
    }

    /**
     * Continues a two-ear session with the left ear and carries the quick-test flag forward. If no
     * orientation is configured, nothing is launched.
     */
    override fun completionHandler(context: MeasurementHalfwayActivity) {
        val developerModeQuickTest = context.intent.getBooleanExtra(
            "developerModeQuickTest", false
        )
        if (configurationService.orientation != null) {
            context.startActivity(
                Intent(context, MeasurementHeaLeftActivity::class.java).apply {
                    putExtra("developerModeQuickTest", developerModeQuickTest)
                }
            )
        }
    }

    /**
     * A hearing loss too severe to measure ends the journey: aids are reloaded, the status is
     * marked Skipped and the task is cleared to the dashboard.
     */
    override fun completionHandler(context: HearingLossTooSevereActivity) {
        InSituAidLoader().subscribeAids()
        configurationService.dallaLinStatus = DallaLinStatus.Skipped
        context.window.setAllowEnterTransitionOverlap(true)
        context.startActivity(
            Intent(context, AidDashboardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        context.overridePendingTransition(2130771998, 2130772002)
    }

    /**
     * Choosing to reuse the existing result skips measurement and goes to the details screen.
     * Declining starts a fresh measurement at the ambient-sound intro.
     */
    override fun completionHandler(context: ExistingDallaLinResultActivity, hasDallaLin: Boolean) {
        if (hasDallaLin) {
            context.startActivity(Intent(context, CustomerEditDetailsActivity::class.java))
        } else {
            context.startActivity(
                Intent(context, PreparationCheckAmbientSoundIntroActivity::class.java)
            )
        }
    }

    override fun completionHandler(context: MeasurementCompleteActivity) {
        context.startActivity(Intent(context, MeasurementResultActivity::class.java))
    }

    override fun completionHandler(context: PreparationCheckWifiActivity) {
        context.startActivity(Intent(context, PreparationCheckAmbientSoundIntroActivity::class.java))
    }

    override fun completionHandler(context: PreparationCheckAmbientSoundIntroActivity) {
        context.startActivity(Intent(context, PreparationCheckAmbientSoundActivity::class.java))
    }

    override fun completionHandler(context: PreparationCheckAmbientSoundActivity) {
        context.startActivity(Intent(context, PracticeStartActivity::class.java))
    }

    /**
     * Skipping practice goes straight to the first ear measurement. Starting practice runs a Gamma
     * round, whose success leads to the measurement start screen.
     */
    override fun completionHandler(context: PracticeStartActivity, choice: PracticeChoice) {
        when (choice) {
            PracticeChoice.Skip -> startMeasurement(context)
            PracticeChoice.Start -> context.startActivity(
                Intent(context, PracticeActivity::class.java)
            )
        }
    }

    /**
     * CLEAR_TOP brings back the existing practice screen, if one is in the stack, when the user
     * retries after a no-response error.
     */
    override fun completionHandler(context: PracticeNoResponseActivity) {
        context.startActivity(
            Intent(context, PracticeActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
    }

    /**
     * Finishing personalisation marks the status Completed and clears the tip-changed flag before
     * replacing the whole task with the dashboard.
     */
    override fun completionHandler(context: PersonalizeProcessActivity) {
        configurationService.dallaLinStatus = DallaLinStatus.Completed
        configurationService.setTipChanged(false)
        context.window.setAllowEnterTransitionOverlap(true)
        context.startActivity(
            Intent(context, AidDashboardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        context.overridePendingTransition(2130771998, 2130772002)
    }

    override fun completionHandler(context: MeasurementStartActivity) {
        startMeasurement(context)
    }

    override fun completionHandler(context: MeasurementResultActivity) {
        context.startActivity(Intent(context, CustomerEditDetailsActivity::class.java))
    }

    /**
     * A practice result returns a Variant, which navigateFromState accepts because Variant values
     * are also Options.
     */
    override fun completionHandler(context: PracticeResultActivity, result: Variant) {
        navigateFromState(context, result)
    }

    override fun completionHandler(context: ErrorResultActivity, result: Option) {
        navigateFromState(context, result)
    }

    /**
     * A null Option from the unknown-error or battery screens falls through to the else branch of
     * navigateFromState, which simply finishes the calling activity.
     */
    override fun completionHandler(context: UnknownErrorActivity, result: Option?) {
        navigateFromState(context, result)
    }

    override fun completionHandler(context: BatteryTooLowActivity, result: Option?) {
        navigateFromState(context, result)
    }

    companion object
}
