/*
 * Applies the fittings handed over in the arguments to the fittable aid group, then moves the
 * setup flow on. Each onResume builds an observable that takes the first aid group and fits the
 * fittings to Program.program0, with retry. The subscription lasts until the STOP lifecycle event.
 * On completion the applied fittings are removed from the repository, DallaLinStatus becomes
 * Completed and next() is requested. On error an analytics event is logged and a default
 * instruction view is shown.
 */
package onboarding

import com.lorlerio.app.R

import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.lifecycle.LifecycleEvent
import app.rx.bindUntilEvent
import app.rx.retry
import app.rx.subscribeBy
import app.setup.SetupMenuFragment
import app.ui.ActionHandle
import app.ui.ActionHandleFactory
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.dallalin.DallaLinStatus
import java.util.concurrent.TimeUnit
import rx.Observable
import com.lorlerio.app.interfaces.setDallaLinStatus
import com.lorlerio.app.interfaces.getFittableAidGroup

class DallaLinFittingFragment : SetupMenuFragment() {

    override val rootViewId = R.id.setup_hearing_test_progress

    override fun onResume() {
        super.onResume()
        // This runs on every resume, and the subscription ends at STOP, so the fit is tried again
        // each time the fragment returns to the foreground.
        runFittingFlow()
    }

    /**
     * Apply the fetched Fittings
     * Remove the fittings that were applied to the aids
     * On Error log the message and show the instruction view
     * On Complete update the DallaLinStatus and request to show the next View
     */
    private fun runFittingFlow() {
        buildFittingObservable()
                .bindUntilEvent(this, LifecycleEvent.STOP)
                .subscribeBy(onError = ::onFittingError, onCompleted = { completeDallaLin() })
    }

    private fun onFittingError(throwable: Throwable) {
        // Falls back to toString() when the throwable has no message, so the logged event always
        // carries text.
        InjectorHolder.get().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ExistingAdjustmentsError(throwable.message ?: throwable.toString()))
        showInstructionView(ActionHandleFactory.createDefault())
    }

    private fun completeDallaLin() {
        // The fittings are read from the arguments a second time here, so they must still be
        // present. They are removed only after a successful fit.
        getFittingsFromArgs().forEach { InjectorHolder.get().repositories.fittingRepository.remove(it) }
        configurationService.setDallaLinStatus(DallaLinStatus.Completed)
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ExistingAdjustmentsApplied)
        flowRequest.next()
    }

    private fun buildFittingObservable(): Observable<out Any> {
        return InjectorHolder.get().hearingAidService.getFittableAidGroup()
                .first()
                .flatMap(::fitAidGroup)
                .retry(1, 3L, TimeUnit.SECONDS)
                .map { true }
    }

    private fun fitAidGroup(group: IFittableAidGroup): Observable<out Any> {
        return group.fit(getFittingsFromArgs(), Program.program0)
    }

    private fun getFittingsFromArgs(): List<Fitting> {
        // The key is the Fitting simple class name. If the argument is missing, casting null to
        // the non-null List type throws.
        return arguments?.getSerializable(Fitting::class.java.simpleName) as List<Fitting>
    }

    private fun showInstructionView(instructionView: ActionHandle) {
        flowRequest.show(instructionView)
    }

    companion object DallaLinFittingFactory {
        fun create(): DallaLinFittingFragment {
            val fragment = DallaLinFittingFragment()
            val key = ViewModelHelper.argKey()
            val value = ContextSheetViewModel(listOf(
                    UiState.Toggle(R.string.setup_hearing_test_subtitle),
                    UiState.Description(R.string.setup_hearing_test_updating, "Updating"),
                    UiState.Empty()
            ))
            fragment.arguments = bundleOf(key to value)
            return fragment
        }
    }
}
