/*
 * Runs the standard hearing test over a fixed list of frequency entries, giving each tone test a
 * new ToneAnalyser whatever the ear. startToneTestFor wires a ToneTester back to this object as
 * delegate, and its callbacks are forwarded to the listener set through setListener. playTone
 * loads each tone into the aid with a ten-second interval. The class is open, so subclasses can
 * swap the analyser and keep the rest.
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
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage
import com.lorlerio.core.model.legacy.TimeInterval
import java.util.concurrent.TimeUnit
import rx.Observable

open class StandardTestAdministrator : IDallaLinAdministrator {

    private var listener: IDallaLinListener? = null
    private var tester: ToneTester? = null

    /**
     * Ten seconds, passed to ToneAidLoader for each played tone; the practice administrator uses
     * two.
     */
    private val testInterval = TimeInterval(10, TimeUnit.SECONDS)

    /** - Convenience */

    override fun analyzer(orientation: Orientation): IDallaLinAnalyser =
        ToneAnalyser()

    /** - Frequency */

    override fun testableTones(): List<Frequency> {
        // Seven entries in test order; 1000 Hz is both first and last, so callers iterating the
        // list test it twice.
        val testableFrequencies = listOf(
            Frequency.hz1000, Frequency.hz2000, Frequency.hz3000,
            Frequency.hz4000, Frequency.hz6000, Frequency.hz500,
            Frequency.hz1000
        )

        return testableFrequencies
    }

    /** - Tone Tester */

    override fun toneTester(): ToneTester? = tester

    override fun startToneTestFor(
        frequency: Frequency, orientation: Orientation
    ) {
        // Here the orientation only reaches analyzer, which ignores it; the tester keeps this
        // object as its delegate.
        this.tester = ToneTester(frequency, this, this.analyzer(orientation))
        this.tester?.start()
    }

    override fun stop() = this.toneTester()?.stop() ?: Unit

    override fun onProgressUpdate(percentage: Percentage) {
        this.listener?.onProgressUpdate(percentage)
    }

    override fun onCompleted(result: ToneTesterResult) {
        // Since frequency is non-null, this returns early only when no tester was ever started.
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

    override fun testType(): DallaLinTypeEnum = DallaLinTypeEnum.Standard
}
