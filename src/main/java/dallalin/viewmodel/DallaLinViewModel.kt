/*
 * Runs a hearing test session between the UI and an IDallaLinAdministrator. tryStart evaluates the
 * first step only after three readiness flags are set; playback readiness comes from start once
 * the aids load. The administrator then calls back through the listener methods, where each
 * finished frequency is recorded and dropped and evaluateNextStep fails, completes or starts the
 * next tone test. Methods change one model object in place, then repost it to observers.
 */
package dallalin.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

import app.fitting.InSituAidLoader
import app.rx.runAfter
import app.rx.subscribeBy

import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.interfaces.IDallaLinListener
import com.lorlerio.core.interfaces.IDallaLinResult
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.dallalin.DallaLinModel
import com.lorlerio.core.model.dallalin.DallaLinRepository
import com.lorlerio.core.model.dallalin.DallaLinStateEnum
import com.lorlerio.core.model.dallalin.DallaLinTypeEnum
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.DallaLinError
import com.lorlerio.core.model.dallalin.element.DallaLinValidationResult
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage
import com.lorlerio.core.model.legacy.TimeInterval

import java.util.concurrent.TimeUnit

import rx.Subscription

class DallaLinViewModel(
    private val repository: DallaLinRepository,
    private var hearingAid: IAid,
    private val administrator: IDallaLinAdministrator
) : ViewModel(), IDallaLinListener {
    // States
    private val toneTesterReady: ObservableBoolean = ObservableBoolean(false)
    /**
     * Set only after the aids finish loading in start; cleared by resetState.
     */
    private val playbackReady: ObservableBoolean = ObservableBoolean(false)
    private val responseReady: ObservableBoolean = ObservableBoolean(false)
    /**
     * All three flags combined, refreshed only by checkAllReady and cleared in resetState.
     */
    val completeFlag: ObservableBoolean = ObservableBoolean(false)

    /**
     * Fetched once at construction for the aid's orientation; setHearingAid later changes the
     * model's orientation field instead of fetching again.
     */
    private val modelLiveData = repository.getState(hearingAid.orientation, administrator)

    private var toneSubscription: Subscription? = null
    private var startSubscription: Subscription? = null

    /**
     * Created by pause(true), cancelled by resume, and cancelled by stop only when the test is not
     * Paused.
     */
    private var resumeTimeoutSubscription: Subscription? = null

    fun setToneReady(b: Boolean) {
        toneTesterReady.set(b)
    }

    fun setResponseReady(b: Boolean) {
        responseReady.set(b)
    }

    /**
     * Does nothing without a model, while any flag is false, or while the model is running;
     * checkAllReady also refreshes completeFlag here.
     */
    fun tryStart() {
        val l = modelLiveData.value ?: return
        if (checkAllReady() && !l.isRunning) {
            evaluateNextStep()
            setState(DallaLinStateEnum.Active)
        }
    }

    /**
     * Needs a current tone tester with a frequency, since the !! throws otherwise, and a non-empty
     * remaining list. The head is dropped from a copy that replaces the list: [500, 1000] becomes
     * [1000], so evaluateNextStep then tests 1000.
     */
    override fun completeFrequency(result: ToneTesterResult) {
        val m = modelLiveData.value ?: return
        m.dallaLinResult.add(result, administrator.toneTester()?.frequency!!)
        val f = m.remainingFrequencies.toMutableList()
        f.removeAt(0)
        modelLiveData.value?.remainingFrequencies = f

        evaluateNextStep()
        notifyChanged()
    }

    override fun error(error: Throwable) {
        modelLiveData.value?.error = error
        notifyChanged()
    }

    /**
     * A load error fails the whole test; completion marks playback ready and tries to start.
     */
    fun start() {
        startSubscription = InSituAidLoader().loadAids()
            .subscribeBy(
                onError = {
                    failWith(it)
                },
                onCompleted = {
                   onPlaybackReady()
                }
            )
    }

    override fun onProgressUpdate(percentage: Percentage) {
        val current = (modelLiveData.value ?: return).getTotalProgress(percentage)
        (modelLiveData.value ?: return).percentage = current
        notifyChanged()
    }

    fun setHearingAid(newAid: IAid) {
        hearingAid = newAid
        modelLiveData.value?.orientation = newAid.orientation
        notifyChanged()
    }

    /**
     * With no model it returns before the timer check. While Paused the pause timer stays alive,
     * so it can still fire.
     */
    fun stop() {
        administrator.stop()

        toneSubscription?.unsubscribe()
        startSubscription?.unsubscribe()

        if ((modelLiveData.value ?: return).state != DallaLinStateEnum.Paused)
            resumeTimeoutSubscription?.unsubscribe()
    }

    /**
     * On a playback error, doOnError records it first. The subscriber then fails the test, which
     * stops and resets it and records the error again after the reset.
     */
    override fun sendTone(tone: Tone) {
        toneSubscription = administrator.playTone(hearingAid, tone)
            .doOnError { error(it) }
            .subscribeBy(
                onError = { onToneError(it) },
                onNext = { onToneSent(tone, it) })
    }

    fun confirmTone() {
        administrator.toneTester()?.confirm()
    }

    /**
     * Stops playback before marking Stopped, then clears all readiness flags and asks the
     * repository to reset the model.
     */
    fun stopTest() {
        stop()
        setState(DallaLinStateEnum.Stopped)
        resetState()
    }

    /**
     * Only an Active test pauses; a second call finds Paused and returns. A user-initiated pause
     * starts a 5-second timer that reports DallaLinError.interrupted to the administrator unless
     * resume cancels it first.
     */
    fun pause(userInteractive: Boolean) {
        val curState = modelLiveData.value?.state
        if (curState != DallaLinStateEnum.Active) return

        if (userInteractive) {
            resumeTimeoutSubscription = onPauseTimedOut(TimeInterval(5, TimeUnit.SECONDS))
        }
        administrator.stop()

        setState(DallaLinStateEnum.Paused)
    }

    private fun onToneError(it: Throwable) {
        fail(it)
    }

    /**
     * The test is stopped, marked Stopped and reset before the error is stored, so the error is
     * set after the reset.
     */
    private fun fail(it: Throwable) {
        stopTest()
        error(it)
    }

    private fun failWith(it: Throwable) {
        fail(it)
    }

    private fun onToneSent(tone: Tone, it: IInSituAid) {
        modelLiveData.value?.tone = tone
        notifyChanged()
    }

    private fun onPauseTimedOut(i: TimeInterval): Subscription {
        return runAfter(
            i,
            { administrator.onError(DallaLinError.interrupted) }
        )
    }

    private fun onPlaybackReady() {
        playbackReady.set(true)
        checkAllReady()
        tryStart()
    }

    private fun checkAllReady(): Boolean {
        val all = toneTesterReady.get() && responseReady.get() && playbackReady.get()
        completeFlag.set(all)
        return all
    }

    /**
     * Validates results, telling the analyzer whether any frequency remains. An invalid result
     * fails the test, and a valid one with nothing left completes it; otherwise the head frequency
     * is tested for the aid's ear. With nothing left and a result of another kind, nothing
     * happens.
     */
    private fun evaluateNextStep() {
        val m = modelLiveData.value ?: return

        val f = m.remainingFrequencies.firstOrNull()
        val result =
            administrator.analyzer(getOrientation().orientation).validate(m.dallaLinResult, f == null)
        if (result is DallaLinValidationResult.invalid) {
            fail(result.error)
        } else if (isValidComplete(result, f)) {
            completeTest(m)
        } else if (f != null) {
            administrator.startToneTestFor(
                f,
                getOrientation().orientation
            )
        }
    }

    /**
     * Sets Completed directly on the model without posting, then stops playback.
     */
    private fun completeTest(m: DallaLinModel) {
        m.state = DallaLinStateEnum.Completed
        stop()
    }

    private fun isValidComplete(
        result: DallaLinValidationResult,
        f: Frequency?
    ) = result is DallaLinValidationResult.valid && f == null

    private fun setState(state: DallaLinStateEnum) {
        modelLiveData.value?.state = state
        notifyChanged()
    }

    /**
     * Reposts the same object so observers see in-place changes; several posts before delivery
     * reach them as one update.
     */
    private fun notifyChanged() {
        modelLiveData.postValue(modelLiveData.value)
    }

    private fun resetState() {
        playbackReady.set(false)
        toneTesterReady.set(false)
        responseReady.set(false)
        completeFlag.set(false)
        modelLiveData.value?.let {
            repository.reset(it, administrator)
        }
        notifyChanged()
    }

    /**
     * Only a Paused test resumes. The timer is cancelled and the next step is evaluated anew,
     * which restarts the tone test for the head frequency, before Active is set.
     */
    fun resume() {
        val state = modelLiveData.value?.state
        if (state != DallaLinStateEnum.Paused) return

        resumeTimeoutSubscription?.unsubscribe()
        evaluateNextStep()
        setState(DallaLinStateEnum.Active)
    }


    fun getState(): MutableLiveData<DallaLinModel> = modelLiveData
    fun getPercentage(): Percentage? = modelLiveData.value?.percentage
    fun getDallaLinResult(): IDallaLinResult? = modelLiveData.value?.dallaLinResult
    fun getTestType(): DallaLinTypeEnum? = modelLiveData.value?.testType
    fun getOrientation(): DeviceOrientation = hearingAid.orientation

    /** The same as stop(), and the members above in property form, as the activities name them. */
    fun destroy() = stop()
    /**
     * JvmName keeps this getter from clashing on the JVM with the getOrientation() function above.
     */
    @get:JvmName("orientationValue")
    val orientation get() = getOrientation()
    @get:JvmName("dallaLinResultValue")
    val dallaLinResult get() = getDallaLinResult()
}
