/*
 * Defines the closed set of analytics events the app can report, each with a label and an optional
 * map of parameters. Fixed events are NamedEvent singletons: the label is passed to the
 * constructor and params is always null. Events that carry data are ParameterizedEvent classes.
 * Both their label and their params come from exhaustive when blocks over the subclass type, and
 * both are rebuilt on every read. The grouping objects and the ParameterizedEvent companion only
 * forward their arguments to ParameterizedEvent constructors, so every route ends in those same
 * two getters. The enums at the end hold more labels; of them, only Screen is read in this file,
 * by Menu.
 */
package app.analytics

import app.aid.display.programIndex
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.dallalin.element.Audiogram

/**
 * Every event exposes label and params. eventName returns label unchanged, so the two names can
 * never drift apart.
 */
sealed class AnalyticsEvent {
    /**
     * Text reported as the event's name. For NamedEvent it is fixed at construction; for
     * ParameterizedEvent it is chosen by subclass in the getter below.
     */
    abstract val label: String
    /**
     * Null means the event carries no parameters, which is the case for every NamedEvent. Values
     * are typed Any, not Any?, so optional fields must be replaced with defaults such as "" or 0
     * before they go into the map.
     */
    abstract val params: Map<String, Any>?

    companion object

    /** The label, as the analytics service sends it. */
    val eventName: String
        get() = label

    /**
     * The groups some screens file events under; each entry gives the ParameterizedEvent of its
     * name.
     */
    object Aids {
        /**
         * Each factory here builds a new ParameterizedEvent on every call, passing the arguments
         * in the same order. The function names match the class names, so a call reads like a
         * constructor.
         */
        fun BluetoothReconnectionError(errorDescription: String, deviceOrientation: DeviceOrientation) =
            ParameterizedEvent.BluetoothReconnectionError(errorDescription, deviceOrientation)
        /**
         * location and lineNumber may be null here; params later sends them as "" and 0.
         */
        fun UnhandledError(error: String, message: String?, location: String?, lineNumber: Int?) =
            ParameterizedEvent.UnhandledError(error, message, location, lineNumber)
        /**
         * The four volumes pass through unchanged and are reported as Float values, not strings.
         */
        fun VolumeChanged(oldRight: Float, oldLeft: Float, newRight: Float, newLeft: Float) =
            ParameterizedEvent.VolumeChanged(oldRight, oldLeft, newRight, newLeft)
    }

    /**
     * DeactivateAccountError passes displayError into the event's error field, so it is sent under
     * the "Error" key.
     */
    object ErrorEvent {
        fun SetupError(error: String) = ParameterizedEvent.SetupError(error)
        fun DeactivateAccountError(displayError: String, fileName: String?, lineNumber: Int?) =
            ParameterizedEvent.DeactivateAccountError(displayError, fileName, lineNumber)
    }

    /**
     * HearingProfile keeps the whole audiogram. It is expanded into one parameter per result only
     * when params is read.
     */
    object DallaLinEvent {
        fun HearingProfileMeasurementCompleted(deviceOrientation: DeviceOrientation) =
            ParameterizedEvent.HearingProfileMeasurementCompleted(deviceOrientation)
        fun HearingProfile(deviceOrientation: DeviceOrientation, audiogram: Audiogram) =
            ParameterizedEvent.HearingProfile(deviceOrientation, audiogram)
    }

    /**
     * The mode string is sent unchanged under the "appMode" key.
     */
    object AppModeEvents {
        fun AppModeChanged(mode: String) = ParameterizedEvent.AppModeChanged(mode)
    }

    /**
     * Each subclass is an object, so there is one shared, stateless instance per event and the
     * label is the whole event. Two uses of the same object are equal by identity.
     */
    sealed class NamedEvent(override val label: String) : AnalyticsEvent() {
        /**
         * Always null, so a NamedEvent cannot carry parameters. An event that needs data belongs
         * in ParameterizedEvent instead.
         */
        override val params: Map<String, Any>?
            get() = null

        /**
         * Labels are sent verbatim, with their spaces and capital letters, so editing a string
         * changes the reported name even if the object name stays the same.
         */
        object AppLaunch : NamedEvent("App Launch")
        object EmailRegistrationResend : NamedEvent("Email Registration Resend")
        object EmailRegistrationValidated : NamedEvent("Email Registration Validated")
        object EmailForgotPassword : NamedEvent("Email Forgot Password")
        object UserLogin : NamedEvent("User Login")
        object UserLogout : NamedEvent("User Logout")
        object ExistingAdjustmentsApplied : NamedEvent("Existing Adjustments Applied")
        object ExistingAdjustmentsSkipped : NamedEvent("Existing Adjustments Skipped")
        object PracticeNoResponse : NamedEvent("Practice No Response")
        object PracticeAgain : NamedEvent("Practice Again")
        object PracticeSkip : NamedEvent("Practice Skip")
        object PracticeStart : NamedEvent("Practice Start")
        object PracticeInterrupted : NamedEvent("Practice Interrupted")
        object SetupLeftAid : NamedEvent("Setup Left Aid")
        object SetupRightAid : NamedEvent("Setup Right Aid")
        object SetupBothAids : NamedEvent("Setup Both Aids")
        object ForgetLeftHearingAid : NamedEvent("Forget Left Hearing Aid")
        object ForgetRightHearingAid : NamedEvent("Forget Right Hearing Aid")
        object SetupRestart : NamedEvent("Setup Restart")
        object ScanningTooFrequently : NamedEvent("Scanning Too Frequently")
        object AidUpdateNeedsRepersonalization : NamedEvent("Aid Update Needs Repersonalization")
        object ZeroSerialNumberCaught : NamedEvent("Zero Serial Number Caught")
        object AidRefittedAfterUpdate : NamedEvent("Aid Refitted After Update")
        /**
         * The label spells OFF in capitals, unlike most labels here.
         */
        object LocationOff : NamedEvent("Location OFF")
        object BluetoothOff : NamedEvent("Bluetooth OFF")
        object ResetBluetoothConnections : NamedEvent("Reset Bluetooth Connections")
        object PostNotificationPermissionMissing : NamedEvent("Post Notification Permission Missing")
        object SupportEmail : NamedEvent("Support Email")
        object SupportFaq : NamedEvent("Support FAQ")
        object SupportCall : NamedEvent("Support Call")
        object SupportTos : NamedEvent("Support TOS")
        object SupportPrivacy : NamedEvent("Support Privacy")
        object FirmwareUpdateFlowStarted : NamedEvent("Firmware Update Flow Started")
        object FirmwareUpdateCancelled : NamedEvent("Firmware Update Cancelled")
        object FirmwareUpdateRelaunchedAfterInterruption : NamedEvent("Firmware Update Relaunched After Interruption")
        object FirmwareUpdateProcessComplete : NamedEvent("Firmware Update Process Complete")
        object NoAidsFound : NamedEvent("No Aids Found")
        object MultipleAidsFound : NamedEvent("Multiple Aids Found")
        object NoExistingAdjustmentsFound : NamedEvent("No Existing Adjustments Found")
        object ResetBluetoothConnectionsWorked : NamedEvent("Reset Bluetooth Connections Worked")
        object AidRefittingSkipped : NamedEvent("Aid Refitting Skipped")

        /**
         * Carries no data, so the event records only that the case happened.
         */
        object SevereHearingLoss : NamedEvent("Severe Hearing Loss")

        object DeactivateAccountButtonPressed : NamedEvent("Deactivate Account Button Pressed")
        object DismissButtonPressed : NamedEvent("Dismiss Button Pressed")
        object UpdateButtonPressed : NamedEvent("Update Button Pressed")
        object UpdateDevicesButtonPressed : NamedEvent("Update Devices Button Pressed")
        object HearingProfileRedo : NamedEvent("Hearing Profile Redo")
        object HearingProfileSkipped : NamedEvent("Hearing Profile Skipped")
        object ProFittingSubmitted : NamedEvent("Pro Fitting Submitted")
        object ProFittingApplied : NamedEvent("Pro Fitting Applied")
        object ResetFittingApplied : NamedEvent("Reset Fitting Applied")
        object ProFittingSurveyFlowStarted : NamedEvent("Pro Fitting Survey Flow Started")
        object ProFittingApplyFlowStarted : NamedEvent("Pro Fitting Apply Flow Started")
        object SettingLeftHearingAid : NamedEvent("Setting Left Hearing Aid")
        object SettingRightHearingAid : NamedEvent("Setting Right Hearing Aid")
        object SettingUserAccount : NamedEvent("Setting User Account")
        object SettingEditUser : NamedEvent("Setting Edit User")
        object FindMyDeviceViewed : NamedEvent("Find My Device Viewed")

        /**
         * HeadphoneTest.STARTED below returns this same object.
         */
        object HeadphoneTestStarted : NamedEvent("Headphone Test Started")
        object HeadphoneTestRetakenClicked : NamedEvent("Headphone Test Retaken Clicked")
        object HeadphoneTestViewedPreviousResults : NamedEvent("Headphone Test Viewed Previous Results")
        object HeadphoneTestFinishedWithoutSubmitting : NamedEvent("Headphone Test Finished Without Submitting")
        object HeadphoneTestResultsSubmitted : NamedEvent("Headphone Test Results Submitted")
        object HearingProfileStartedMenu : NamedEvent("Hearing Profile Started Menu")
        object HearingProfileStartedOnboarding : NamedEvent("Hearing Profile Started Onboarding")
        object HearingProfileCompleted : NamedEvent("Hearing Profile Completed")
        object HearingProfileCachedUsed : NamedEvent("Hearing Profile Cached Used")
        object HearingProfileStopped : NamedEvent("Hearing Profile Stopped")
        object HearingProfileAbout : NamedEvent("Hearing Profile About")

        /**
         * The declaration is split over two lines only for length; it is an ordinary NamedEvent.
         */
        object PersonalizationDisabledMessageDisplayed :
            NamedEvent("Personalization Disabled Message Displayed")

        /**
         * The four rating-dialog objects share a "Rating Dialog" prefix in their labels.
         */
        object RatingDialogShown : NamedEvent("Rating Dialog Shown")
        object RatingDialogRateNow : NamedEvent("Rating Dialog Rate Now")
        object RatingDialogRemindLater : NamedEvent("Rating Dialog Remind Later")
        object RatingDialogNeverAgain : NamedEvent("Rating Dialog Never Again")

        /**
         * The label wording ("Account Successfully Deactivated") differs from the object name, and
         * only the label is reported.
         */
        object AccountDeactivated : NamedEvent("Account Successfully Deactivated")

        /**
         * NeedsRepersonalization returns the existing AidUpdateNeedsRepersonalization singleton
         * rather than a new object, so both spellings report one event.
         */
        object FirmwareUpdate {
            val NeedsRepersonalization get() = AidUpdateNeedsRepersonalization
        }

        /**
         * STARTED is a getter returning the HeadphoneTestStarted singleton, so both names give the
         * identical instance.
         */
        object HeadphoneTest {
            val STARTED get() = HeadphoneTestStarted
        }

    }

    /**
     * These are ordinary classes, not data classes. Two events built from equal fields are
     * therefore not equal, and printing one does not show its fields.
     */
    sealed class ParameterizedEvent : AnalyticsEvent() {
        /**
         * identity_key is sent under the "identity" key, the same key MagicLinkResent uses.
         */
        class MagicLinkRequested(val identity_key: String) : ParameterizedEvent()
        class MagicLinkResent(val identity_key: String) : ParameterizedEvent()
        /**
         * Has no fields. Its params is an empty map rather than null, unlike a NamedEvent.
         */
        class MagicLinkConfirmed : ParameterizedEvent()

        /**
         * Each side may be null. params sends a null program as 255 in place of its programIndex.
         */
        class ProgramChanged(
            val oldRight: Program?, val oldLeft: Program?, val newRight: Program?, val newLeft: Program?
        ) : ParameterizedEvent()

        class VolumeChanged(
            val oldRight: Float, val oldLeft: Float, val newRight: Float, val newLeft: Float,
        ) : ParameterizedEvent()

        /**
         * The orientation is sent as its enum name lowercased.
         */
        class HearingAidPaired(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        /**
         * When params is read, the device's hardware_version, software_version and serial_number
         * must be non-null, because each is read with !! and a null one throws
         * NullPointerException. product is sent as is.
         */
        class DeviceRegistration(val device: Device, val orientation: DeviceOrientation) :
            ParameterizedEvent()

        class HearingProfileMeasurementCompleted(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        class HearingProfileProgrammed(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        class HearingProfileProgramFailed(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        /**
         * level is a String and is sent unchanged under "Level". The label for this class is just
         * "Battery".
         */
        class BatteryLevel(val deviceOrientation: DeviceOrientation, val level: String) : ParameterizedEvent()
        /**
         * The label is "Hearing Profile Battery Low", not "Battery Low".
         */
        class BatteryLow(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        class HearingProfileDisconnect(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        class MeasurementNoResponse(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        class MeasurementInterrupted(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        /**
         * Produces a variable number of parameters: one for orientation plus one per entry in
         * audiogram.results.
         */
        class HearingProfile(val deviceOrientation: DeviceOrientation, val audiogram: Audiogram) :
            ParameterizedEvent()

        /**
         * params sends screen.name, the enum constant's name with its original case, for example
         * "Dashboard".
         */
        class Menu(val screen: Screen) : ParameterizedEvent()
        class SetupFromSettings(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()
        /**
         * Sends tip.label, not the Tip object itself.
         */
        class TipSelection(val tip: Tip) : ParameterizedEvent()
        class AppModeChanged(val mode: String) : ParameterizedEvent()
        /**
         * Both strings are sent unchanged under "Current App Version" and "Recommendation Type".
         */
        class UpdateRecommendation(
            val currentAppVersion: String,
            val recommendationType: String
        ) : ParameterizedEvent()

        // Errors
        class ProFittingError(
            val error: String,
            val fileName: String? = null,
            val lineNumber: Int? = null
        ) : ParameterizedEvent()

        /**
         * orientation may be null here, and params then sends "unspecified".
         * BluetoothReconnectionError below requires an orientation instead.
         */
        class BluetoothConnectionError(
            val errorDescription: String,
            val orientation: DeviceOrientation?
        ) : ParameterizedEvent()

        /**
         * Its fields are non-null, so orientation is always lowercased and never replaced with
         * "unspecified".
         */
        class BluetoothReconnectionError(
            val errorDescription: String,
            val deviceOrientation: DeviceOrientation
        ) :
            ParameterizedEvent()

        /**
         * Carries only the error text, sent under "Error".
         */
        class BluetoothBondingError(val errorDescription: String) : ParameterizedEvent()

        class FindMyDeviceConnected(val deviceOrientation: DeviceOrientation) : ParameterizedEvent()

        class FindMyDeviceConnectionError(val error: String, val deviceOrientation: DeviceOrientation) : ParameterizedEvent()

        /**
         * The level is an Int here but a Float in HearingAidBatteryTooLow. Both go under "Battery
         * Level" keeping their numeric type.
         */
        class MobileBatteryTooLow(val batteryLevel: Int) : ParameterizedEvent()

        class HearingAidBatteryTooLow(val batteryLevel: Float) : ParameterizedEvent()

        /**
         * orientation is a String sent exactly as given, whereas ManualHearingAidReset lowercases
         * its own. So "Left" and "left" would be reported differently here.
         */
        class FirmwareUploadStarted(val orientation: String) : ParameterizedEvent()

        class FirmwareUploadComplete(val orientation: String) : ParameterizedEvent()

        /**
         * The serial number is sent unchanged under "Serial Number".
         */
        class SerialNumberRewritten(val serialNumber: String) : ParameterizedEvent()

        class NewFirmwareVersionSaved(val firmwareVersion: String) : ParameterizedEvent()

        class FirmwareUpdateComplete(val orientation: String) : ParameterizedEvent()

        /**
         * fileName and lineNumber default to null. params sends them under "fileName" and "line",
         * as "" and 0 when absent.
         */
        class FirmwareUpdateError(
            val error: String,
            val fileName: String? = null,
            val lineNumber: Int? = null
        ) : ParameterizedEvent()

        /**
         * Built by the companion's headphoneTestError as well as directly.
         */
        class HeadphoneTestError(val error: String) : ParameterizedEvent()
        /**
         * Unlike ProFittingError and FirmwareUpdateError, these nullable fields have no defaults,
         * so every caller must pass them, even as null.
         */
        class ManualHearingAidResetError(
            val error: String,
            val fileName: String?,
            val lineNumber: Int?
        ) : ParameterizedEvent()
        /**
         * Also reachable through ErrorEvent.SetupError.
         */
        class SetupError(val error: String) : ParameterizedEvent()
        class ExistingAdjustmentsError(val error: String) : ParameterizedEvent()
        /**
         * error holds what ErrorEvent.DeactivateAccountError receives as displayError.
         */
        class DeactivateAccountError(
            val error: String,
            val fileName: String?,
            val lineNumber: Int?
        ) : ParameterizedEvent()

        /**
         * Uses the keys "type", "message", "lineNumber" and "location". The file-error classes
         * above use "line" and "fileName" instead.
         */
        class BusinessCaseError(
            val type: String,
            val message: String,
            val location: String? = null,
            val lineNumber: Int? = null
        ) : ParameterizedEvent()

        /**
         * Besides its own fields, params adds a "Source" entry taken from the call stack at the
         * moment params is read.
         */
        class UnhandledError(
            val error: String,
            val message: String?,
            val location: String?,
            val lineNumber: Int?
        ) : ParameterizedEvent()

        // Headphone Test
        class HeadphoneTestFrequencySaved(
            val frequency: String,
            val decibel: String,
            val orientation: String
        ) : ParameterizedEvent()

        /**
         * The orientation string is lowercased in params, so "LEFT" and "left" report the same
         * value.
         */
        class ManualHearingAidReset(val orientation: String) : ParameterizedEvent()

        /**
         * Lowercase factory aliases for two of the classes above.
         */
        companion object {
            fun headphoneTestError(error: String) = HeadphoneTestError(error)
            // The level argument becomes the event's decibel field, so it is sent under the
            // "decibel" key.
            fun headphoneTestFrequencySaved(frequency: String, level: String, orientation: String) =
                HeadphoneTestFrequencySaved(frequency, level, orientation)
        }

        /**
         * Recomputed on each read; it is a getter with no backing field.
         */
        override val label: String
            get() {
                // Used as an expression over a sealed class with no else branch, so a new subclass
                // without a case here stops the build rather than failing at run time.
                return when (this) {
                    // Events with parameters
                    is MagicLinkRequested -> "Magic Link Requested"
                    is MagicLinkResent -> "Magic Link Resent"
                    is MagicLinkConfirmed -> "Magic Link Confirmed"
                    is ProgramChanged -> "Program Changed"
                    is VolumeChanged -> "Volume Changed"
                    is HearingAidPaired -> "Hearing Aid Paired"
                    is DeviceRegistration -> "Device Registration"
                    is HearingProfileMeasurementCompleted -> "Hearing Profile Measurement Completed"
                    is HearingProfileProgrammed -> "Hearing Profile Programmed"
                    is HearingProfileProgramFailed -> "Hearing Profile Program Failed"
                    is BatteryLevel -> "Battery"
                    is BatteryLow -> "Hearing Profile Battery Low"
                    is HearingProfileDisconnect -> "Hearing Profile Disconnect"
                    is MeasurementNoResponse -> "Measurement No Response"
                    is MeasurementInterrupted -> "Measurement Interrupted"
                    is HearingProfile -> "Hearing Profile"
                    is Menu -> "Menu"
                    is SetupFromSettings -> "Setup from Settings"
                    is TipSelection -> "Tip Selection"
                    is BluetoothConnectionError -> "Bluetooth Connection Error"
                    is BluetoothReconnectionError -> "Bluetooth Reconnection Error"
                    is BluetoothBondingError -> "Bluetooth Bonding Error"

                    is UnhandledError -> "Unhandled Error"
                    is MobileBatteryTooLow -> "Mobile Battery Too Low"
                    is HearingAidBatteryTooLow -> "Hearing Aid Battery Too Low"
                    is FirmwareUploadStarted -> "Firmware Upload Started"
                    is FirmwareUploadComplete -> "Firmware Upload Complete"
                    is SerialNumberRewritten -> "Serial Number Rewritten"
                    is NewFirmwareVersionSaved -> "New Firmware Version Saved"
                    is FirmwareUpdateComplete -> "Firmware Update Complete"
                    is FirmwareUpdateError -> "Firmware Update Error"
                    is ProFittingError -> "Pro Fitting Error"
                    is FindMyDeviceConnectionError -> "Find My Device Connection Error"
                    is FindMyDeviceConnected -> "Find My Device Connected"
                    is AppModeChanged -> "App Mode Changed"
                    is HeadphoneTestError -> "Headphone Test Error"
                    is HeadphoneTestFrequencySaved -> "Headphone Test Frequency Saved"
                    is ManualHearingAidResetError -> "Manual Hearing Aid Reset Error"
                    is ManualHearingAidReset -> "Manual Hearing Aid Reset"
                    is UpdateRecommendation -> "Update Recommendation"
                    is SetupError -> "Setup Error"
                    is ExistingAdjustmentsError -> "Existing Adjustments Error"
                    is DeactivateAccountError -> "Deactivate Account Error"
                    is BusinessCaseError -> "Business Case Error"
                }
            }

        /**
         * Builds a new map on every read, so values taken from the call stack or from mutable
         * objects reflect the moment of reading.
         */
        override val params: Map<String, Any>?
            get() {
                // The same exhaustiveness rule as label applies. Key spelling and case differ
                // between events, for example "Error" against "error" and "line" against
                // "lineNumber", so each event's keys must be kept exactly as they are.
                return when (this) {
                    is AppModeChanged -> mapOf("appMode" to mode)
                    is MagicLinkRequested -> mapOf("identity" to identity_key)
                    is MagicLinkResent -> mapOf("identity" to identity_key)
                    is MagicLinkConfirmed -> emptyMap()
                    is ProgramChanged -> mapOf(
                        "Old Right" to (oldRight?.programIndex ?: 255),
                        "Old Left" to (oldLeft?.programIndex ?: 255),
                        "New Right" to (newRight?.programIndex ?: 255),
                        "New Left" to (newLeft?.programIndex ?: 255)
                    )

                    is VolumeChanged -> mapOf(
                        "Old Right" to oldRight,
                        "Old Left" to oldLeft,
                        "New Right" to newRight,
                        "New Left" to newLeft
                    )

                    is HearingAidPaired -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is DeviceRegistration -> mapOf(
                        "Product" to device.product,
                        "Hardware" to device.hardware_version!!,
                        "Firmware" to device.software_version!!,
                        "Serial" to device.serial_number!!,
                        "Orientation" to orientation.name.lowercase()
                    )

                    is HearingProfileMeasurementCompleted -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is HearingProfileProgrammed -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is HearingProfileProgramFailed -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is BatteryLevel -> mapOf(
                        "Orientation" to deviceOrientation.name.lowercase(),
                        "Level" to level
                    )

                    is BatteryLow -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is HearingProfileDisconnect -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is MeasurementNoResponse -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is MeasurementInterrupted -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is HearingProfile -> {
                        // The + on maps lets entries on the right win on equal keys. The frequency
                        // keys are lowercased, so none can equal "Orientation" with its capital O,
                        // and the orientation entry always survives.
                        mapOf("Orientation" to deviceOrientation.name.lowercase()) +
                            audiogram.results.entries.associate {
                                // Each key is turned into a string and lowercased. If two keys
                                // print the same after lowercasing, associate keeps the one met
                                // last.
                                val frequency = it.key.toString().lowercase()
                                // The decibel value is sent as its string form, not as a number.
                                val decibel = it.value.toString()
                                frequency to decibel
                            }
                    }

                    is Menu -> mapOf("Screen" to screen.name)
                    is SetupFromSettings -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is TipSelection -> mapOf("Tip" to tip.label)
                    is BluetoothConnectionError -> mapOf(
                        "Error" to errorDescription,
                        "Orientation" to (orientation?.name?.lowercase() ?: "unspecified")
                    )

                    is BluetoothReconnectionError -> mapOf(
                        "Error" to errorDescription,
                        "Orientation" to deviceOrientation.name.lowercase()
                    )

                    is BluetoothBondingError -> mapOf("Error" to errorDescription)
                    is FindMyDeviceConnected -> mapOf("Orientation" to deviceOrientation.name.lowercase())
                    is FindMyDeviceConnectionError -> mapOf(
                        "Error" to error,
                        "Orientation" to deviceOrientation.name.lowercase()
                    )

                    is MobileBatteryTooLow -> mapOf("Battery Level" to batteryLevel)
                    is HearingAidBatteryTooLow -> mapOf("Battery Level" to batteryLevel)
                    is FirmwareUploadStarted -> mapOf("Orientation" to orientation)
                    is SerialNumberRewritten -> mapOf("Serial Number" to serialNumber)
                    is NewFirmwareVersionSaved -> mapOf("Firmware Version" to firmwareVersion)
                    is FirmwareUploadComplete -> mapOf("Orientation" to orientation)
                    is FirmwareUpdateComplete -> mapOf("Orientation" to orientation)

                    is HeadphoneTestError -> mapOf("Error" to error)
                    is HeadphoneTestFrequencySaved -> mapOf(
                        "frequency" to frequency,
                        "decibel" to decibel,
                        "orientation" to orientation
                    )

                    is BusinessCaseError -> mapOf(
                        "type" to type,
                        "message" to message,
                        "lineNumber" to (lineNumber ?: 0),
                        "location" to (location ?: "")
                    )

                    is ProFittingError -> mapOf(
                        "Error" to error,
                        "line" to (lineNumber ?: 0),
                        "fileName" to (fileName ?: "")
                    )

                    is ManualHearingAidReset -> mapOf("Orientation" to orientation.lowercase())
                    is UpdateRecommendation -> mapOf(
                        "Current App Version" to currentAppVersion,
                        "Recommendation Type" to recommendationType
                    )

                    is SetupError -> mapOf("Error" to error)
                    is ExistingAdjustmentsError -> mapOf("Error" to error)
                    is ManualHearingAidResetError -> mapOf(
                        "Error" to error,
                        "line" to (lineNumber ?: 0),
                        "fileName" to (fileName ?: "")
                    )

                    is FirmwareUpdateError -> mapOf(
                        "Error" to error,
                        "line" to (lineNumber ?: 0),
                        "fileName" to (fileName ?: "")
                    )

                    is DeactivateAccountError -> mapOf(
                        "Error" to error,
                        "line" to (lineNumber ?: 0),
                        "fileName" to (fileName ?: "")
                    )

                    is UnhandledError -> {
                        // The stack is captured inside this getter. It therefore reflects the code
                        // reading params, not the code that built the event.
                        val stackTrace = Throwable().fillInStackTrace().stackTrace
                        // Source is stack element 2, written as className:methodName:lineNumber.
                        // Which frame that is depends on how many calls sit between the reader and
                        // this getter, so adding a wrapper around the read shifts the reported
                        // frame.
                        mapOf(
                            "Source" to "${stackTrace[2].className}:${stackTrace[2].methodName}:${stackTrace[2].lineNumber}",
                            "Error" to error,
                            "message" to (message ?: ""),
                            "lineNumber" to (lineNumber ?: 0),
                            "location" to (location ?: "")
                        )
                    }
                }
            }
    }

    /**
     * Each constant's label is the text reported, and it need not match the constant's name.
     */
    enum class UserProperty(val label: String) {

        // Login Information
        Login_Type("Login Type"),

        MDHearingApp("MDHearingApp"),

        /**
         * The label says "Personal Profiles Completed", reordered and pluralised compared with the
         * constant name.
         */
        Completed_Personal_Profile("Personal Profiles Completed"),

        // Ask user to review
        Asked_to_rate_app("Asked To Rate App"),
        /**
         * Its sibling Asked_to_rate_app has the label "Asked To Rate App", capitalised differently
         * from the constant name.
         */
        Rated_app("Rated App"),

        //Connection error
        Connection_error_counter("Connection Error Counter");

        /**
         * Returns label unchanged, so the two names cannot differ.
         */
        val propertyName: String
            get() = label
    }

    /**
     * Has a single constant, whose label is the lowercase string "true".
     */
    enum class BooleanFlag(val label: String) {
        True("true");

    }

    /**
     * Menu sends these constant names as they are, so renaming a constant changes the value
     * reported for that screen.
     */
    enum class Screen {
        Dashboard,
        Profile,
        Support,
        Settings
    }

    /**
     * The label is the reported parameter name; constant names use underscores where the labels
     * use spaces.
     */
    enum class EventParam(val label: String) {
        HEA_type("HEA Type"),
        Orientation("Orientation"),
        Serial_Left("Serial Left"),
        Serial_Right("Serial Right"),
        Headphone_Test_Email("Headphone Test Email")
        ;

        /**
         * Returns label unchanged.
         */
        val paramName: String
            get() = label
    }
}
