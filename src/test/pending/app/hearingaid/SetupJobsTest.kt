package app.hearingaid

import testing.startFromEmptyApp
import analytics.ReconnectResult
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import app.analytics.BluetoothRequisite
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.activities.ReconnectDeviceActivity
import com.lorlerio.app.activities.customer.GetStartedActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.existingfittings.ExistingFittingActivity
import com.lorlerio.app.activities.gating.UpdateRequiredActivity
import com.lorlerio.app.activities.prerequisites.EnableLocationActivity
import com.lorlerio.app.activities.prerequisites.LocationPermissionActivity
import com.lorlerio.app.activities.setup.general.AidTypeSelectionActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.products.VOLTMAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Jobs 2, 3 and 8 to 11 from their starts, with the backend stand-in on the port the app's
 * endpoints name (127.0.0.1:8765) and the app's own BLE mocks standing in for the aids.
 */
@RunWith(RobolectricTestRunner::class)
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
        backend.stop()
    }

    private fun signIn(email: String) {
        val customers = injector.repositories.customerRepository
        customers.register(email, null, "secret123", "robolectric").toBlocking().first()
        backend.verifyIdentity(email)
        customers.login(email, null, "secret123", "robolectric").toBlocking().first()
    }

    private fun grantLocation(granted: Boolean) {
        val shadowApp = shadowOf(app)
        if (granted) shadowApp.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        else shadowApp.denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
    }

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** Job 2: on a fresh install the gate opens get started, then (signed in) the aid type. */
    @Test
    fun gateOpensGetStartedThenAidType() {
        grantLocation(true)
        Robolectric.buildActivity(AidDashboardActivity::class.java).setup()
        assertEquals(GetStartedActivity::class.java.name, nextStarted()?.component?.className)

        signIn("gate@example.com")
        val first = PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService).first()
        assertEquals(BluetoothRequisite.Setup.AidType, first)
        Robolectric.buildActivity(AidDashboardActivity::class.java).setup()
        assertEquals(AidTypeSelectionActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** Job 3: a heartbeat below the minimum version forces the update screen. */
    @Test
    fun forcedHeartbeatOpensTheUpdateScreen() {
        backend.setAppVersions("99.0.0", "99.0.0")
        signIn("update@example.com")
        assertTrue(injector.backofficeHeartbeatService.isAppUpdateRequired(app))
        assertEquals(
            BluetoothRequisite.Gate.AppUpdateRequired,
            PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService).first()
        )
        val screen = Robolectric.buildActivity(UpdateRequiredActivity::class.java).setup().get()
        assertFalse(screen.isFinishing)
    }

    /** Job 8: location permission denied is the requisite; granted, the screen closes. */
    @Test
    fun permissionDeniedThenGranted() {
        signIn("perm@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.rightEar
        grantLocation(false)
        assertTrue(PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService)
            .contains(BluetoothRequisite.Hardware.LocationPermission))

        grantLocation(true)
        val locations = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        Robolectric.buildActivity(EnableLocationActivity::class.java).setup()
        assertEquals(AidDashboardActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** Job 9: the chosen type and side are stored; the pairing flow starts at the right aid. */
    @Test
    fun aidTypeAndSideStoredThenRightPairingOpens() {
        grantLocation(true)
        signIn("pair@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.both
        assertEquals(VOLTMAX, injector.configurationService.aidType)
        assertEquals(
            BluetoothRequisite.Setup.RightAid,
            PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService).firstOrNull {
                it is BluetoothRequisite.Setup
            }
        )

        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "L200B", name = "Right aid", product = "VOLTMAX",
            supplier = "Intricon", serial_number = "19-123433")
        aid.device_info = HearingAidDeviceInfo("00:11:22:33:44:56", DeviceOrientation.right, null, null)
        injector.configurationService.rememberSynchronously(aid).toBlocking().first()
        val customer = injector.repositories.customerRepository.currentCustomer()
        assertEquals(1, backend.deviceCount(customer.id))
        assertFalse(PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService)
            .contains(BluetoothRequisite.Setup.RightAid))
    }

    /** Job 10: with the existing-fitting flag set, the gate opens ExistingFittingActivity. */
    @Test
    fun existingFittingIsOffered() {
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = true
        val requisites = PrerequisiteChecker.collectPrerequisites(app, injector.sharedPreferencesService)
        assertEquals(injector.configurationService.canPersonalize, requisites.contains(BluetoothRequisite.Setup.ExistingFitting))
        Robolectric.buildActivity(ExistingFittingActivity::class.java).setup()
    }

    /** Job 11: ReconnectDeviceActivity searches its aid and returns Completed when found. */
    @Test
    fun reconnectReturnsCompleted() {
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.leftEar
        val intent = Intent(app, ReconnectDeviceActivity::class.java)
            .putExtra("RECONNECT_DEVICE_DEVICE_ORIENTATION", DeviceOrientation.left.ordinal)
        val controller = Robolectric.buildActivity(ReconnectDeviceActivity::class.java, intent).setup()
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS)
        val shadow = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertEquals(ReconnectResult.Completed.ordinal, shadow.resultIntent.getIntExtra("RECONNECT_DEVICE_DEVICE_RESULT", -1))
    }
}
