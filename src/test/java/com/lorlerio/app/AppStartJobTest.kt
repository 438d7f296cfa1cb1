package com.lorlerio.app

import android.content.Intent
import android.net.Uri
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.activities.SplashActivity
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.support.SupportActivity
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.products.VOLTMAX
import mode.AppMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import testing.storePairedAids

/**
 * Job 1: the app starts from its launcher (App.onCreate on the emulator path, then the activity
 * the manifest resolves the intent to) for a signed-in customer whose two aids setup stored, and
 * routes to the dashboard, the identity confirmation or support.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class AppStartJobTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferences get() = InjectorHolder.injector.sharedPreferencesService.preferences

    @Before
    fun signedInWithPairedAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "start@example.com")
        storePairedAids(VOLTMAX, Orientation.both)
        // The hearing test is done, so no setup step is pending.
        InjectorHolder.injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Opens the activity the manifest resolves the intent to; returns the screen it opened next. */
    private fun start(intent: Intent): Intent? {
        assertEquals(SplashActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        return shadowOf(app).nextStartedActivity
    }

    private fun launcher() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    @Test
    fun launcherOpensTheDashboardAndStoresTheAppMode() {
        val next = start(launcher())!!

        assertEquals(AidDashboardActivity::class.java.name, next.component!!.className)
        assertEquals(AppMode.NorveRo, preferences.appMode)
        // The gate lets the dashboard open: nothing of setup is pending.
        assertFalse(Robolectric.buildActivity(AidDashboardActivity::class.java, next).create().get().isFinishing)
    }

    @Test
    fun identityLinkOpensConfirmIdentity() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lorlerio://identity")).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)

        assertEquals(ConfirmIdentityByPasswordActivity::class.java.name, start(link)?.component?.className)
        assertEquals(AppMode.Unknown, preferences.appMode)
    }

    /** The confirmation opens once; back from it, the splash goes on to the dashboard. */
    @Test
    fun identityLinkOpensTheConfirmationOnceThenTheDashboard() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lorlerio://identity")).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, link).setup()
        assertEquals(ConfirmIdentityByPasswordActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        assertNull(shadowOf(app).nextStartedActivity)

        splash.pause().stop().restart().start().resume()
        assertEquals(AidDashboardActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun newConfigurationNotificationOpensSupport() {
        // A tapped push notification reaches the launcher with its data ("type" as a string).
        assertEquals(SupportActivity::class.java.name, start(launcher().putExtra("type", "1"))?.component?.className)
    }

    @Test
    fun notificationOfAnotherKindOpensTheDashboard() {
        assertEquals(AidDashboardActivity::class.java.name, start(launcher().putExtra("type", "promotion"))?.component?.className)
    }
}
