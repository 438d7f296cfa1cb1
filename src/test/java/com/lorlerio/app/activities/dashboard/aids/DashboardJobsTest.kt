/*
 * Exercises the dashboard, volume, program and find-my-aids screens against mock aids, reading the
 * results back from the same aid group the app uses. Each test starts from an emptied app, signs
 * in on a freshly started BackendServer and stores a VOLTMAX pair for both ears. The app builds
 * its aid group from those stored devices, and aids() waits for that group. Values are read with
 * await before and after a tap, and changes that arrive asynchronously are polled with waitFor.
 */
package com.lorlerio.app.activities.dashboard.aids

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import app.di.InjectorHolder
import backend.BackendServer
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.controls.ProgramActivity
import com.lorlerio.app.activities.dashboard.aids.controls.VolumeActivity
import com.lorlerio.app.activities.profile.HearingProfileOverviewActivity
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity
import com.lorlerio.app.views.BatteryIndicatorView
import com.lorlerio.app.views.ProgramButton
import com.lorlerio.app.views.VerticalSliderView
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.products.VOLTMAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.assertShown
import testing.await
import testing.draw
import testing.idle
import testing.signIn
import testing.startFromEmptyApp
import testing.storePairedAids
import testing.tap
import testing.waitFor

/**
 * Jobs 12 to 14 and 18 from their activities, signed in on the backend stand-in, with a pair of
 * the app's mock aids stored as setup stores them: the app builds its own aid group, the user
 * taps the views shown, and the results are read from the aids of that group.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DashboardJobsTest {
    private lateinit var backend: BackendServer

    @Before
    fun pairMockAids() {
        // Empties the app first, so the sign-in and the stored aids are the only state the screens
        // see.
        startFromEmptyApp()
        backend = BackendServer.start(8765)
        signIn(backend, "dash@example.com")
        // Both sides are stored, so left and right of the group are expected to be non-null in
        // every test.
        storePairedAids(VOLTMAX, Orientation.both)
    }

    @After
    fun stopBackend() = backend.stop()

    /** The aid group that the app built from the stored devices. */
    private fun aids() = await(InjectorHolder.injector.hearingAidService.norveRo)

    @Test
    fun dashboardShowsBatteriesAndProgramAndTabsSwitch() {
        val aids = aids()
        val activity = Robolectric.buildActivity(AidDashboardActivity::class.java).setup().get()
        val program = activity.findViewById<ProgramButton>(R.id.program_read)
        // The program reaches the button asynchronously, so the test polls until it has one before
        // comparing anything.
        assertTrue(waitFor { program.getProgram() != null })
        draw(activity, "dashboard")

        for ((id, aid) in listOf(R.id.indicator_l to aids.left!!, R.id.indicator_r to aids.right!!)) {
            val battery = activity.findViewById<BatteryIndicatorView>(id)
            assertShown(battery)
            // Compared within 0.001: the level shown must match the battery that each aid reports.
            assertEquals(await(aid.battery()), battery.getBatteryLevel(), 0.001f)
        }
        assertShown(program)
        // The button must show each aid's own program, not only the left one.
        assertEquals(await(aids.left!!.program()), program.getProgram()!!.leftValue!!.second)
        assertEquals(await(aids.right!!.program()), program.getProgram()!!.rightValue!!.second)
        for ((id, next) in listOf(R.id.btnVolumeUp to VolumeActivity::class.java,
                R.id.tab_hearing_profile to HearingProfileOverviewActivity::class.java)) {
            tap(activity.findViewById(id))
            // nextStartedActivity removes the intent it returns, so each tap is checked against
            // the intent it started.
            assertEquals(next.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun volumeUpReachesEachAid() {
        val aids = aids()
        // Read before the screen opens, so any change afterwards comes from the tap.
        val before = await(aids.left!!.volume())
        val activity = Robolectric.buildActivity(VolumeActivity::class.java).setup().get()
        idle(1000)
        draw(activity, "volume")

        tap(activity.findViewById(R.id.first_button))

        // Only the left aid is compared with the start value; the next line then requires the
        // right aid to match it, so both moved together.
        assertTrue(waitFor { await(aids.left!!.volume()) > before })
        assertEquals(await(aids.left!!.volume()), await(aids.right!!.volume()), 0.001f)
    }

    @Test
    fun oneTapOnAnEarsSliderSetsThatAidsVolume() {
        val aids = aids()
        val before = await(aids.left!!.volume())
        val activity = Robolectric.buildActivity(VolumeActivity::class.java).setup().get()
        idle(1000)
        val slider = activity.findViewById<VerticalSliderView>(R.id.left_slider)
        assertShown(slider)

        // A tap at the far end of the track from the aid's volume.
        val y = if (before > 0.5f) slider.height - 1f else 1f
        // Both events share the down time and the point, with the up 100 ms later: a tap, not a
        // drag.
        val down = SystemClock.uptimeMillis()
        // y lies at the track end away from the current volume. For example, 0.7 gives y = height
        // - 1 and 0.3 gives y = 1; the test only requires the value to change.
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 1f, y, 0))

        assertTrue(waitFor { await(aids.left!!.volume()) != before })
    }

    @Test
    fun choosingAProgramSetsItOnBothAids() {
        val aids = aids()
        // Picks a program other than the current one: program3 if the left aid is already on
        // program2, otherwise program2, so the tap must cause a change.
        val chosen = if (await(aids.left!!.program()) == Program.program2) Program.program3 else Program.program2
        val activity = Robolectric.buildActivity(ProgramActivity::class.java).setup().get()
        idle(1000)
        draw(activity, "program")

        tap(activity.findViewById(if (chosen == Program.program2) R.id.button_program2 else R.id.button_program3))

        assertTrue(waitFor { await(aids.left!!.program()) == chosen && await(aids.right!!.program()) == chosen })
        // Checked at once with no wait: the button must finish the screen during the tap.
        tap(activity.findViewById(R.id.first_button_5))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun findMyAidsKeepsShowingASignalLevelForTheSideTapped() {
        val activity = Robolectric.buildActivity(FindMyNorveRoActivity::class.java).setup().get()
        // A hidden or missing bar counts as level 0, so waiting for a level above 0 also waits for
        // the bar to be shown.
        fun level(id: Int) = activity.findViewById<ProgressBar>(id)?.takeIf { it.isShown }?.progress ?: 0
        assertTrue(waitFor { level(R.id.progressLeft) > 0 })
        draw(activity, "find-my-aids-left")

        tap(activity.findViewById<View>(R.id.orientation_right_ray))
        assertTrue(waitFor { level(R.id.progressRight) > 0 })
        // Choosing the right side hides the left bar.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressLeft).visibility)

        // The aid stays in range: the readings go on and the level stays shown.
        idle(30_000)
        // After the long idle the right bar must still be shown, so the level is not dropped after
        // the first reading.
        draw(activity, "find-my-aids-right")
        assertShown(activity.findViewById(R.id.progressRight))
    }
}
