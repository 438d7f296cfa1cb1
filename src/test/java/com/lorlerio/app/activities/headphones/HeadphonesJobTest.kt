package com.lorlerio.app.activities.headphones

import testing.startFromEmptyApp
import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.di.InjectorHolder
import app.headphones.ui.HeadphoneDallaLinConsumerFragment
import app.headphones.ui.HeadphonesSubmitFragment
import backend.BackendServer
import com.lorlerio.app.StartApp
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.AppModeSelectionActivity
import com.lorlerio.app.views.HeadphonesTestResultChart
import dallalin.model.DallaLin
import mode.AppMode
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * Job 24 under Robolectric: the user picks the headphones mode, answers the tone of every
 * frequency of both ears, submits to the backend stand-in (on the port of endpoints.xml), and the
 * results screen draws its chart from those answers; the guide screens open from it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApp.EmulatorApp::class)
class HeadphonesJobTest {
    private lateinit var backend: BackendServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val preferences get() = InjectorHolder.injector.sharedPreferencesService.preferences

    @Before
    fun setUp() {
        startFromEmptyApp()
        backend = BackendServer.start(app.getString(R.string.headphones_api_endpoint_port).toInt())
        // The tones are real MP3 assets: the shadow player is told how long any of them lasts.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type).apply { get().setTheme(R.style.AppTheme) }.setup().get()

    private fun nextStarted(): String? = shadowOf(app).nextStartedActivity?.component?.className

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Answers the tones, picking for the n-th tone the level index [levelFor] (n), and submits. */
    private fun takeTest(levelFor: (Int) -> Int): HeadphonesDallaLinActivity {
        val test = open(HeadphonesDallaLinActivity::class.java)
        click(test, R.id.nextButton)                        // intro
        click(test, R.id.fragment_headphone_testing_button) // headphones check
        val levels = arrayOf(
            R.id.levelIndicator90, R.id.levelIndicator85, R.id.levelIndicator70, R.id.levelIndicator65,
            R.id.levelIndicator60, R.id.levelIndicator55, R.id.levelIndicator50, R.id.levelIndicator45,
            R.id.levelIndicator40, R.id.levelIndicator35, R.id.levelIndicator80, R.id.levelIndicator75
        )
        val tones = DallaLin.testFrequencies.size * 2
        for (n in 0 until tones) {
            assertTrue(currentFragment(test) is HeadphoneDallaLinConsumerFragment)
            click(test, levels[levelFor(n)])
            click(test, R.id.nextButton)
        }
        assertTrue(currentFragment(test) is HeadphonesSubmitFragment)
        return test
    }

    private fun currentFragment(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.root)

    private fun submit(test: Activity, first: String, last: String, email: String) {
        test.findViewById<EditText>(R.id.editTextFirstName)!!.setText(first)
        test.findViewById<EditText>(R.id.editTextLastName)!!.setText(last)
        test.findViewById<EditText>(R.id.editTextEmail)!!.setText(email)
        test.findViewById<EditText>(R.id.editTextPhone)!!.setText("5550100")
        click(test, R.id.buttonSave)
    }

    @Test
    fun headphonesModeTestSubmitAndResultChart() {
        val selection = open(AppModeSelectionActivity::class.java)
        click(selection, R.id.rightButton)
        assertEquals(AppMode.Headphones, preferences.appMode)
        assertEquals(HeadphonesDallaLinActivity::class.java.name, nextStarted())

        // Left ear answered at 0 dB (index 1), right ear at 60 dB (index 9).
        val test = takeTest { n -> if (n < DallaLin.testFrequencies.size) 1 else 9 }
        submit(test, "Ann", "Example", "ann@example.com")
        // The answer comes back from the stand-in over HTTP; the main looper then delivers it.
        val deadline = System.currentTimeMillis() + 10_000
        while (!test.isFinishing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        val stored = preferences.headphoneDallaLinResult
        assertNotNull(stored)
        assertEquals("normal", stored!!.data.severity_level.orientation_left)
        assertEquals("moderate_severe", stored.data.severity_level.orientation_right)
        val sent = stored.data.audiogram_measurements
        assertEquals(12, sent.size)
        assertTrue(sent.filter { it.orientation == "right" }.all { it.volume_in_db == 60 })
        assertEquals(HeadphonesDashboardExistingResultsActivity::class.java.name, nextStarted())
        assertTrue(test.isFinishing)

        // The results screen draws the answers: one point per frequency and ear, at its level.
        val results = open(HeadphonesDashboardExistingResultsActivity::class.java)
        val pager = results.findViewById<ViewPager>(R.id.pager)!!
        ShadowLooper.idleMainLooper()
        val chart = (0 until pager.childCount)
            .mapNotNull { pager.getChildAt(it).findViewById<HeadphonesTestResultChart>(R.id.chart) }
            .first()
        val (left, right) = chart.data.dataSets.map { set -> set.entries.sortedBy { it.x } }
        assertEquals(6, left.size)
        assertEquals(6, right.size)
        assertEquals((0..5).map { it.toFloat() }, left.map { it.x })
        assertTrue(left.all { it.y == 0f })
        assertTrue(right.all { it.y == 60f })

        // The guide screens open from it: the audiogram guide from the info page of the pager.
        pager.currentItem = pager.adapter!!.count - 1
        ShadowLooper.idleMainLooper()
        (0 until pager.childCount)
            .mapNotNull { pager.getChildAt(it).findViewById<View>(R.id.read_more_interpret_audiogram) }
            .first { it.hasOnClickListeners() }
            .performClick()
        assertEquals(HeadphonesDashboardInterpretingYourAudiogramActivity::class.java.name, nextStarted())
        open(HeadphonesDashboardInterpretingYourAudiogramActivity::class.java)
        click(results, R.id.secondButton)
        assertEquals(HeadphonesWhatCanIDoActivity::class.java.name, nextStarted())
        open(HeadphonesWhatCanIDoActivity::class.java)
    }

    @Test
    fun invalidFormIsNotSent() {
        val test = takeTest { 0 }
        submit(test, "Ann", "Example", "not-an-email")
        assertFalse(preferences.hasHeadphoneDallaLinResult())
        assertEquals(View.VISIBLE, test.findViewById<View>(R.id.errorLabelEmail)!!.visibility)
        assertFalse(test.isFinishing)
    }
}
