package com.lorlerio.app.activities.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import app.di.InjectorHolder
import app.viewmodels.settings.SettingsDeviceDetail
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.app.views.ContextSheet
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.products.VOLTMAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testing.draw
import testing.idle
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.waitFor

/**
 * Job 17 (device settings) from SettingsActivity: signed in on the backend stand-in
 * (127.0.0.1:8765) with a left and a right aid paired and stored as setup stores them; the user
 * taps the settings rows and the aid screen's buttons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DeviceSettingsJobsTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector

    @Before
    fun signInWithPairedAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "settings@example.com")
        storePairedAids(VOLTMAX, Orientation.both)
        injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun stored(side: DeviceOrientation): Device? =
        injector.repositories.deviceRepository.findHearingAidDevice(side, injector.repositories.customerRepository.currentCustomer())

    /** The screen on top: the one below pauses when the app starts another, as on a device. */
    private var onTop: ActivityController<out Activity>? = null

    private fun <T : Activity> show(screen: ActivityController<T>): T {
        onTop?.pause()?.stop()
        onTop = screen
        return screen.setup().get()
    }

    /** The screen the app started last, opened as the system would open it. */
    private fun <T : Activity> opened(screen: Class<T>): T {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(screen.name, intent?.component?.className)
        return show(Robolectric.buildActivity(screen, intent))
    }

    /** The settings tab, then the row of that aid. */
    private fun aidScreen(label: Int): SettingsDeviceActivity {
        val settings = show(Robolectric.buildActivity(SettingsActivity::class.java))
        draw(settings, "settings")
        val rows = settings.findViewById<ViewGroup>(R.id.aid_category).children
        tap(rows.first { it.findViewById<TextView>(R.id.title)?.text == settings.getString(label) })
        return opened(SettingsDeviceActivity::class.java).also { idle(3000) }
    }

    /** Change ear tip: the tip screen opens for that side; the tip tapped is stored here and on the stand-in. */
    @Test
    fun changeTheEarTip() {
        val rightTip = stored(DeviceOrientation.right)!!.hearingAidInfo()!!.tip
        val screen = aidScreen(R.string.left_hearing_aid)
        draw(screen, "settings_left_aid")
        tap(screen.findViewById(R.id.changeTipButton))
        assertEquals(DallaLinStatus.ConfigurationChanged, injector.configurationService.dallaLinStatus)

        val tips = opened(SelectTipActivity::class.java)
        draw(tips, "settings_tip")
        tap(tips.findViewById<ContextSheet>(R.id.context_sheet).view!!.findViewById(R.id.radioButtonTipWide))
        assertTrue(waitFor { tips.isFinishing })
        val left = stored(DeviceOrientation.left)!!
        assertEquals(Tip.ClosedComfortTip, left.hearingAidInfo()!!.tip)
        assertEquals(rightTip, stored(DeviceOrientation.right)!!.hearingAidInfo()!!.tip)
        // The stand-in answers an update that sends no tip with the tip it holds.
        left.metadata?.tip = null
        val remote = injector.repositories.deviceRepository
            .saveRemote(left, injector.repositories.customerRepository.currentCustomer()).toBlocking().first()
        assertEquals(Tip.ClosedComfortTip.key, remote.metadata?.tip)
    }

    /**
     * Forget the right aid, then set it up again from its screen: the right aid is paired anew and
     * the flow ends back on the right aid's screen; the left aid stays.
     */
    @Test
    fun forgetTheRightAidAndPairItAgain() {
        val leftAid = stored(DeviceOrientation.left)!!.hearingAidInfo()!!.macAddress
        val rightAid = stored(DeviceOrientation.right)!!.hearingAidInfo()!!.macAddress
        val screen = aidScreen(R.string.right_hearing_aid)
        val shown = onTop!!
        draw(screen, "settings_right_aid")
        tap(screen.findViewById(R.id.forgetAidButton))
        tap((ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        opened(SettingsBlockingActivity::class.java)
        assertTrue(waitFor { stored(DeviceOrientation.right) == null })
        assertEquals(Orientation.leftEar, injector.configurationService.orientation)

        // The blocking screen closes: back on the aid screen, which now offers to set the side up.
        onTop!!.pause().stop().destroy()
        onTop = shown.restart().start().resume()
        idle(3000)
        draw(screen, "settings_right_aid_forgotten")
        tap(screen.findViewById(R.id.dallaLinButton))
        val pairing = opened(HeaRightInstructionActivity::class.java)
        val step = { pairing.supportFragmentManager.findFragmentById(R.id.input_container)!!.requireView() }
        listOf(R.id.next_button, R.id.confirm_button).forEach {
            tap((step().findViewById<ContextSheet>(R.id.context_sheet)?.view ?: step()).findViewById<View>(it))
        }
        assertTrue(waitFor { stored(DeviceOrientation.right) != null })
        assertNotEquals(rightAid, stored(DeviceOrientation.right)!!.hearingAidInfo()!!.macAddress)
        assertEquals(leftAid, stored(DeviceOrientation.left)!!.hearingAidInfo()!!.macAddress)
        assertEquals(Orientation.both, injector.configurationService.orientation)
        val back = generateSequence { shadowOf(app).nextStartedActivity }.last()
        assertEquals(SettingsDeviceActivity::class.java.name, back.component?.className)
        assertEquals(SettingsDeviceDetail.RightHearingAid, back.getSerializableExtra("aid"))
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    /** Back on the settings tab and on an aid's screen leaves the screen: none stays blank. */
    @Test
    fun backLeavesTheSettingsScreens() {
        for (screen in listOf(show(Robolectric.buildActivity(SettingsActivity::class.java)), aidScreen(R.string.left_hearing_aid))) {
            screen.onBackPressedDispatcher.onBackPressed()
            assertTrue(screen.isFinishing)
        }
    }

    /** Forgetting the only aid drops the orientation and the hearing-test status. */
    @Test
    fun forgettingTheOnlyAidClearsTheOrientation() {
        injector.configurationService.orientation = Orientation.leftEar
        injector.configurationService.forget(DeviceOrientation.left).subscribe({}, {})
        idle()
        assertNull(stored(DeviceOrientation.left))
        assertNull(injector.configurationService.orientation)
        assertEquals(DallaLinStatus.NoActionTaken, injector.configurationService.dallaLinStatus)
    }
}
