package com.lorlerio.app.activities.settings

import testing.signIn
import testing.startFromEmptyApp
import android.content.Intent
import android.view.View
import android.widget.Button
import app.di.InjectorHolder
import app.viewmodels.settings.SettingsDeviceDetail
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.profile.tip.SelectTipActivity
import com.lorlerio.app.activities.setup.hea.HeaRightInstructionActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.products.VOLTMAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.lorlerio.app.StartApp
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Job 17 (device settings) from SettingsActivity / SettingsDeviceActivity: signed in on the
 * backend stand-in (127.0.0.1:8765, the app's endpoints) with a left and a right aid paired, the
 * aids stored as the setup flow stores them (configurationService.rememberSynchronously).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class DeviceSettingsJobsTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector

    @Before
    fun signInWithPairedAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "settings@example.com")

        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.both
        pair(DeviceOrientation.left, "00:11:22:33:44:55", "19-123432")
        pair(DeviceOrientation.right, "00:11:22:33:44:56", "19-123433")
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun pair(side: DeviceOrientation, mac: String, serial: String) {
        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "L200B", name = "$side aid",
            product = VOLTMAX.product, supplier = "Intricon", serial_number = serial)
        aid.device_info = HearingAidDeviceInfo(mac, side, Tip.OpenComfortTip, null)
        injector.configurationService.rememberSynchronously(aid).toBlocking().first()
    }

    private fun stored(side: DeviceOrientation): Device? =
        injector.repositories.deviceRepository.findHearingAidDevice(side, injector.repositories.customerRepository.currentCustomer())

    private fun deviceScreen(detail: SettingsDeviceDetail) =
        Robolectric.buildActivity(SettingsDeviceActivity::class.java,
            Intent(app, SettingsDeviceActivity::class.java).putExtra("aid", detail)).setup().get()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The settings tab's left-aid row opens the device screen with the same "aid" extra. */
    @Test
    fun leftAidRowOpensItsDeviceScreen() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val aidRows = settings.findViewById<android.view.ViewGroup>(R.id.aid_category)!!
        aidRows.getChildAt(0).findViewById<View>(R.id.row)!!.performClick()
        val opened = nextStarted()!!
        assertEquals(SettingsDeviceActivity::class.java.name, opened.component?.className)
        assertEquals(SettingsDeviceDetail.LeftHearingAid, opened.getSerializableExtra("aid"))
        // The device screen reads the same extra without a cast failure.
        Robolectric.buildActivity(SettingsDeviceActivity::class.java, opened).setup()
    }

    /** Change ear tip: the hearing-test state is invalidated, the tip screen opens for that side and stores the choice. */
    @Test
    fun changeTheEarTip() {
        val screen = deviceScreen(SettingsDeviceDetail.LeftHearingAid)
        screen.findViewById<View>(R.id.changeTipButton)!!.performClick()
        assertTrue(injector.configurationService.tipChanged)
        assertEquals(DallaLinStatus.ConfigurationChanged, injector.configurationService.dallaLinStatus)

        val tipIntent = nextStarted()!!
        assertEquals(SelectTipActivity::class.java.name, tipIntent.component?.className)
        assertEquals(DeviceOrientation.left, tipIntent.getSerializableExtra(DeviceOrientation::class.java.simpleName))
        val tipScreen = Robolectric.buildActivity(SelectTipActivity::class.java, tipIntent).setup().get()
        tipScreen.findViewById<View>(R.id.context_sheet)!!.findViewById<Button>(R.id.radioButtonTipWide)!!.performClick()
        ShadowLooper.idleMainLooper()
        val left = stored(DeviceOrientation.left)!!
        assertEquals(Tip.ClosedComfortTip, left.hearingAidInfo()!!.tip)
        assertEquals(Tip.ClosedComfortTip.key, left.metadata?.tip)
        assertEquals(Tip.OpenComfortTip, stored(DeviceOrientation.right)!!.hearingAidInfo()!!.tip)
        assertTrue(tipScreen.isFinishing)
        // The stand-in holds it too: an update that sends no tip gets the stored one back.
        left.metadata?.tip = null
        val remote = injector.repositories.deviceRepository
            .saveRemote(left, injector.repositories.customerRepository.currentCustomer()).toBlocking().first()
        assertEquals(Tip.ClosedComfortTip.key, remote.metadata?.tip)
    }

    /** Re-pair one side: the right aid's setup flow starts, and ends back on the right aid's screen. */
    @Test
    fun rePairTheRightAid() {
        val screen = deviceScreen(SettingsDeviceDetail.RightHearingAid)
        screen.findViewById<View>(R.id.dallaLinButton)!!.performClick()
        val flow = injector.hearingAidSetupFlow
        assertNotNull(flow)
        val pairingIntent = nextStarted()!!
        assertEquals(HeaRightInstructionActivity::class.java.name, pairingIntent.component?.className)

        // Finishing the right aid's flow brings back this screen, cleared on top, same extra.
        val pairing = Robolectric.buildActivity(HeaRightInstructionActivity::class.java, pairingIntent).setup().get()
        flow!!.completionHandler(pairing)
        val back = generateSequence { nextStarted() }.last()
        assertEquals(SettingsDeviceActivity::class.java.name, back.component?.className)
        assertEquals(SettingsDeviceDetail.RightHearingAid, back.getSerializableExtra("aid"))
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    /** Forget an aid: after the confirm dialog the blocking screen forgets the left aid only. */
    @Test
    fun forgetTheLeftAid() {
        val screen = deviceScreen(SettingsDeviceDetail.LeftHearingAid)
        screen.findViewById<View>(R.id.forgetAidButton)!!.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()

        val blocking = nextStarted()!!
        assertEquals(SettingsBlockingActivity::class.java.name, blocking.component?.className)
        assertEquals(SettingsBlockingActivity.BlockingType.ForgetAid, blocking.getSerializableExtra("blockingType"))
        assertEquals(SettingsDeviceDetail.LeftHearingAid, blocking.getSerializableExtra("aid"))

        Robolectric.buildActivity(SettingsBlockingActivity::class.java, blocking).setup()
        ShadowLooper.idleMainLooper()
        assertNull(stored(DeviceOrientation.left))
        assertNotNull(stored(DeviceOrientation.right))
        assertEquals(Orientation.rightEar, injector.configurationService.orientation)
    }

    /** Forgetting the only aid drops the orientation and the hearing-test status. */
    @Test
    fun forgettingTheOnlyAidClearsTheOrientation() {
        injector.configurationService.orientation = Orientation.leftEar
        injector.configurationService.forget(DeviceOrientation.left).subscribe({}, {})
        ShadowLooper.idleMainLooper()
        assertNull(stored(DeviceOrientation.left))
        assertNull(injector.configurationService.orientation)
        assertEquals(DallaLinStatus.NoActionTaken, injector.configurationService.dallaLinStatus)
    }
}
