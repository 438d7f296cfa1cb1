package app.hearingaid

import testing.signIn
import testing.startFromEmptyApp
import analytics.ReconnectResult
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.view.View
import app.aid.bluetooth.BluetoothAidServiceImpl
import app.aid.bluetooth.ProductScanService
import app.analytics.BluetoothRequisite
import app.analytics.StopAction
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
import com.lorlerio.app.views.ContextSheet
import com.lorlerio.app.activities.ReconnectDeviceActivity
import com.lorlerio.app.activities.customer.GetStartedActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.existingfittings.ExistingFittingActivity
import com.lorlerio.app.activities.gating.UpdateRequiredActivity
import com.lorlerio.app.activities.prerequisites.EnableLocationActivity
import com.lorlerio.app.activities.prerequisites.LocationPermissionActivity
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.app.activities.setup.general.OrientationInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaLeftInstructionActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import onboarding.NextSkipFragment
import app.setup.fragments.AidTypeFragment
import app.setup.fragments.OrientationFragment
import app.setup.fragments.StopInstructionFragment
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.services.mock.MockBluetoothProvider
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
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Jobs 2, 3 and 8 to 11 from their starts, with the backend stand-in on the port the app's
 * endpoints name (127.0.0.1:8765) and the app's own BLE mocks standing in for the aids (the app
 * started as on an emulator image, so its injector takes the MockBluetoothProvider path).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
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
        injector.hearingAidService.norveRoGroupObservable = null
        backend.stop()
    }

    private fun signIn(email: String): Customer {
        val customers = injector.repositories.customerRepository
        signIn(backend, email)
        return customers.currentCustomer()
    }

    private fun waitFor(seconds: Int = 20, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
            Thread.sleep(10)
        }
        return condition()
    }

    private fun <T> await(observable: Observable<T>): T {
        val results = mutableListOf<T>()
        val errors = mutableListOf<Throwable>()
        observable.first().subscribe({ results.add(it) }, { errors.add(it) })
        waitFor { results.isNotEmpty() || errors.isNotEmpty() }
        if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
        return results.first()
    }

    /** A mock aid of that side found by the app's BLE service, connected and remembered. */
    private fun pairMockAid(side: DeviceOrientation, product: Product): IAid {
        val provider = MockBluetoothProvider()
        val service = BluetoothAidServiceImpl(ProductScanService(provider), provider)
        val aid = await(service.aid(side, arrayOf(product), emptyList(), AndroidSchedulers.mainThread()))
        await(aid.connect())
        injector.configurationService.rememberSynchronously(await(aid.aidInformation())).toBlocking().first()
        return aid
    }

    /** Signed in, a right VOLT MAX paired and stored, nothing else outstanding. */
    private fun setUpRightAid(email: String): IAid {
        signIn(email)
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.rightEar
        val aid = pairMockAid(DeviceOrientation.right, VOLTMAX)
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.hearingAidService.norveRoGroupObservable =
            Observable.just<IAidGroup<*>>(AidGroup<IAid>(Orientation.rightEar, null, aid))
        return aid
    }

    private fun requisites() = PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService)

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
        assertEquals(BluetoothRequisite.Setup.AidType, requisites().first())
        assertEquals(AidTypeSelectionActivity::class.java.name, openDashboard()?.component?.className)
    }

    /** Job 3: a heartbeat below the minimum version forces the update screen, with no snooze. */
    @Test
    fun forcedHeartbeatOpensTheUpdateScreen() {
        setUpRightAid("update@example.com")
        backend.setAppVersions("99.0.0", "99.0.0")
        try {
            assertEquals(UpdateRequiredActivity::class.java.name, openDashboard()?.component?.className)
            assertTrue(injector.backofficeHeartbeatService.isAppUpdateRequired(app))
            assertEquals(HeartbeatUiResponse.ForceUpgrade,
                injector.backofficeHeartbeatService.determineUIResponse(AppVersionHeartbeatService.cachedResponse))
            assertEquals(BluetoothRequisite.Gate.AppUpdateRequired, requisites().first())

            val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java).setup().get()
            assertFalse(screen.isFinishing)
            assertEquals(View.GONE, screen.findViewById<View>(R.id.snooze_notification).visibility)
        } finally {
            // The answer is cached for the process; asking again drops it before the request.
            injector.backofficeHeartbeatService.getBackofficeHeartbeat("3.8.0")
        }
    }

    /** Job 3: a gentle heartbeat opens the update screen; snoozing stores the next check date. */
    @Test
    fun gentleHeartbeatIsSnoozed() {
        setUpRightAid("gentle@example.com")
        backend.setAppVersions("99.0.0", "0.0.0")
        assertEquals(UpdateRequiredActivity::class.java.name, openDashboard()?.component?.className)
        assertFalse(injector.backofficeHeartbeatService.isAppUpdateRequired(app))

        val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.snooze_notification).performClick()
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)

        val stats = injector.repositories.mobileAppVersionHeartbeatRepository.getLatestStats()!!
        assertTrue(stats.check_again_at!!.after(java.util.Date()))
        assertEquals(HeartbeatUiResponse.Ignore,
            injector.backofficeHeartbeatService.determineUIResponse(AppVersionHeartbeatService.cachedResponse))
        assertFalse(injector.backofficeHeartbeatService.shouldRunHeartbeat(app))
    }

    /** Job 8: location permission denied opens its screen; granted, the screen closes. */
    @Test
    fun permissionDeniedThenGranted() {
        setUpRightAid("perm@example.com")
        // A phone rather than an emulator image: the gate checks the hardware.
        ShadowBuild.reset()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        grantLocation(false)
        val asked = openDashboard()
        assertEquals(LocationPermissionActivity::class.java.name, asked?.component?.className)

        val screen = Robolectric.buildActivity(LocationPermissionActivity::class.java, asked).setup().get()
        screen.findViewById<View>(R.id.actionButton).performClick()
        val request = shadowOf(screen).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        grantLocation(true)
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
        assertFalse(requisites().contains(BluetoothRequisite.Hardware.LocationPermission))
        while (nextStarted() != null) Unit

        // Location off: its screen stays until location is on again.
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val enable = Robolectric.buildActivity(EnableLocationActivity::class.java).setup()
        assertEquals(null, nextStarted())
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        enable.pause().resume()
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** Job 9: type and side chosen on their screens; the gate pairs the right then the left aid. */
    @Test
    fun aidTypeAndSideChosenThenBothAidsPairedAndSaved() {
        val customer = signIn("pair@example.com")
        val typeScreen = Robolectric.buildActivity(AidTypeSelectionActivity::class.java).setup().get()
        waitFor(1) { false }
        typeScreen.findViewById<ContextSheet>(R.id.context_sheet).view!!.findViewById<View>(R.id.btnVoltMax).performClick()
        assertEquals(VOLTMAX, injector.configurationService.aidType)

        // The gate asks for the side next; both ears are tapped and the dashboard opens again.
        val sideIntent = openDashboard()
        assertEquals(OrientationInstructionActivity::class.java.name, sideIntent?.component?.className)
        val sideScreen = Robolectric.buildActivity(OrientationInstructionActivity::class.java, sideIntent).setup().get()
        sideScreen.findViewById<ContextSheet>(R.id.context_sheet).view!!.findViewById<View>(R.id.btnBothEars).performClick()
        assertEquals(Orientation.both, injector.configurationService.orientation)
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)

        listOf(DeviceOrientation.right to HeaRightInstructionActivity::class.java,
            DeviceOrientation.left to HeaLeftInstructionActivity::class.java).forEachIndexed { paired, (side, screen) ->
            val intent = openDashboard()
            assertEquals(screen.name, intent?.component?.className)
            assertEquals(StopAction.Restart, intent?.getSerializableExtra(StopAction::class.java.simpleName))
            val setup = Robolectric.buildActivity(screen, intent).setup().get()
            val step = { setup.supportFragmentManager.findFragmentById(R.id.input_container)!! }
            assertEquals(side, (step() as OrientationFragment).orientation)
            // The user walks the steps: orientation, find, search (the mock aid), set up (stored).
            listOf(R.id.next_button, R.id.confirm_button).forEach {
                val view = step().requireView()
                (view.findViewById<ContextSheet>(R.id.context_sheet)?.view ?: view).findViewById<View>(it).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertTrue("at ${step()}", waitFor {
                injector.repositories.deviceRepository.findDevice(side, customer) != null &&
                    backend.deviceCount(customer.id) == paired + 1 })
        }
        assertEquals(Orientation.both, injector.configurationService.orientation)
        assertTrue(requisites().none { it == BluetoothRequisite.Setup.LeftAid || it == BluetoothRequisite.Setup.RightAid })
    }

    /** The stop instruction shown after a type is tapped can be cancelled: the type is forgotten. */
    @Test
    fun stopInstructionCancelForgetsTheType() {
        signIn("stop@example.com")
        val typeScreen = Robolectric.buildActivity(AidTypeSelectionActivity::class.java).setup().get()
        val step = { typeScreen.supportFragmentManager.findFragmentById(R.id.input_container)!! }
        val sheet = { step().requireView().findViewById<ContextSheet>(R.id.context_sheet).view!! }
        sheet().findViewById<View>(R.id.btnVoltMax).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(step() is StopInstructionFragment)
        sheet().findViewById<View>(StopAction.Stop.resourceId()).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(injector.configurationService.aidType)
        assertTrue(step() is AidTypeFragment)
    }

    /** The pairing screens' stop entry asks to restart, then forgets type and side and reopens the type choice. */
    @Test
    fun pairingRestartForgetsTypeAndSide() {
        signIn("restart@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.rightEar
        val setup = Robolectric.buildActivity(HeaRightInstructionActivity::class.java, openDashboard()).setup().get()
        val step = setup.supportFragmentManager.findFragmentById(R.id.input_container)!!.requireView()
        step.findViewById<ContextSheet>(R.id.context_sheet).view!!.findViewById<View>(StopAction.Restart.actionRes()).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue(waitFor { injector.configurationService.aidType == null && injector.configurationService.orientation == null })
        assertEquals(AidTypeSelectionActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** A left aid paired after a right-ear setup makes the setup both ears. */
    @Test
    fun oppositeAidMakesTheSetupBothEars() {
        setUpRightAid("opposite@example.com")
        pairMockAid(DeviceOrientation.left, VOLTMAX)
        assertEquals(Orientation.both, injector.configurationService.orientation)
    }

    /**
     * Job 10: a completed fitting on the stand-in is found after pairing and written to the aid:
     * the hearing test then counts as done and the flow moves past the fitting step.
     */
    @Test
    fun existingFittingIsFoundAndWritten() {
        val customer = signIn("fitting@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.rightEar
        val aid = pairMockAid(DeviceOrientation.right, VOLTMAX)
        injector.hearingAidService.norveRoGroupObservable =
            Observable.just<IAidGroup<*>>(AidGroup<IAid>(Orientation.rightEar, null, aid))
        // A hearing test and its fitting from an earlier install, on the stand-in.
        val measurements = listOf(500, 1000, 2000, 4000).zip(listOf(30, 40, 55, 65)) { hz, db ->
            AudiogramMeasurement(hz, "", "right", "", db)
        }
        val result = injector.repositories.dallaLinResultRepository
            .store(DallaLinResult(audiogram_measurements = measurements), customer).toBlocking().first()
        injector.repositories.fittingRepository.createFitting(customer, Orientation.rightEar,
            FittingType.auto, result, FittingSessionGenerator().generateSessionId()).toBlocking().first()
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = true
        assertTrue(requisites().contains(BluetoothRequisite.Setup.ExistingFitting))
        assertFalse(injector.configurationService.dallaLinStatus == DallaLinStatus.Completed)

        val screen = Robolectric.buildActivity(ExistingFittingActivity::class.java).setup().get()
        assertTrue("at ${screen.supportFragmentManager.findFragmentById(R.id.input_container)}",
            waitFor { injector.configurationService.dallaLinStatus == DallaLinStatus.Completed })
        assertTrue(screen.supportFragmentManager.findFragmentById(R.id.input_container) is NextSkipFragment)
    }

    /** Job 11: ReconnectDeviceActivity finds its (stored) aid again and returns Completed. */
    @Test
    fun reconnectReturnsCompleted() {
        signIn("reconnect@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.leftEar
        pairMockAid(DeviceOrientation.left, VOLTMAX)
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false

        val intent = Intent(app, ReconnectDeviceActivity::class.java)
            .putExtra("RECONNECT_DEVICE_DEVICE_ORIENTATION", DeviceOrientation.left.ordinal)
        val controller = Robolectric.buildActivity(ReconnectDeviceActivity::class.java, intent).setup()
        assertTrue(waitFor { controller.get().isFinishing })
        val shadow = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(ReconnectResult.Completed.ordinal, shadow.resultIntent.getIntExtra("RECONNECT_DEVICE_DEVICE_RESULT", -1))
    }
}
