package com.lorlerio.app

import android.content.Intent
import android.net.Uri
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.activities.SplashActivity
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.products.VOLTMAX
import mode.AppMode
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
import org.robolectric.annotation.Config
import testing.signIn
import testing.startFromEmptyApp

/**
 * Job 1: the app starts from its launcher (App.onCreate on the emulator path, then the activity
 * the manifest resolves the intent to) for a signed-in customer whose two aids are paired, and
 * routes to the dashboard, the identity confirmation or support.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class AppStartJobTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector

    @Before
    fun signedInWithPairedAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "start@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.both
        for ((side, mac) in listOf(DeviceOrientation.left to "00:11:22:33:44:55", DeviceOrientation.right to "00:11:22:33:44:66")) {
            val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "L200B", name = "$side aid",
                product = "VOLTMAX", supplier = "Intricon", serial_number = "19-$mac")
            aid.device_info = HearingAidDeviceInfo(mac, side, null, null)
            injector.configurationService.rememberSynchronously(aid).toBlocking().first()
        }
        // Fitting lookup and hearing test already done, so no setup step is pending.
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Opens the activity the manifest resolves the intent to; returns what it started next. */
    private fun start(intent: Intent): Pair<android.app.Activity, String?> {
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        assertEquals(SplashActivity::class.java.name, target)
        val activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        return activity to shadowOf(app).nextStartedActivity?.component?.className
    }

    private fun launcherIntent() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun launcherOpensTheDashboardAndStoresTheAppMode() {
        val (splash, next) = start(launcherIntent())

        assertEquals(AidDashboardActivity::class.java.name, next)
        assertTrue(splash.isFinishing)
        assertEquals(AppMode.NorveRo, injector.sharedPreferencesService.preferences.appMode)
    }

    @Test
    fun identityLinkOpensConfirmIdentity() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lorlerio://identity"))
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)

        val (_, next) = start(link)

        assertEquals(ConfirmIdentityByPasswordActivity::class.java.name, next)
        assertEquals(AppMode.Unknown, injector.sharedPreferencesService.preferences.appMode)
    }

    @Test
    fun newConfigurationNotificationOpensSupport() {
        // A tapped push notification reaches the launcher with its data ("type" as a string).
        val (splash, next) = start(launcherIntent().putExtra("type", "1"))

        assertEquals(SupportActivity::class.java.name, next)
        assertFalse(splash.isFinishing)
    }
}
