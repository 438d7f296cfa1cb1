/*
 * Programs the customer's hearing aids when the fragment starts. It loads the hearing tests, then
 * creates fittings for both orientations from the stored result for the current orientation and
 * sends that list to every fittable aid group on program0. The subscription is bound to the stop
 * event, and each onStart builds and subscribes a new flow. On completion, the flow logs an
 * analytics event, clears fittingGroups and advances. Errors go to handleError, which picks an
 * error screen, the intro, the guide or the measurement flow's handler depending on the exception
 * type. fittingGroups holds the fittings most recently loaded, from fitLoadedGroups until
 * completion.
 */
package app.dallalin.ui

import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import di.injector
import app.fitting.DallaLinLoader
import reactive.ErrorFormatter
import reactive.retryWithDelay
import reactive.subscribeBy
import lifecycle.LifecycleEvent
import rxlifecycle.bind
import app.screens2.ScreenFactory
import app.setup.SetupMenuFragment
import sheets.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.ApiError
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import java.io.IOException
import java.util.concurrent.TimeUnit
import rx.Observable
import com.lorlerio.app.interfaces.getOrientation
import com.lorlerio.app.interfaces.getFittableAidGroup
import com.lorlerio.core.model.aids.getDevice

/**
 * Programs the hearing aids with a fitting generated from the customer's hearing test result.
 */
class PersonalizeFragment : SetupMenuFragment() {
    override val rootViewId: Int get() = R.id.personalizeContent

    private var fittingGroups: List<Fitting>? = null

    override fun onStart() {
        super.onStart()
        val fittingFlow = createLoadObservable()
            .flatMap { createFittingFlow(it) }
            .bind(this, LifecycleEvent.STOP)
        fittingFlow.subscribeBy(
            onError = { onFittingError(it) },
            onCompleted = { onFittingComplete() }
        )
    }

    fun createLoadObservable(): Observable<Boolean> {
        // The Boolean is true when the fetch yields a non-null result.
        return DallaLinLoader().fetchHearingTests().map { it != null }
    }

    private fun createFittingFlow(bothSidesAreHere: Boolean): Observable<Boolean> {
        return buildFittingPipeline()
    }

    private fun onFittingError(error: Throwable) {
        handleError(error)
    }

    private fun onFittingComplete() {
        // requireOrientation throws if no orientation is configured.
        mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.HearingProfileProgrammed(requireOrientation().getDevice()))
        fittingGroups = null
        flowRequest.next.invoke()
    }

    private fun buildFittingPipeline(): Observable<Boolean> {
        // createFittingObservable is called once, when the pipeline is built. A retry therefore
        // resubscribes to that same observable and does not generate a new session id.
        return createFittingObservable()
            .flatMap { fitLoadedGroups(it) }
            .retryWithDelay(1, 3, TimeUnit.SECONDS)
            .map { alwaysTrue(it) }
    }

    private fun fitLoadedGroups(fitGroups: List<Fitting>?): Observable<Unit> {
        fittingGroups = fitGroups
        // Only the first emission of the aid-group source is used. Every group in it is then given
        // the same full fitting list.
        val deviceGroups = injector.hearingAidService.getFittableAidGroup().first()
        return deviceGroups.flatMap { fitGroup(fitGroups, it) }
    }

    private fun fitGroup(
        deviceGroup: List<Fitting>?,
        ios: IFittableAidGroup
    ): Observable<Unit> {
        // A null fitting list throws at the !!, and the error travels down the stream to
        // handleError.
        return ios.fit(deviceGroup!!, Program.program0)
    }

    private fun alwaysTrue(v: Unit): Boolean {
        return true
    }

    private fun requireOrientation(): Orientation {
        return configurationService.getOrientation() ?: throw IllegalStateException("No orientation was set.")
    }

    private fun handleError(it: Throwable) {
        // The branches are tried in order and the first matching type wins, so a new branch must
        // go above any broader type it overlaps.
        when (it) {
            is ApiError.ContextualApiException -> {
                val ex = it as ApiError.ContextualApiException
                mixpanelAPI.logEvent(
                    AnalyticsEvent.ParameterizedEvent.UnhandledError(
                        it.toString(),
                        ex.contextualException.user_message,
                        it.stackTrace[0]?.fileName,
                        it.stackTrace[0]?.lineNumber
                    )
                )
                flowRequest.show(
                    ScreenFactory.errorScreen(
                        requireOrientation(),
                        ex.contextualException, requireActivity()
                    )
                )
            }
            is IOException -> {
                // An IOException sends the user back to the intro screen without logging an event.
                flowRequest.show(ScreenFactory.introScreen())
            }
            is AidError.dataCoding -> {
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.HearingProfileProgramFailed(requireOrientation().getDevice()))
                flowRequest.show(ScreenFactory.guideScreen(requireOrientation()))
            }
            is CoreError -> {
                // Only a disconnected peripheral is passed to the measurement flow's handler.
                // Every CoreError, whatever its reason, logs a Bluetooth connection event.
                if (it.reason == CoreErrorReason.peripheralDisconnected) {
                    measurementFlow.errorHandler(this, it)
                }
                mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BluetoothConnectionError("Error connecting during Personalize", null))
            }
            else -> {
                mixpanelAPI.logEvent(
                    AnalyticsEvent.ParameterizedEvent.UnhandledError(
                        it.toString(),
                        ErrorFormatter.format(it),
                        it.stackTrace[0]?.fileName,
                        it.stackTrace[0]?.lineNumber
                    )
                )
                // Any other error is logged with a formatted message and then handed to the
                // measurement flow's handler.
                measurementFlow.errorHandler(this, it)
            }
        }
    }

    fun createFittingObservable() : Observable<List<Fitting>> {
            val customer = injector.repositories.customerRepository.currentCustomer()
            val orientation = configurationService.getOrientation()
            // This runs inside the flatMap of onStart's flow, so a missing orientation here, or a
            // missing result at the !! below, reaches handleError through the else branch.
            if (orientation == null) throw Exception("Orientation somehow not set!")
            val fittingRepository = injector.repositories.fittingRepository
            val fittingType = FittingType.auto
            val dallaLinResult = injector.repositories.dallaLinResultRepository.findFor(customer, orientation)!!
            val sessionGenerator = FittingSessionGenerator()
            val sessionId = sessionGenerator.generateSessionId()
            // Fittings for both orientations come from the result stored for the current
            // orientation, all under one new session id.
            val workFlow = fittingRepository.createBothOrientations(customer, orientation, fittingType, dallaLinResult, sessionId)
            return workFlow
    }

    companion object Factory {
        /** This factory, as the screens reach it. */
        val factory get() = this

        fun create(): PersonalizeFragment {
            val fragment = PersonalizeFragment()
            // The arguments carry a ContextSheetViewModel built here rather than passed in by the
            // caller.
            fragment.arguments = bundleOf(ViewModelHelper.BUNDLE_KEY to buildDialogModel())
            return fragment
        }

        private fun buildDialogModel() : ContextSheetViewModel {
            // The sheet shows two items: a loading toggle and a programming description labelled
            // "Updating".
            val items = listOf(
                UiState.Toggle(R.string.setup_loading),
                UiState.Description(R.string.setup_programming, "Updating")
            )
            return ContextSheetViewModel(items)
        }
    }
}
