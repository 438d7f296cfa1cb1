package com.lorlerio.app.activities.dashboard.aids

import testing.signIn
import testing.startFromEmptyApp
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import app.aid.bluetooth.BluetoothAidServiceImpl
import app.aid.bluetooth.ProductScanService
import app.databinding.ProgramGridBinding
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.StartApp
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.controls.ProgramActivity
import com.lorlerio.app.activities.dashboard.aids.controls.VolumeActivity
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity
import com.lorlerio.app.views.BottomBar
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.services.mock.MockBluetoothProvider
import databinding.VolumeBinding
import Q1.AidDashboardViewModel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Jobs 12 to 14 and 18 run from their activities, signed in on the backend stand-in, against a
 * pair of the app's mock aids (MockBluetoothProvider) paired and stored as setup stores them, and
 * served to the screens as the aid group of both ears (the app started as on an emulator image,
 * so the gate skips the radio checks).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class DashboardJobsTest {
    private lateinit var backend: BackendServer
    private lateinit var left: IAid
    private lateinit var right: IAid

    private fun idle(seconds: Long = 5) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun <T> await(observable: Observable<T>): T {
        val results = mutableListOf<T>()
        val errors = mutableListOf<Throwable>()
        observable.first().subscribe({ results.add(it) }, { errors.add(it) })
        idle()
        if (errors.isNotEmpty()) throw AssertionError("failed: ${errors.first()}", errors.first())
        assertTrue("no result", results.isNotEmpty())
        return results.first()
    }

    @Before
    fun pairMockAids() {
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        val injector = InjectorHolder.injector
        signIn(backend, "dash@example.com")
        injector.configurationService.setAidType(VOLTMAX)
        injector.configurationService.orientation = Orientation.both
        val provider = MockBluetoothProvider()
        val service = BluetoothAidServiceImpl(ProductScanService(provider), provider)
        left = await(service.aid(DeviceOrientation.left, arrayOf(VOLTMAX), emptyList(), AndroidSchedulers.mainThread()))
        right = await(service.aid(DeviceOrientation.right, arrayOf(VOLTMAX), emptyList(), AndroidSchedulers.mainThread()))
        for (aid in listOf(left, right)) {
            injector.configurationService.rememberSynchronously(await(aid.aidInformation())).toBlocking().first()
        }
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        injector.hearingAidService.norveRoGroupObservable =
            Observable.just<IAidGroup<*>>(AidGroup<IAid>(Orientation.both, left, right))
    }

    @After
    fun stopBackend() {
        InjectorHolder.injector.hearingAidService.norveRoGroupObservable = null
        backend.stop()
    }

    @Test
    fun dashboardShowsBothAidsWithBatteryAndProgramAndTabsSwitch() {
        val activity = Robolectric.buildActivity(AidDashboardActivity::class.java).setup().get()
        idle()
        // Signed in with both aids stored: the gate leaves the dashboard open.
        assertFalse(activity.isFinishing)

        val viewModel = ViewModelProvider(activity).get(AidDashboardViewModel::class.java)
        assertTrue(viewModel.connectedFlag.get())
        assertEquals(View.VISIBLE, viewModel.leftBatteryVisibility.get())
        assertEquals(View.VISIBLE, viewModel.rightBatteryVisibility.get())
        assertEquals(await(left.battery()), viewModel.leftBatteryLevel.get(), 0.001f)
        assertEquals(await(right.battery()), viewModel.rightBatteryLevel.get(), 0.001f)
        val program = viewModel.programValue.get()
        assertNotNull(program)
        assertEquals(await(left.program()), program!!.leftValue!!.second)
        assertEquals(await(right.program()), program.rightValue!!.second)

        // The second tab of the bottom bar is the hearing profile.
        activity.findViewById<BottomBar>(R.id.bottom_navigation).getChildAt(1).performClick()
        assertEquals(HearingProfileOverviewActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun volumeUpReachesEachAid() {
        val activity = Robolectric.buildActivity(VolumeActivity::class.java).setup().get()
        idle()
        val field = VolumeActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }
        val binding = field.get(activity) as VolumeBinding
        val before = await(left.volume())

        binding.volumeButtons.binding.volumeUpButton.performClick()
        idle()

        assertEquals(binding.leftSlider.value, await(left.volume()), 0.001f)
        assertEquals(binding.rightSlider.value, await(right.volume()), 0.001f)
        assertTrue(await(left.volume()) > before)
    }

    @Test
    fun choosingAProgramSetsItOnBothAids() {
        val activity = Robolectric.buildActivity(ProgramActivity::class.java).setup().get()
        idle()
        val field = ProgramActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }
        val binding = field.get(activity) as ProgramGridBinding
        val chosen = if (await(left.program()) == Program.program2) Program.program3 else Program.program2
        val button = if (chosen == Program.program2) binding.buttonProgram2 else binding.buttonProgram3

        button.performClick()
        idle()

        assertEquals(chosen, await(left.program()))
        assertEquals(chosen, await(right.program()))
    }

    @Test
    fun findMyAidsShowsASignalLevelForEachSide() {
        val activity = Robolectric.buildActivity(FindMyNorveRoActivity::class.java).setup().get()
        idle(12)
        val speaker = activity.findViewById<ImageView>(R.id.speaker)
        assertNotNull(speaker.drawable)
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.progressLeft).visibility)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressRight).visibility)

        activity.setCurrentOrientation(Orientation.rightEar)
        activity.startSearch()
        idle(12)
        assertEquals(View.VISIBLE, activity.findViewById<ProgressBar>(R.id.progressRight).visibility)
        assertEquals(View.GONE, activity.findViewById<ProgressBar>(R.id.progressLeft).visibility)
    }
}
