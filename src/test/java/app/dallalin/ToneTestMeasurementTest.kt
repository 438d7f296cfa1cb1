package app.dallalin

import android.os.Looper
import com.lorlerio.core.interfaces.IToneTesterDelegate
import com.lorlerio.core.model.dallalin.element.DallaLinResult
import com.lorlerio.core.model.dallalin.element.DecibelHL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage
import dallalin.Calibration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

/**
 * A rule of the tone test that the job test (HearingTestFlowTest) does not meet: a frequency never
 * heard gets the calibration level in the audiogram. A ToneTester asks the ToneAnalyser for each
 * tone, a simulated listener answers the tones at or above its threshold (a little after the tone
 * starts, as a person would). Time runs on a TestScheduler; the tester's timers post to the main
 * looper, which is idled after each step.
 */
@RunWith(RobolectricTestRunner::class)
class ToneTestMeasurementTest {
    private val time = TestScheduler()

    @Before
    fun useTestTime() {
        RxJavaHooks.setOnComputationScheduler { time }
    }

    @After
    fun resetTime() {
        RxJavaHooks.reset()
    }

    /** Runs one frequency until the tester reports a result; threshold null never hears. */
    private fun measure(frequency: Frequency, threshold: Double?): ToneTesterResult {
        lateinit var tester: ToneTester
        val listener = object : IToneTesterDelegate {
            override fun onCompleted(result: ToneTesterResult) {
                resultHolder = result
            }
            override fun onProgressUpdate(percentage: Percentage) {}
            override fun onShouldPlayTone(tone: Tone) {
                if (threshold != null && tone.decibel.value >= threshold) {
                    time.createWorker().schedule({ tester.confirm() }, 500, TimeUnit.MILLISECONDS)
                }
            }
        }
        resultHolder = null
        tester = ToneTester(frequency, listener, ToneAnalyser())
        tester.start()
        var steps = 0
        while (resultHolder == null && steps < 20000) {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            steps++
        }
        tester.stop()
        return resultHolder ?: throw AssertionError("no result for $frequency after ${steps / 10} s")
    }

    private var resultHolder: ToneTesterResult? = null

    @Test
    fun aFrequencyNeverHeardGetsTheCalibrationLevel() {
        val dallaLin = DallaLinResult()
        dallaLin.add(measure(Frequency.hz1000, 30.0), Frequency.hz1000)
        val silent = measure(Frequency.hz6000, null)

        assertEquals(ToneTesterResult.empty, silent)
        dallaLin.add(silent, Frequency.hz6000)
        assertEquals(Calibration.instance.decibelHLFor(Frequency.hz6000), dallaLin.audiogram.results[Frequency.hz6000])
        assertTrue(dallaLin.audiogram.results[Frequency.hz6000]!! > DecibelHL(30.0))
    }
}
