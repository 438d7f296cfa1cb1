/*
 * Runs a short practice hearing test at a single frequency, 1000 Hz. startToneTestFor builds a
 * ToneTester with this object as delegate and a threshold analyser chosen by ear. The tester's
 * progress, completion, error and play-tone callbacks are then forwarded to the listener stored by
 * setListener. playTone loads each tone into the aid with a two-second interval.
 */
package app.dallalin

import app.fitting.ToneAidLoader
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.interfaces.IDallaLinAnalyser
import com.lorlerio.core.interfaces.IDallaLinListener
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinTypeEnum
import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage
import com.lorlerio.core.model.legacy.TimeInterval
import java.util.concurrent.TimeUnit
import rx.Observable
import core.dallalin.ThresholdDallaLinAnalyser

class PracticeTestAdministrator : IDallaLinAdministrator {

    private var listener: IDallaLinListener? = null
    private var tester: ToneTester? = null

    /**
     * Two seconds, handed to ToneAidLoader for every tone this administrator plays.
     */
    private val testInterval = TimeInterval(2, TimeUnit.SECONDS)

    /** - Convenience */

    override fun analyzer(orientation: Orientation): IDallaLinAnalyser {

        val startingVolume = DecibelSPL(60.0)

        // A single ear uses 3 and both ears together use 6; each Orientation case is listed, so
        // the when needs no else.
        val atsThreshold = when (orientation) {
            com.lorlerio.core.model.aids.Orientation.leftEar -> 3
            com.lorlerio.core.model.aids.Orientation.rightEar -> 3
            com.lorlerio.core.model.aids.Orientation.both -> 6
        }

        return ThresholdDallaLinAnalyser(startingVolume, atsThreshold)
    }

    /** - Frequency */

    override fun testableTones(): List<Frequency> {
        val testableFrequencies = listOf(
            Frequency.hz1000
        )

        return testableFrequencies
    }

    /** - Tone Tester */

    override fun toneTester(): ToneTester? = tester

    override fun startToneTestFor(
        frequency: Frequency, orientation: Orientation
    ) {
        // A new call replaces the stored tester, so toneTester, stop and onCompleted then act on
        // the newest one.
        this.tester = ToneTester(frequency, this, this.analyzer(orientation))
        this.tester?.start()
    }

    /**
     * With no tester yet, the elvis yields Unit and the call does nothing.
     */
    override fun stop() = this.toneTester()?.stop() ?: Unit

    override fun onProgressUpdate(percentage: Percentage) {
        // With no listener set, updates are dropped.
        this.listener?.onProgressUpdate(percentage)
    }

    override fun onCompleted(result: ToneTesterResult) {
        // frequency is non-null on ToneTester, so this returns early only when no tester has been
        // started.
        if (this.toneTester()?.frequency == null) return
        this.listener?.completeFrequency(result)
    }

    override fun onError(error: Throwable) {
        this.listener?.error(error)
    }

    override fun onShouldPlayTone(tone: Tone) {
        this.listener?.sendTone(tone)
    }

    override fun playTone(hearingAid: IAid, tone: Tone): Observable<IInSituAid> =
        ToneAidLoader().loadToneAid(
            hearingAid.orientation,
            tone,
            this.testInterval
        )

    /** - Hearing Test */

    override fun setListener(listener: IDallaLinListener) {
        this.listener = listener
    }

    override fun testType(): DallaLinTypeEnum = DallaLinTypeEnum.Practice
}
