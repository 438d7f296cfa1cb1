/*
 * Drives one adaptive tone test at a fixed frequency. Each round asks the analyser for a tone,
 * waits a random interval, has the delegate play it and starts a timeout. confirm or the timeout
 * records the response, then reportState either schedules the next round or reports completion. A
 * single subscription slot holds the pending timer, and setting a new timer cancels the old one.
 */
package app.dallalin

import com.lorlerio.core.interfaces.IDallaLinAnalyser
import com.lorlerio.core.interfaces.IToneTesterDelegate
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneConfirmation
import com.lorlerio.core.model.dallalin.element.ToneTesterState
import com.lorlerio.core.model.legacy.TimeInterval
import java.util.concurrent.TimeUnit
import rx.Subscription
import util.runAfter

class ToneTester(
    val frequency: Frequency,
    private val delegate: IToneTesterDelegate,
    private val analyser: IDallaLinAnalyser,
) {
    private val confirmations = mutableListOf<ToneConfirmation>()
    private var subscription: Subscription? = null
    /**
     * Non-null only while a tone awaits a response, so confirm or a timeout arriving outside that
     * window does nothing.
     */
    private var pendingTone: Tone? = null

    fun start() {
        this.scheduleNextTone(this.randomInterval())
    }

    fun stop() {
        this.subscription?.unsubscribe()
    }

    fun confirm() {
        val pending = pendingTone ?: return
        // Cancels the pending timeout so the tone is not also marked unconfirmed.
        this.subscription?.unsubscribe()
        this.confirmations.add(ToneConfirmation.Confirmed(pending))
        pendingTone = null
        this.reportState(this.randomInterval())
    }

    private fun onToneTimeout() {
        this.markUnconfirmed()
    }

    private fun replaceSubscription(subscription: Subscription) {
        this.subscription?.unsubscribe()
        this.subscription = subscription
    }

    private fun randomInterval(): TimeInterval {
        val min = ToneTestConstants.minInterval
        val max = ToneTestConstants.maxInterval
        // Math.random is in [0,1), so truncation gives a whole number from min.time to max.time
        // inclusive. E.g. 2 and 4 yield 2, 3 or 4.
        val seconds = min.time + (Math.random() * (max.time - min.time + 1))
        return TimeInterval(seconds.toLong(), TimeUnit.SECONDS)
    }

    private fun scheduleNextTone(interval: TimeInterval) {
        val tone = this.analyser.getNextTone(this.frequency, this.confirmations)

        val subscription = runAfter(interval) { playAndScheduleTimeout(tone) }

        this.replaceSubscription(subscription)
    }

    private fun playAndScheduleTimeout(tone: Tone) {
        this.pendingTone = tone
        this.delegate.onShouldPlayTone(tone)

        val subscription = runAfter(ToneTestConstants.toneTimeout) { onToneTimeout() }

        this.replaceSubscription(subscription)
    }

    private fun markUnconfirmed() {
        val tone = this.pendingTone ?: return
        this.confirmations.add(ToneConfirmation.Unconfirmed(tone))
        this.pendingTone = null
        // After a missed tone the next round is scheduled with no extra delay, unlike after
        // confirm.
        this.reportState(TimeInterval(0, TimeUnit.SECONDS))
    }

    private fun reportState(interval: TimeInterval) {
        val state = this.analyser.getState(this.confirmations)
        this.delegate.onProgressUpdate(state.progress)
        when (state) {
            is ToneTesterState.inProgress -> this.scheduleNextTone(interval)
            is ToneTesterState.completed -> this.delegate.onCompleted(state.result)
        }
    }
}
