/*
 * Runs a fitting apply as a chain of three steps (reset devices, fit, clear tuning hashes) and
 * shows its progress in LiveData and observable fields that a UI can bind. A caller stores
 * fittings with setFittings and then calls apply. Here the fit step sends them to the fittable aid
 * group on program 0, while the reset and clear steps just emit one Unit, leaving subclasses to
 * override them. The chain ends in handleFailure or finishApply, which log an analytics event
 * chosen by type, set status and unsubscribe. reset returns every field to its starting value for
 * a new run.
 */
package app.fitting

import app.analytics.AnalyticsEvent
import android.text.Html
import android.text.Spanned
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import app.di.InjectorHolder
import app.viewmodels.BaseViewModel
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.fittings.Fitting
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import status.ApplyStatus
import utils.ErrorFormatter
import utils.retryWithBackoff
import utils.subscribeWithCallbacks

/**
 * View model that applies fittings to the hearing aids and tracks the apply status.
 */
open class FittingApplyViewModel : BaseViewModel() {

    /**
     * Holds the last failure from the chain and is cleared to null when a new apply starts.
     */
    val error = MutableLiveData<Throwable?>(null)
    val adjustmentsHtml = ObservableField<Spanned?>()
    /**
     * The running chain, kept so that cancelSubscription can stop it.
     */
    private var subscription: Subscription? = null
    /**
     * Goes from Awaiting to Submitted, then to Succeeded or Failed; apply can also jump straight
     * to Failed when it has nothing to apply.
     */
    val status = MutableLiveData(ApplyStatus.Awaiting)
    private val submitEnabled = ObservableBoolean(true)
    var fittings: List<Fitting>? = null

    /**
     * Renamed on the JVM because the public var already generates a setter with the signature
     * setFittings(List), and the two would clash.
     */
    @JvmName("assignFittings")
    fun setFittings(fittings: List<Fitting>?) {
        this.fittings = fittings
    }

    protected open fun clearTuningHashesStep(): Observable<Unit> {
        return Observable.just(Unit)
                .map {
                    // nothing to do here in the base flow
                }
    }

    protected open fun resetDevicesStep(): Observable<Unit> {
        return Observable.just(Unit)
                .map {
                    // nothing to do here in the base flow
                }
    }

    /**
     * The fittings are read inside flatMap, only once the aid group emits, so a list set by an
     * earlier step in the chain is the one that gets applied.
     */
    protected open fun fitStep(): Observable<Unit> {
        return InjectorHolder.injector.hearingAidService.fittableAidGroup.first().flatMap {
            it.fit(fittings!!, Program.program0)
        }
    }

    /**
     * Unsubscribes first so that a running chain cannot write status after the fields are cleared.
     * postValue can be called from any thread, but the values arrive later on the main thread.
     */
    open fun reset() {
        cancelSubscription()
        subscription = null

        adjustmentsHtml.set(null)
        fittings = null
        error.postValue(null)
        status.postValue(ApplyStatus.Awaiting)
        submitEnabled.set(true)
    }

    fun apply(adjustOnly: Boolean, type: String) {
        // type is either ProFitting or ManualHearingAidReset

        if (!adjustOnly && fittings.isNullOrEmpty()) {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ProFittingError(error = "Missing adjusted fittings to apply!"))
            status.value = ApplyStatus.Failed
            return
        }

        status.value = ApplyStatus.Submitted
        error.value = null
        submitEnabled.set(false)

        // concat subscribes to each step only after the previous one completes, and an error in
        // any step stops the rest. Errors pass through retryWithBackoff before doOnError sees
        // them.
        subscription = Observable.concat(resetDevicesStep(), fitStep(), clearTuningHashesStep())
                .retryWithBackoff(1, 3L, TimeUnit.SECONDS)
                .subscribeWithCallbacks(
                        doOnError = {
                            handleFailure(it, type)
                        },
                        doOnCompleted = {
                            finishApply(type)
                        }
                )
    }

    /**
     * A type other than ProFitting or ManualHearingAidReset logs nothing but still resets the UI
     * state. The first stack frame supplies the file name and line sent with the event.
     */
    private fun handleFailure(throwable: Throwable?, type: String?) {
        if (type == "ProFitting") {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ProFittingError(
                error = "Applying profile failed! ${throwable?.let { ErrorFormatter.format(it) }}",
                fileName = throwable?.stackTrace?.get(0)?.fileName,
                lineNumber = throwable?.stackTrace?.get(0)?.lineNumber
            ))
        } else if (type == "ManualHearingAidReset") {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ManualHearingAidResetError(
                error = "Manual hearing aid reset failed! ${throwable?.let { ErrorFormatter.format(it) }}",
                fileName = throwable?.stackTrace?.get(0)?.fileName,
                lineNumber = throwable?.stackTrace?.get(0)?.lineNumber
            ))
        }
        error.value = throwable
        submitEnabled.set(true)
        status.value = ApplyStatus.Failed
        cancelSubscription()
    }

    /**
     * Marks each fitting as applied in the repository before the success event is logged and the
     * status is set.
     */
    private fun finishApply(type: String?) {
        fittings?.forEach {
            InjectorHolder.injector.repositories.fittingRepository.markFittingApplied(it)
        }

        if (type == "ProFitting") {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ProFittingApplied)
        } else if (type == "ManualHearingAidReset") {
            InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ResetFittingApplied)
        }

        status.value = ApplyStatus.Succeeded
        cancelSubscription()
    }

    /**
     * A null or blank result leaves the previous HTML in place instead of clearing it.
     */
    fun updateAdjustmentsHtml() {
        val text = this.buildAdjustmentsText()
        if (text != null && !text.isBlank()) {
            adjustmentsHtml.set(Html.fromHtml(text))
        }
    }

    /**
     * Example: two fittings both commented "Louder" give one distinct comment, which is returned
     * as is, without device labels. Comments "A" and "B" instead give one block per device: a bold
     * header made from the capitalized orientation name, followed by that device's comment.
     */
    fun buildAdjustmentsText(): String? {
        val uniqueComments = this.fittings?.mapNotNull { it.adjustment_comments }?.distinct()
        return if (uniqueComments != null && uniqueComments.size == 1) {
            // if unique list is just one item, use that one.
            uniqueComments[0]
        } else {
            val text = StringBuffer()
            fittings?.forEach {
                // A fitting without a device id is skipped, because its side cannot be looked up.
                val deviceId = it.device_id ?: return@forEach
                val device = InjectorHolder.injector.appDatabase.deviceDao().findById(deviceId.toLong())
                val adjustmentComment = it.adjustment_comments ?: ""
                if (!adjustmentComment.isBlank()) {
                    text.append("<b>${device?.hearingAidInfo()?.orientation?.name?.capitalize()}:</b> <br/>$adjustmentComment <br/><br/>")
                }
            }
            text.toString()
        }
    }

    /**
     * Does nothing if no chain was started. The reference stays set until reset clears it.
     */
    fun cancelSubscription() {
        subscription?.unsubscribe()
    }
}
