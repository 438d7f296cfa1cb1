package com.lorlerio.app.activities.settings.firmware

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.di.InjectorHolder
import app.firmware.AidFirmwareUpdateFragment
import app.firmware.FirmwareErrorFragment
import app.firmware.FirmwareUpdateFragment
import app.firmware.StartFirmwareUpdateFragment
import app.viewmodels.settings.SettingsDeviceDetail
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.StartApp
import com.lorlerio.app.activities.settings.SettingsDeviceActivity
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.marble23.Marble23Characteristic
import com.lorlerio.core.model.aids.marble23.OTAStatus
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.products.VOLTMAX2
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import testing.await
import testing.draw
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.turn
import testing.waitFor

/**
 * Job 20 from the aid's settings screen (its "Update firmware" button opens
 * AidFirmwareUpdateActivity): signed in on the backend stand-in (127.0.0.1:8765) with two VOLT
 * MAX 2 aids (the app's mock aids) paired and stored as setup stores them, on a firmware older than
 * the release the stand-in publishes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AidFirmwareUpdateJobTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val injector get() = InjectorHolder.injector
    private val image = ByteArray(1000) { (it * 5 + 1).toByte() }
    private val customer get() = injector.repositories.customerRepository.currentCustomer()
    private lateinit var aids: List<IUpdatableAid>

    /** The version the mock aids report, published as the release they are updated to. */
    private val release = "2.2.22"

    @Before
    fun signInWithOutdatedAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "firmware@example.com")
        aids = storePairedAids(VOLTMAX2, Orientation.both).map { it as IUpdatableAid }
        injector.configurationService.dallaLinStatus = DallaLinStatus.Completed
        // The aids were paired while they ran an older firmware.
        listOf(DeviceOrientation.left, DeviceOrientation.right).forEach { side ->
            val device = injector.repositories.deviceRepository.findDevice(side, customer)!!
            device.software_version = "2.1.0"
            await(injector.repositories.deviceRepository.saveDevice(device, customer))
        }
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** The left aid's settings screen, then its "Update firmware" button. */
    private fun tapUpdateFirmware(): SettingsDeviceActivity {
        val intent = Intent(app, SettingsDeviceActivity::class.java).putExtra("aid", SettingsDeviceDetail.LeftHearingAid)
        val screen = Robolectric.buildActivity(SettingsDeviceActivity::class.java, intent).setup().get()
        assertTrue(waitFor(5) { screen.findViewById<android.view.View>(R.id.updateFirmwareButton).isShown })
        tap(screen.findViewById(R.id.updateFirmwareButton))
        return screen
    }

    private fun openedFlow(): AidFirmwareUpdateActivity {
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AidFirmwareUpdateActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(AidFirmwareUpdateActivity::class.java, intent).setup().get()
    }

    private fun AidFirmwareUpdateActivity.step(): Fragment? = supportFragmentManager.findFragmentById(R.id.input_container)

    /**
     * Both aids updated through the steps: the image reaches each mock aid, and each aid is stored
     * with the release's version, here and on the stand-in.
     */
    @Test
    fun bothAidsAreUpdatedToTheRelease() {
        backend.publishRelease("MARBLE23", release, "SmartAid_sws_hdx.enc", image)
        tapUpdateFirmware()
        val flow = openedFlow()
        var steps = 0
        val shown = mutableListOf<String>()
        while (!flow.isFinishing && steps++ < 12) {
            assertTrue("no step", waitFor { flow.step() != null })
            val step = flow.step()!!
            shown += step.javaClass.simpleName
            draw(flow, "firmware_${steps}_${step.javaClass.simpleName}")
            when (step) {
                is FirmwareUpdateFragment -> {}
                is AidFirmwareUpdateFragment, is StartFirmwareUpdateFragment ->
                    tap(step.requireView().findViewById(R.id.start_firmware_upgrade_button))
                is FirmwareErrorFragment -> throw AssertionError("the update failed")
                else -> tap(step.requireView().findViewById(R.id.next_button))
            }
            assertTrue("stuck at $step", waitFor(60) { flow.isFinishing || flow.step() !== step })
        }
        assertTrue(flow.isFinishing)
        // The update instructions come in their order.
        val instructions = listOf("FirstStepFragment", "SecondStepFragment", "ThirdStepFragment")
        assertEquals(instructions, shown.filter { it in instructions }.distinct())

        aids.forEach { aid ->
            val status = await(aid.peripheral.read(Marble23Characteristic.OtauCharStatus))
            assertEquals(OTAStatus.OTA_STATUS_END_FIRMWARE_DOWNLOAD.value, status.first().toInt())
        }
        listOf(DeviceOrientation.left, DeviceOrientation.right).forEach { side ->
            val device = injector.repositories.deviceRepository.findDevice(side, customer)!!
            assertEquals(release, device.software_version)
            // The stand-in answers an update that sends no version with the version it holds.
            device.software_version = null
            assertEquals(release, await(injector.repositories.deviceRepository.saveRemote(device, customer)).software_version)
        }
    }

    /**
     * The phone turned on each step up to the aid's own update step: the screen comes back with a
     * step on it each time.
     */
    @Test
    fun turningThePhoneOnAStepKeepsTheUpdateOpen() {
        backend.publishRelease("MARBLE23", release, "SmartAid_sws_hdx.enc", image)
        tapUpdateFirmware()
        val intent = shadowOf(app).nextStartedActivity
        val turned = mutableListOf<Class<*>>()
        while (AidFirmwareUpdateFragment::class.java !in turned && turned.size < 8) {
            val screen = Robolectric.buildActivity(AidFirmwareUpdateActivity::class.java, intent).setup()
            // Walks on to the first step not turned yet.
            while (true) {
                assertTrue("no step", waitFor { screen.get().step() != null })
                val step = screen.get().step()!!
                if (step.javaClass !in turned) break
                tap(step.requireView().findViewById(
                    if (step is StartFirmwareUpdateFragment) R.id.start_firmware_upgrade_button else R.id.next_button))
                assertTrue("stuck at $step", waitFor { screen.get().step() !== step })
            }
            turned += screen.get().step()!!.javaClass
            val again = turn(screen)
            assertTrue("no step after turning", waitFor { again.step() != null })
            screen.pause().stop().destroy()
        }
        assertTrue(AidFirmwareUpdateFragment::class.java in turned)
    }

    /** A release that is not newer than the aids' firmware: the app says there is no update. */
    @Test
    fun noNewerReleaseIsReported() {
        backend.publishRelease("MARBLE23", "2.1.0", "SmartAid_sws_hdx.enc", image)
        val screen = tapUpdateFirmware()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(screen.getString(R.string.fota_unsupported_update), message.text.toString())
    }

    /** A release whose archive lacks the image: the flow shows its error screen. */
    @Test
    fun aReleaseWithoutAnImageShowsTheErrorScreen() {
        backend.publishRelease("MARBLE23", release, "readme.txt", image)
        tapUpdateFirmware()
        val flow = openedFlow()
        var steps = 0
        while (flow.step() !is AidFirmwareUpdateFragment && steps++ < 8) {
            assertTrue(waitFor { flow.step() != null })
            tap(flow.step()!!.requireView().findViewById(R.id.next_button))
        }
        tap(flow.step()!!.requireView().findViewById(R.id.start_firmware_upgrade_button))
        assertTrue(waitFor(40) { flow.step() is FirmwareErrorFragment })
        draw(flow, "firmware_error")
    }
}
