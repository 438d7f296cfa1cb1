package com.lorlerio.app.activities.headphones

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import app.di.InjectorHolder
import backend.BackendServer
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testing.assertShown
import testing.draw
import testing.idle
import testing.opened
import testing.startFromEmptyApp
import testing.tap
import testing.type
import testing.waitFor

/**
 * Job 24 from the mode selection: the user picks headphones, answers the tone of every frequency
 * of both ears, submits to the backend stand-in (on the port of endpoints.xml), and the results
 * screen draws its chart from those answers; the guide screens open from it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Answers the tones from the headphones check on, tapping for the n-th tone the level [levelFor] (n). */
    private fun takeTest(levelFor: (Int) -> Int): HeadphonesDallaLinActivity {
        val test = Robolectric.buildActivity(HeadphonesDallaLinActivity::class.java).setup().get()
        idle()
        draw(test, "headphones_2_intro")
        tap(test.findViewById(R.id.nextButton))
        draw(test, "headphones_3_check")
        tap(test.findViewById(R.id.fragment_headphone_testing_button))
        val levels = arrayOf(
            R.id.levelIndicator90, R.id.levelIndicator85, R.id.levelIndicator70, R.id.levelIndicator65,
            R.id.levelIndicator60, R.id.levelIndicator55, R.id.levelIndicator50, R.id.levelIndicator45,
            R.id.levelIndicator40, R.id.levelIndicator35, R.id.levelIndicator80, R.id.levelIndicator75
        )
        for (n in 0 until DallaLin.testFrequencies.size * 2) {
            tap(test.findViewById(levels[levelFor(n)]))
            if (n == 0) draw(test, "headphones_4_tone")
            tap(test.findViewById(R.id.nextButton))
        }
        draw(test, "headphones_5_submit")
        return test
    }

    private fun submit(test: Activity, email: String) {
        type(test.findViewById<EditText>(R.id.editTextFirstName), "Ann")
        type(test.findViewById<EditText>(R.id.editTextLastName), "Example")
        type(test.findViewById<EditText>(R.id.editTextEmail), email)
        type(test.findViewById<EditText>(R.id.editTextPhone), "5550100")
        tap(test.findViewById(R.id.buttonSave))
    }

    @Test
    fun headphonesModeTestSubmitAndResultChart() {
        val selection = Robolectric.buildActivity(AppModeSelectionActivity::class.java).setup().get()
        idle()
        draw(selection, "headphones_1_mode")
        tap(selection.findViewById(R.id.rightButton))
        assertEquals(AppMode.Headphones, preferences.appMode)
        assertEquals(HeadphonesDallaLinActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // Left ear answered at 0 dB (index 1), right ear at 60 dB (index 9).
        val test = takeTest { n -> if (n < DallaLin.testFrequencies.size) 1 else 9 }
        submit(test, "ann@example.com")
        // The answer comes back from the stand-in over HTTP; the main looper then delivers it.
        assertTrue(waitFor(10) { test.isFinishing })

        val stored = preferences.headphoneDallaLinResult
        assertNotNull(stored)
        assertEquals("normal", stored!!.data.severity_level.orientation_left)
        assertEquals("moderate_severe", stored.data.severity_level.orientation_right)
        val sent = stored.data.audiogram_measurements
        assertEquals(12, sent.size)
        assertTrue(sent.filter { it.orientation == "right" }.all { it.volume_in_db == 60 })

        // The results screen draws the answers: one point per frequency and ear, at its level.
        val results = opened(HeadphonesDashboardExistingResultsActivity::class.java)
        draw(results, "headphones_6_results")
        val chart = results.findViewById<HeadphonesTestResultChart>(R.id.chart)
        assertShown(chart)
        val (left, right) = chart.data.dataSets.map { set -> set.entries.sortedBy { it.x } }
        assertEquals((0..5).map { it.toFloat() }, left.map { it.x })
        assertTrue(left.all { it.y == 0f })
        assertEquals(6, right.size)
        assertTrue(right.all { it.y == 60f })

        // The guide screens open from it: the audiogram guide from the info page, the last tab; the
        // next frames slide it in.
        val tabs = results.findViewById<TabLayout>(R.id.tabLayout)
        tap(tabs.getTabAt(tabs.tabCount - 1)!!.view)
        idle(1000)
        draw(results, "headphones_6_results_info")
        tap(results.findViewById(R.id.read_more_interpret_audiogram))
        draw(opened(HeadphonesDashboardInterpretingYourAudiogramActivity::class.java), "headphones_7_audiogram_guide")
        // The privacy policy opens in the browser.
        tap(results.findViewById(R.id.show_privacy_policy))
        assertEquals(results.getString(R.string.privacy_link), shadowOf(app).nextStartedActivity.dataString)
        tap(results.findViewById(R.id.secondButton))
        draw(opened(HeadphonesWhatCanIDoActivity::class.java), "headphones_8_what_can_i_do")
    }

    @Test
    fun invalidEmailIsNotSent() {
        val test = takeTest { 0 }
        submit(test, "not-an-email")
        assertFalse(preferences.hasHeadphoneDallaLinResult())
        assertShown(test.findViewById<View>(R.id.errorLabelEmail))
        assertFalse(test.isFinishing)
    }
}
