package app.hearingaid

import analytics.ReconnectResult
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
import com.lorlerio.app.activities.ReconnectDeviceActivity
import com.lorlerio.app.activities.customer.GetStartedActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.existingfittings.ExistingFittingActivity
import com.lorlerio.app.activities.gating.UpdateRequiredActivity
import com.lorlerio.app.activities.prerequisites.EnableLocationActivity
import com.lorlerio.app.activities.prerequisites.LocationPermissionActivity
import com.lorlerio.app.activities.prerequisites.MissingFeatureActivity
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.app.activities.setup.general.OrientationInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaLeftInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.app.views.ContextSheet
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.products.VOLTMAX
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import testing.allViews
import testing.await
import testing.draw
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.waitFor

/**
 * Jobs 2, 3 and 8 to 11 from their starts, with the backend stand-in on the port the app's
 * endpoints name (127.0.0.1:8765) and the app's own BLE mocks standing in for the aids (the app
 * started as on an emulator image, so its injector takes the MockBluetoothProvider path).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SetupJobsTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector

    @Before
    fun startBackend() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
    }

    @After
    fun stopBackend() {
        // The app keeps the last heartbeat answer for the process: a new request drops it.
        if (AppVersionHeartbeatService.cachedResponse != null) injector.backofficeHeartbeatService.getBackofficeHeartbeat("3.8.0")
        backend.stop()
    }

    private fun signIn(email: String): Customer {
        signIn(backend, email)
        return injector.repositories.customerRepository.currentCustomer()
    }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Opens the dashboard and returns the first screen it (or the gate) starts. */
    private fun openDashboard(): Intent? {
        val controller = Robolectric.buildActivity(AidDashboardActivity::class.java).create()
        // As on Android, a screen finished in onCreate (the gate's redirect) is not started.
        if (!controller.get().isFinishing) controller.start().postCreate(null).resume().visible()
        var started: Intent? = null
        waitFor(5) { if (started == null) started = nextStarted(); started != null }
        // The gate checks again on resume: drop the repeats.
        while (nextStarted() != null) Unit
        return started
    }

    /** The screen that intent starts, opened as Android opens it. */
    private fun <T : Activity> open(screen: Class<T>, intent: Intent?): T {
        assertEquals(screen.name, intent?.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** An entry of the step's context sheet, as the user sees it. */
    private fun onSheet(screen: Activity, id: Int): View =
        screen.findViewById<ContextSheet>(R.id.context_sheet).view!!.findViewById(id)

    private fun grantLocation(granted: Boolean) {
        val shadowApp = shadowOf(app)
        if (granted) shadowApp.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        else shadowApp.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    /** Job 2: on a fresh install the gate opens get started, then (signed in) the aid type. */
    @Test
    fun gateOpensGetStartedThenAidType() {
        assertEquals(GetStartedActivity::class.java.name, openDashboard()?.component?.className)
        signIn("gate@example.com")
        assertEquals(AidTypeSelectionActivity::class.java.name, openDashboard()?.component?.className)
    }

    /** Job 3: a heartbeat below the minimum version forces the update screen, with no snooze. */
    @Test
    fun forcedHeartbeatOpensTheUpdateScreen() {
        signIn("update@example.com")
        storePairedAids(VOLTMAX, Orientation.rightEar)
        backend.setAppVersions("99.0.0", "99.0.0")
        val screen = open(UpdateRequiredActivity::class.java, openDashboard())
        draw(screen, "update_required")
        assertEquals("Update required", screen.findViewById<TextView>(R.id.headline).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.snooze_notification).visibility)

        tap(screen.findViewById(R.id.open_play_store))
        val started = generateSequence { nextStarted() }.toList()
        assertTrue(started.any { it.`package` == "com.android.vending" })
        assertTrue(started.any { it.component?.className == AidDashboardActivity::class.java.name })
        // The dashboard sends the user back to the update screen.
        assertEquals(UpdateRequiredActivity::class.java.name, openDashboard()?.component?.className)
    }

    /** Job 3: a gentle heartbeat opens the update screen; snoozing stores the next check date. */
    @Test
    fun gentleHeartbeatIsSnoozed() {
        signIn("gentle@example.com")
        storePairedAids(VOLTMAX, Orientation.rightEar)
        backend.setAppVersions("99.0.0", "0.0.0")
        val screen = open(UpdateRequiredActivity::class.java, openDashboard())
        draw(screen, "update_available")

        tap(screen.findViewById(R.id.snooze_notification))
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
        val stats = injector.repositories.mobileAppVersionHeartbeatRepository.getLatestStats()!!
        assertTrue(stats.check_again_at!!.after(Date()))
        assertNull(openDashboard())
    }

    /** Job 3: with no update due the stand-in answers 204: the stats are stored, nothing is thrown. */
    @Test
    fun heartbeatWithNoUpdateDueStoresItsStats() {
        signIn("current@example.com")
        storePairedAids(VOLTMAX, Orientation.rightEar)
        val log = ByteArrayOutputStream()
        val err = System.err
        System.setErr(PrintStream(log, true))
        try {
            assertNull(openDashboard())
        } finally {
            System.setErr(err)
        }
        val stats = injector.repositories.mobileAppVersionHeartbeatRepository.getLatestStats()
        assertNotNull(stats?.last_checked_at)
        assertFalse(log.toString(), log.toString().contains("Exception"))
    }

    /** Job 8: no BLE closes the app; location permission asked, then location switched on. */
    @Test
    fun bluetoothAndLocationPrerequisites() {
        signIn("perm@example.com")
        storePairedAids(VOLTMAX, Orientation.rightEar)
        // A phone rather than an emulator image: the gate checks the hardware.
        ShadowBuild.reset()
        val missing = open(MissingFeatureActivity::class.java, openDashboard())
        tap(missing.findViewById(R.id.action_button))
        assertTrue(missing.isFinishing)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        grantLocation(false)
        val screen = open(LocationPermissionActivity::class.java, openDashboard())
        tap(screen.findViewById(R.id.actionButton))
        val request = shadowOf(screen).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The system's answer: granted.
        grantLocation(true)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)

        // Location off: its screen opens the settings and stays until location is on again.
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val enableIntent = openDashboard()
        val enable = Robolectric.buildActivity(EnableLocationActivity::class.java, enableIntent).setup()
        assertEquals(EnableLocationActivity::class.java.name, enableIntent?.component?.className)
        tap(enable.get().findViewById(R.id.close_button))
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted()?.action)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        enable.pause().resume()
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** Job 9: type and side chosen on their screens; the gate pairs the right then the left aid. */
    @Test
    fun aidTypeAndSideChosenThenBothAidsPairedAndSaved() {
        val customer = signIn("pair@example.com")
        val typeScreen = open(AidTypeSelectionActivity::class.java, openDashboard())
        draw(typeScreen, "aid_type")
        assertEquals(1, allViews(typeScreen.window.decorView).count { it.id == R.id.btnVoltMax })
        tap(onSheet(typeScreen, R.id.btnVoltMax))
        assertEquals(VOLTMAX, injector.configurationService.aidType)
        tap(onSheet(typeScreen, R.id.stop_instructions))

        val sideScreen = open(OrientationInstructionActivity::class.java, nextStarted())
        draw(sideScreen, "ear_side")
        tap(onSheet(sideScreen, R.id.btnBothEars))
        assertEquals(Orientation.both, injector.configurationService.orientation)
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)

        listOf(DeviceOrientation.right to HeaRightInstructionActivity::class.java,
            DeviceOrientation.left to HeaLeftInstructionActivity::class.java).forEachIndexed { paired, (side, screen) ->
            val setup = open(screen, openDashboard())
            // The user walks the steps: orientation, find, search (the mock aid), set up (stored).
            tap(onSheet(setup, R.id.next_button))
            if (paired == 0) draw(setup, "pairing")
            tap(setup.findViewById(R.id.confirm_button))
            assertTrue(waitFor {
                injector.repositories.deviceRepository.findDevice(side, customer) != null &&
                    backend.deviceCount(customer.id) == paired + 1 })
        }
        assertEquals(Orientation.both, injector.configurationService.orientation)
        // Pairing done, the gate looks for an earlier fitting (job 10).
        assertEquals(ExistingFittingActivity::class.java.name, openDashboard()?.component?.className)
    }

    /** The stop instruction shown after a type is tapped can be cancelled: the type is forgotten. */
    @Test
    fun stopInstructionCancelForgetsTheType() {
        signIn("stop@example.com")
        val typeScreen = open(AidTypeSelectionActivity::class.java, openDashboard())
        tap(onSheet(typeScreen, R.id.btnVoltMax))
        tap(onSheet(typeScreen, R.id.stop_cancel))
        assertNull(injector.configurationService.aidType)
        tap(onSheet(typeScreen, R.id.btnVoltMax2))
    }

    /** The pairing screens' stop entry asks to restart, then forgets type and side and reopens the type choice. */
    @Test
    fun pairingRestartForgetsTypeAndSide() {
        signIn("restart@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.rightEar
        val setup = open(HeaRightInstructionActivity::class.java, openDashboard())
        tap(onSheet(setup, R.id.info_button))
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(waitFor { injector.configurationService.aidType == null && injector.configurationService.orientation == null })
        assertEquals(AidTypeSelectionActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** Job 10: a fitting of an earlier install, found on the stand-in after pairing, is written to the aid. */
    @Test
    fun existingFittingIsFoundAndWritten() {
        val customer = signIn("fitting@example.com")
        val aid = storePairedAids(VOLTMAX, Orientation.rightEar).single()
        // A hearing test and its fitting from an earlier install, on the stand-in.
        val measurements = listOf(500, 1000, 2000, 4000).zip(listOf(30, 40, 55, 65)) { hz, db ->
            AudiogramMeasurement(hz, "", "right", "", db)
        }
        val result = injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()
        val fitting = injector.repositories.fittingRepository.createFitting(customer, Orientation.rightEar,
            FittingType.auto, result, FittingSessionGenerator().generateSessionId()).toBlocking().first().single()
        // As pairing leaves it.
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = true

        val screen = open(ExistingFittingActivity::class.java, openDashboard())
        assertTrue(waitFor { injector.configurationService.dallaLinStatus == DallaLinStatus.Completed })
        assertEquals(fitting.id.toString(), await((aid as IUpdatableAid).readTuningHash()))
        tap(onSheet(screen, R.id.setup_next_button))
        tap(onSheet(screen, R.id.setup_next_button))
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
        assertFalse(injector.sharedPreferencesService.devices.shouldCheckForExistingFittings)
    }

    private fun reconnect(side: DeviceOrientation) = Robolectric.buildActivity(ReconnectDeviceActivity::class.java,
        Intent(app, ReconnectDeviceActivity::class.java).putExtra("RECONNECT_DEVICE_DEVICE_ORIENTATION", side.ordinal)).setup().get()

    private fun assertCompleted(screen: Activity) {
        assertTrue(waitFor { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals(ReconnectResult.Completed.ordinal,
            shadowOf(screen).resultIntent.getIntExtra("RECONNECT_DEVICE_DEVICE_RESULT", -1))
    }

    /** Job 11: ReconnectDeviceActivity finds its (stored) aid again and returns Completed. */
    @Test
    fun reconnectReturnsCompleted() {
        signIn("reconnect@example.com")
        storePairedAids(VOLTMAX, Orientation.leftEar)
        assertCompleted(reconnect(DeviceOrientation.left))
    }

    /** Job 11: an aid that isn't there (the right, in a left-ear setup) shows help and retry; once it is, retry finds it. */
    @Test
    fun reconnectNotFoundThenRetry() {
        signIn("retry@example.com")
        storePairedAids(VOLTMAX, Orientation.leftEar)
        val screen = reconnect(DeviceOrientation.right)
        assertTrue(waitFor { screen.findViewById<ContextSheet>(R.id.context_sheet).view?.findViewById<View>(R.id.button_primary) != null })
        draw(screen, "reconnect_not_found")

        tap(onSheet(screen, R.id.button_left))
        assertEquals(app.getString(R.string.support_faq_setup), nextStarted()?.dataString)
        storePairedAids(VOLTMAX, Orientation.both)
        tap(onSheet(screen, R.id.button_primary))
        assertCompleted(screen)
    }
}
