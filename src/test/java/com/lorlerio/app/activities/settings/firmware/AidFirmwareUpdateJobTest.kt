package com.lorlerio.app.activities.settings.firmware

import testing.startFromEmptyApp
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di.InjectorHolder
import app.firmware.AidFirmwareUpdateFragment
import app.firmware.FirmwareErrorFragment
import app.firmware.FirmwareUpdateFragment
import app.firmware2.FirmwareUpdateViewModel
import app.firmware2.FirmwareUpdateViewModelFactory
import app.update.FirmwareUpdateState
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.products.VOLTMAX2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.lorlerio.app.StartApp
import java.time.Duration

/**
 * Job 20 from AidFirmwareUpdateActivity: signed in on the backend stand-in (the app's endpoints,
 * 127.0.0.1:8765) with a left VOLT MAX 2 aid paired (the app's BLE mock, emulator path) whose
 * firmware is older than the release the backend publishes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class AidFirmwareUpdateJobTest {
    private lateinit var backend: BackendServer
    private val injector get() = InjectorHolder.injector
    private val image = ByteArray(1000) { (it * 5 + 1).toByte() }

    @Before
    fun signInWithAnOutdatedAid() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        injector.repositories.customerRepository
            .register("firmware@example.com", null, "secret123", "robolectric").toBlocking().first()
        injector.configurationService.setAidType(VOLTMAX2)
        injector.configurationService.orientation = Orientation.leftEar
        val aid = Device(device_type = DeviceTypes.HearingAid.type, model = "MARBLE23", name = "left aid",
            product = "VOLT MAX 2", supplier = "Intricon", serial_number = "23-000001")
        aid.software_version = "1.0.0"
        aid.device_info = HearingAidDeviceInfo("00:11:22:33:44:57", DeviceOrientation.left, Tip.OpenComfortTip, null)
        injector.configurationService.rememberSynchronously(aid).toBlocking().first()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun idleUntil(condition: () -> Boolean) {
        var rounds = 0
        while (!condition() && rounds++ < 600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        val model = FirmwareUpdateViewModelFactory().create(FirmwareUpdateViewModel::class.java)
        assertTrue("timed out at ${model.getStatusLiveData().value} ${model.getProgress2()}, last error ${model.getLastError()}", condition())
    }

    private fun AidFirmwareUpdateActivity.step(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.input_container)

    /** Walks the flow to the confirm screen and presses its start button. */
    private fun startTheUpdate(): AidFirmwareUpdateActivity {
        val release = injector.repositories.aidFirmwareRepository.fetchLatestRelease("marble23", "1.0.0").toBlocking().first()
        assertEquals("2.0.0", release.version)
        val activity = Robolectric.buildActivity(AidFirmwareUpdateActivity::class.java).setup().get()
        idleUntil { activity.step() != null }
        var steps = 0
        while (activity.step() !is AidFirmwareUpdateFragment && steps++ < 8) {
            activity.next()
            shadowOf(Looper.getMainLooper()).idle()
        }
        activity.step()!!.requireView().findViewById<View>(R.id.start_firmware_upgrade_button).performClick()
        return activity
    }

    @Test
    fun releaseIsDownloadedAndSentToTheAidAndSuccessIsShown() {
        backend.publishRelease("MARBLE23", "2.0.0", "SmartAid_sws_hdx.enc", image)
        val activity = startTheUpdate()
        val model = ViewModelProvider(activity, FirmwareUpdateViewModelFactory()).get(FirmwareUpdateViewModel::class.java)

        idleUntil { activity.step() is FirmwareUpdateFragment }
        assertEquals(FirmwareUpdateState.UploadingFirmwareSucceeded, model.getStatusLiveData().value)
        assertEquals(100, model.getProgress2())
    }

    @Test
    fun aFailedDownloadShowsTheErrorScreen() {
        // The archive lacks the image the app looks for, so no image ever reaches the aid.
        backend.publishRelease("MARBLE23", "2.0.0", "readme.txt", image)
        val activity = startTheUpdate()

        idleUntil { activity.step() is FirmwareErrorFragment }
        val model = ViewModelProvider(activity, FirmwareUpdateViewModelFactory()).get(FirmwareUpdateViewModel::class.java)
        assertEquals(FirmwareUpdateState.Failed, model.getStatusLiveData().value)
    }
}
