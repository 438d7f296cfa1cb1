/*
 * Decides whether the current screen may stay or must be replaced by a setup or error screen.
 * collectPrerequisites reads the injected services, shared-preference device state and the
 * platform Bluetooth and location APIs, and builds an ordered list of unmet conditions.
 * checkPrerequisites passes that list through the hearing aid service and takes the first entry of
 * the result. isNotOnScreen then decides whether the current activity already belongs to that
 * entry's flow, and launchPrerequisite opens the matching screen or flow. The object holds no
 * state of its own, so each call reflects the injected services as they are at that moment.
 */
package app.hearingaid

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.analytics.BluetoothRequisite
import app.di.InjectorHolder
import app.logging.Logger
import app.state.EmulatorDetector
import app.welcome.ErrorResultActivity
import app.welcome.FirstTimeActivity
import app.welcome.PracticeResultActivity
import com.lorlerio.app.App
import com.lorlerio.app.R
import com.lorlerio.app.activities.SplashActivity
import com.lorlerio.app.activities.customer.GetStartedActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkCheckInboxActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkConfirmedActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkErrorActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkRequestActivity
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.ForgotPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.LoginByPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.RegisterByPasswordActivity
import com.lorlerio.app.activities.dashboard.AppModeSelectionActivity
import com.lorlerio.app.activities.existingfittings.ExistingFittingActivity
import com.lorlerio.app.activities.gating.UpdateRequiredActivity
import com.lorlerio.app.activities.headphones.HeadphonesDashboardActivity
import com.lorlerio.app.activities.headphones.HeadphonesDashboardExistingResultsActivity
import com.lorlerio.app.activities.headphones.HeadphonesDashboardInterpretingYourAudiogramActivity
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity
import com.lorlerio.app.activities.headphones.HeadphonesWhatCanIDoActivity
import com.lorlerio.app.activities.dallalin.DallaLinActivity
import com.lorlerio.app.activities.prerequisites.EnableLocationActivity
import com.lorlerio.app.activities.prerequisites.LocationPermissionActivity
import com.lorlerio.app.activities.prerequisites.MissingFeatureActivity
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.app.activities.profile.error.BatteryTooLowActivity
import com.lorlerio.app.activities.profile.error.HearingLossTooSevereActivity
import com.lorlerio.app.activities.profile.error.UnknownErrorActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementCompleteActivity
import com.lorlerio.app.activities.profile.measurement.MeasurementHalfwayActivity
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
import com.lorlerio.app.activities.settings.firmware.AidFirmwareUpdateActivity
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.app.activities.setup.general.OrientationInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaLeftInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.preferences.IDeviceStoreService
import com.lorlerio.core.preferences.ISharedPreferencesService
import com.lorlerio.app.interfaces.getConfigurationService

/**
 * A singleton with no fields. Every check reads InjectorHolder.injector when it is called, so
 * results follow the latest preferences and repositories without any caching here.
 */
object PrerequisiteChecker {
    // types of prerequisites on an Android device:
    // - working state of components (bluetooth enabled, location permissions & enabled, ...)
    // - device compliance/supported features (i.e. quirks, compatibility, device state...)
    // - configuration that is missing (i.e. user profile set up, ear, hearing aid firmware up to date)
    private fun launchPrerequisite(activity: Activity, requisite: BluetoothRequisite) {
        // Most branches start an activity with NEW_TASK and CLEAR_TASK, so the target replaces the
        // whole task and Back cannot return to the screen that triggered it. LeftAid, RightAid and
        // Measurement hand off to injected flows instead. Any requisite without a branch, such as
        // Hardware.BluetoothDisabled, falls into else and launches nothing.
        when (requisite) {
            is BluetoothRequisite.Gate.AppUpdateRequired -> {
                // Set on the outgoing activity's window before the start, so the entering screen's
                // transition may overlap the exit. The same three-step pattern repeats in every
                // intent branch below.
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, UpdateRequiredActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                // overridePendingTransition takes effect for the startActivity call just before
                // it, which replaces the default animation with a fade.
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Hardware.MissingFeature -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, MissingFeatureActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Setup.GetStarted -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, GetStartedActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }

            is BluetoothRequisite.Setup.AidType -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, AidTypeSelectionActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Setup.Orientation -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, OrientationInstructionActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Hardware.LocationPermission -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, LocationPermissionActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Hardware.EnableLocation -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, EnableLocationActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Setup.LeftAid -> {
                // No intent, flags or animation here; the left-ear setup is presented by the
                // hearing aid service. checkPrerequisites still finishes the current activity
                // after this returns.
                InjectorHolder.injector.hearingAidService.presentHearingAidSetupFlow(
                    activity,
                    DeviceOrientation.left
                )
            }
            is BluetoothRequisite.Setup.RightAid -> {
                InjectorHolder.injector.hearingAidService.presentHearingAidSetupFlow(
                    activity,
                    DeviceOrientation.right
                )
            }
            is BluetoothRequisite.Firmware.Update -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, AidFirmwareUpdateActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Setup.ExistingFitting -> {
                activity.window.setAllowEnterTransitionOverlap(true)
                val intent = Intent(activity, ExistingFittingActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                activity.startActivity(intent)
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
            }
            is BluetoothRequisite.Setup.Measurement -> {
                // The measurement flow decides how to present itself from the given activity; this
                // branch adds no flags of its own.
                InjectorHolder.injector.measurementFlow.present(
                    activity
                )
            }
            else -> {}
        }
    }

    // AID STATE
    private fun needsFirmwareUpgrade(devices: IDeviceStoreService): Boolean {
        // This is a stored flag on the device store, not a live query to the aids.
        return devices.aidsNeedFirmwareUpgrade
    }

    // AID COMPLETENESS
    private fun isAidTypeMissing(devices: IDeviceStoreService): Boolean {
        return !devices.hasAidType()
    }

    /**
     * Feeds the Orientation requisite. needsLeftAidSetup and needsRightAidSetup repeat this check
     * on their own.
     */
    private fun isOrientationMissing(devices: IDeviceStoreService): Boolean {
        return !devices.hasOrientation()
    }

    @Suppress("BOOLEAN_METHOD_MAY_BE_EXPRESSION")
    private fun needsLeftAidSetup(devices: IDeviceStoreService): Boolean {
        // With no orientation stored, both ears count as needing setup. A fresh install therefore
        // yields Orientation, RightAid and LeftAid together, and only the first one in list order
        // is acted on.
        if (!devices.hasOrientation()) {
            return true
        }
        val orientation = devices.orientation
        // > Skip checking for disconnected left aid
        if (orientation == Orientation.rightEar) {
            return false
        }
        // Without a current customer there is nothing to look a device up under, so setup counts
        // as needed.
        val customer = InjectorHolder.injector.repositories.customerRepository
            .getCurrentCustomerOrNull() ?: return true
        // The left aid needs setup exactly when the repository has no left-orientation device for
        // this customer.
        return InjectorHolder.injector.repositories.deviceRepository
            .findDevice(
                DeviceOrientation.left,
                customer
            ) == null
    }

    @Suppress("BOOLEAN_METHOD_MAY_BE_EXPRESSION")
    private fun needsRightAidSetup(devices: IDeviceStoreService): Boolean {
        // Mirrors needsLeftAidSetup for the right ear. A missing orientation or a missing customer
        // also counts as needing setup here.
        if (!devices.hasOrientation()) {
            return true
        }
        val orientation = devices.orientation
        // > Skip checking for disconnected right aid
        if (orientation == Orientation.leftEar) {
            // A left-ear-only orientation skips the right-aid check entirely.
            return false
        }
        val customer = InjectorHolder.injector.repositories.customerRepository.getCurrentCustomerOrNull()
            ?: return true
        // True when no right device is stored for the current customer.
        return InjectorHolder.injector.repositories.deviceRepository
            .findDevice(
                DeviceOrientation.right,
                customer
            ) == null
    }

    // CUSTOMER
    fun isCustomerRegistrationNeeded(): Boolean {
        // Registration is needed when there is no current customer at all, or when one exists but
        // isCustomerRegistered() is false. AppModeServiceImpl.appState uses this result to keep
        // the mode Unknown.
        return (InjectorHolder.injector.repositories.customerRepository
            .getCurrentCustomerOrNull() == null || !InjectorHolder.injector.repositories.customerRepository.isCustomerRegistered())
    }

    // MEASUREMENT
    private fun isDallaLinPending(devices: IDeviceStoreService): Boolean {
        // Both conditions must hold. An unsupported measurement, or any status other than
        // NoActionTaken, means nothing is pending.
        return devices.isMeasurementSupported && devices.dallaLinStatus ==
                DallaLinStatus.NoActionTaken
    }

    // HEADPHONES

    private fun isHeadphonesScreen(activity: Activity): Boolean {
        // These headphone screens are exempt from every redirect. isNotOnScreen tests this first,
        // before looking at the requisite.
        return (activity is HeadphonesDallaLinActivity
                || activity is HeadphonesDashboardActivity
                || activity is HeadphonesDashboardExistingResultsActivity
                || activity is HeadphonesDashboardInterpretingYourAudiogramActivity
                || activity is HeadphonesWhatCanIDoActivity)
    }

    // DEVICE COMPLIANCE / SUPPORTED FEATURES
    private fun lacksBluetoothLe(context: Context): Boolean {
        // A null default adapter means the device has no Bluetooth, so it counts as a missing
        // feature even before the BLE system-feature check.
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            return true
        }
        return !context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    // COMPONENT STATE
    private fun isBluetoothDisabled(): Boolean {
        // A missing adapter also counts as disabled. A device without Bluetooth therefore gets
        // both MissingFeature and BluetoothDisabled, in that order.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return true
        return !adapter.isEnabled
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun isCoarseLocationMissing(context: Context): Boolean {
        // Only the coarse location permission is checked; fine location is not looked at here.
        return !hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun isLocationProviderDisabled(context: Context): Boolean {
        // Only the network provider is checked. A device with GPS on but network location off
        // still gets EnableLocation.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Appends to the caller's list rather than returning a new one, so these hardware entries sit
     * after the setup entries already added.
     */
    private fun collectRequirementFailures(
        context: Context,
        requisites: MutableList<BluetoothRequisite>
    ) {
        // When the emulator check reports true, all four hardware entries are skipped. Everything
        // else in collectPrerequisites still runs.
        if (EmulatorDetector.checkBuildFingerprint()) {
            return
        }

        // device compliance / supported features
        if (lacksBluetoothLe(context)) {
            // Added before the permission and location entries, so it ranks ahead of them when
            // several hardware checks fail.
            requisites.add(BluetoothRequisite.Hardware.MissingFeature)
        }

        // component state
        if (isCoarseLocationMissing(context)) {
            requisites.add(BluetoothRequisite.Hardware.LocationPermission)
        }
        if (isLocationProviderDisabled(context)) {
            requisites.add(BluetoothRequisite.Hardware.EnableLocation)
        }
        if (isBluetoothDisabled()) {
            requisites.add(BluetoothRequisite.Hardware.BluetoothDisabled)
        }
    }

    /**
     * The order of the add calls sets the priority, since only the first entry of the checked-out
     * list is acted on. Example: an unregistered customer with no aid type on a device needing no
     * update gives GetStarted, AidType, Orientation, then any hardware entries, RightAid, LeftAid
     * and so on. GetStarted is handled first.
     */
    fun collectPrerequisites(
        context: Context,
        state: ISharedPreferencesService
    ): List<BluetoothRequisite> {
        // A fresh list on each call; nothing accumulates between checks.
        val requisites = mutableListOf<BluetoothRequisite>()

        // > App compliance
        if (InjectorHolder.injector.backofficeHeartbeatService.isAppUpdateRequired(context)) requisites.add(
            BluetoothRequisite.Gate.AppUpdateRequired
        )

        // > App setup
        if (isCustomerRegistrationNeeded()) requisites.add(BluetoothRequisite.Setup.GetStarted)

        // > Aid setup
        if (isAidTypeMissing(state.devices)) requisites.add(BluetoothRequisite.Setup.AidType)
        // A missing orientation also makes both aid checks below true, so Orientation is always
        // followed by RightAid and LeftAid.
        if (isOrientationMissing(state.devices)) requisites.add(BluetoothRequisite.Setup.Orientation)

        // > Hardware compliance (incl. permissions)
        collectRequirementFailures(context, requisites)

        // > Hw state
        if (needsRightAidSetup(state.devices)) requisites.add(BluetoothRequisite.Setup.RightAid)
        // Added after RightAid, so when both ears need setup the right aid is presented first.
        if (needsLeftAidSetup(state.devices)) requisites.add(BluetoothRequisite.Setup.LeftAid)
        // Firmware ranks below aid setup, so an update is only offered once both needed aids are
        // found.
        if (needsFirmwareUpgrade(state.devices)) requisites.add(BluetoothRequisite.Firmware.Update)

        // > function config
        if (state.devices.shouldCheckForExistingFittings
            && InjectorHolder.injector.getConfigurationService().canPersonalize
        ) requisites.add(BluetoothRequisite.Setup.ExistingFitting)
        // Both ExistingFitting and Measurement also require canPersonalize. With it false, neither
        // is added whatever the device flags say.
        if (isDallaLinPending(state.devices)
            && InjectorHolder.injector.getConfigurationService().canPersonalize
        ) requisites.add(BluetoothRequisite.Setup.Measurement)

        // May be empty, in which case checkPrerequisites leaves the current screen alone.
        return requisites
    }

    /**
     * Returns true only when a redirect should happen. Each branch lists the screens that belong
     * to that requisite's flow, so a user already inside the flow is not relaunched into it in a
     * loop.
     */
    private fun isNotOnScreen(
        activity: Activity,
        concern: BluetoothRequisite
    ): Boolean {
        // Checked before the requisite is even looked at, so a headphones screen blocks every
        // redirect, including the app update gate.
        if (isHeadphonesScreen(activity)) {
            // do not redirect while on a headphones screen
            return false
        }

        return when (concern) {
            is BluetoothRequisite.Gate.AppUpdateRequired -> {
                // The update gate does not interrupt the splash or get-started screens, nor the
                // update screen itself.
                activity !is SplashActivity
                        && activity !is GetStartedActivity
                        && activity !is UpdateRequiredActivity
            }

            is BluetoothRequisite.Setup.GetStarted -> {
                // Covers the splash, mode selection and every magic-link and password sign-in or
                // registration screen. Moving through registration does not bounce back to
                // GetStarted.
                activity !is SplashActivity
                        && activity !is AppModeSelectionActivity
                        && activity !is GetStartedActivity
                        && activity !is MagicLinkRequestActivity
                        && activity !is MagicLinkCheckInboxActivity
                        && activity !is MagicLinkConfirmedActivity
                        && activity !is MagicLinkErrorActivity
                        && activity !is ForgotPasswordActivity
                        && activity !is LoginByPasswordActivity
                        && activity !is RegisterByPasswordActivity
                        && activity !is ConfirmIdentityByPasswordActivity
            }

            is BluetoothRequisite.Hardware.MissingFeature -> {
                // Each hardware requisite is satisfied by staying on its own single screen.
                activity !is MissingFeatureActivity
            }
            is BluetoothRequisite.Hardware.LocationPermission -> {
                activity !is LocationPermissionActivity
            }
            is BluetoothRequisite.Hardware.EnableLocation -> {
                activity !is EnableLocationActivity
            }

            is BluetoothRequisite.Setup.AidType -> {
                // Aid type and orientation are each tied to one screen. LeftAid and RightAid below
                // are tied to their per-ear instruction screens.
                activity !is AidTypeSelectionActivity
            }
            is BluetoothRequisite.Setup.Orientation -> {
                activity !is OrientationInstructionActivity
            }
            is BluetoothRequisite.Setup.LeftAid -> {
                activity !is HeaLeftInstructionActivity
            }
            is BluetoothRequisite.Setup.RightAid -> {
                activity !is HeaRightInstructionActivity
            }

            is BluetoothRequisite.Firmware.Update -> {
                // Only the firmware update screen suppresses the firmware redirect.
                activity !is AidFirmwareUpdateActivity
            }

            is BluetoothRequisite.Setup.ExistingFitting -> {
                activity !is ExistingFittingActivity
            }
            is BluetoothRequisite.Setup.Measurement -> {
                // Any screen of the hearing profile, preparation, practice, measurement, result or
                // error flow counts as being on the measurement flow. The user can move through it
                // without being sent back to its start.
                activity !is HearingProfileOverviewActivity
                        && activity !is PreparationIntroActivity
                        && activity !is SelectTipActivity
                        && activity !is ExistingDallaLinResultActivity
                        && activity !is PreparationCheckWifiActivity
                        && activity !is PreparationCheckAmbientSoundIntroActivity
                        && activity !is PreparationCheckAmbientSoundActivity
                        && activity !is PracticeStartActivity
                        && activity !is PracticeActivity
                        && activity !is MeasurementStartActivity
                        && activity !is MeasurementHalfwayActivity
                        && activity !is MeasurementCompleteActivity
                        && activity !is MeasurementResultActivity
                        && activity !is CustomerEditDetailsActivity
                        && activity !is PersonalizeProcessActivity
                        && activity !is ErrorResultActivity
                        && activity !is PracticeResultActivity
                        && activity !is FirstTimeActivity
                        && activity !is BatteryTooLowActivity
                        && activity !is HearingLossTooSevereActivity
                        && activity !is UnknownErrorActivity
                        && activity !is DallaLinActivity
            }

            else -> false
        }
    }

    /**
     * The single entry point for redirects: gather, check out, then act on at most one requisite
     * per call.
     */
    fun checkPrerequisites(app: App?, activity: Activity) {
        if (app == null) {
            // Without an application instance nothing is collected; the call only logs and
            // returns.
            Logger.log("Tried to check prerequisites before actually having a created application")
            return
        }
        // > gather all failed prerequisites
        val requisites = collectPrerequisites(app, InjectorHolder.injector.sharedPreferencesService)
        // The redirect acts on this returned collection, not on the raw list built above.
        val checkpoint = InjectorHolder.injector.hearingAidService.checkoutBluetoothRequisites(
            requisites
        )

        // > launch the first pending prerequisite unless its screen is already shown
        if (checkpoint.isNotEmpty()) {
            // Only the highest-priority entry is considered. Later entries are handled on a later
            // call, once this one is resolved.
            val goesOnScreen = checkpoint.first()
            // If the current activity already belongs to that entry's flow, nothing happens, and
            // lower entries are not tried instead.
            if (isNotOnScreen(activity, goesOnScreen)) {
                launchPrerequisite(activity, goesOnScreen)
                // Finishing after the launch removes the current screen. This also covers the
                // delegated aid and measurement flows, which start no CLEAR_TASK intent in
                // launchPrerequisite.
                activity.finish()
            }
        }
    }
}
