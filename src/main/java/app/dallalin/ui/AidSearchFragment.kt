/*
 * Searches for the hearing aid on one side and moves the setup flow on once that aid connects. The
 * side and the first sheet model travel in arguments. Assigning state swaps the shown model
 * between that first model and a side-specific searching model. startSearch chains the configured
 * aids, the aids for the side, the first of them and its connect call. The chain is bound to the
 * pause event and retried. Success advances flowRequest, while failure, pause or cancel return the
 * sheet to the error model, from which the retry button searches again.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import app.analytics.AnalyticsEvent
import app.lifecycle.LifecycleEvent
import app.rx.retry
import app.rxlifecycle.bind
import app.screens2.SessionStore.Factory
import app.setup.SetupMenuFragment
import app.viewmodels.ViewModelHelper
import app.viewmodels.setup.general.ContextSheetViewModel
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.model.aids.DeviceOrientation
import java.util.concurrent.TimeUnit
import rx.Subscription
import app.rx.mapValue

class AidSearchFragment : SetupMenuFragment() {

    /**
     * error also serves as the idle state: the field starts there, so before any search the sheet
     * shows the model from arguments.
     */
    private enum class SearchState {
        error,
        searching
    }

    /**
     * Every assignment calls setViewModel, even when the value does not change. For example,
     * setting searching with orientation left shows Factory.searchingLeftModel(), while any other
     * side gets the right model.
     */
    private var state: SearchState = SearchState.error
        set(value) {
            field = value
            setViewModel(
                when (value) {
                    // This is whatever was stored under bundleKey: the side's initial model from
                    // newInstance, or the caller's model from newInstanceWithModel.
                    SearchState.error -> contextSheetViewModel
                    SearchState.searching ->
                        if (orientation == DeviceOrientation.left)
                            Factory.searchingLeftModel()
                        else
                            Factory.searchingRightModel()
                }
            )
        }

    /**
     * Kept so that cancel can unsubscribe the running chain; each startSearch overwrites it.
     */
    private var searchSubscription: Subscription? = null

    override val rootViewId: Int
        get() = R.id.fragment_aid_search

    /**
     * Read lazily from arguments under the class's simple name, so it is only usable after one of
     * the newInstance functions has set arguments.
     */
    private val orientation by lazy {
        @Suppress("DEPRECATION")
        arguments?.getSerializable(DeviceOrientation::class.java.simpleName) as DeviceOrientation
    }

    private val contextSheetViewModel by lazy {
        @Suppress("DEPRECATION")
        arguments?.getSerializable(ViewModelHelper.bundleKey) as ContextSheetViewModel
    }

    companion object {
        fun newInstance(deviceOrientation: DeviceOrientation): AidSearchFragment {
            return AidSearchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ViewModelHelper.bundleKey,
                        if (deviceOrientation == DeviceOrientation.left)
                            Factory.leftInitialModel()
                        else
                            Factory.rightInitialModel()
                    )
                    putSerializable(
                        DeviceOrientation::class.java.simpleName,
                        deviceOrientation
                    )
                }
            }
        }

        /**
         * Same as newInstanceWithModel; the caller chooses the model shown in the error state
         * instead of the side's initial model.
         */
        fun newInstance(deviceOrientation: DeviceOrientation, model: ContextSheetViewModel) =
            newInstanceWithModel(deviceOrientation, model)

        fun newInstanceWithModel(
            deviceOrientation: DeviceOrientation,
            model: ContextSheetViewModel
        ): AidSearchFragment {
            return AidSearchFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ViewModelHelper.bundleKey,
                        model
                    )
                    putSerializable(
                        DeviceOrientation::class.java.simpleName,
                        deviceOrientation
                    )
                }
            }
        }
    }

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    /**
     * The first search starts when the sheet is shown; later ones start from the retry button.
     */
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startSearch()
    }

    /**
     * The search chain is bound to the PAUSE event. Resetting to error here keeps the sheet from
     * still showing the searching model when the user comes back, and the retry button starts a
     * new search.
     */
    override fun onPause() {
        super.onPause()
        this.state = SearchState.error
    }

    override fun bindButtonListeners() {
        binding.fragment.view?.findViewById<Button>(R.id.button_left)
            ?.setOnClickListener { onHelpLinkClicked() }
        binding.fragment.view?.findViewById<Button>(R.id.button_primary)
            ?.setOnClickListener { onRetryClicked() }
        binding.fragment.view?.findViewById<Button>(R.id.button_cta)
            ?.setOnClickListener { onCancelClicked() }
    }

    private fun onRetryClicked() {
        startSearch()
    }

    /**
     * Unsubscribing first stops the success and error callbacks from running against an activity
     * that is being finished.
     */
    private fun onCancelClicked() {
        searchSubscription?.unsubscribe()
        this.state = SearchState.error
        requireActivity().finish()
    }

    private fun onHelpLinkClicked() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(getString(R.string.support_faq_setup))
            }
        )
    }

    /**
     * The state is set to searching before subscribing, so the searching sheet is up while the aid
     * list loads and the connection is attempted. The retry stage sits after the lifecycle
     * binding, so the retries are also cut off by a pause.
     */
    private fun startSearch() {
        this.state = SearchState.searching
        searchSubscription =
            configurationService
                .aidsWithDefaults()
                .map { aids ->
                    aids.aidsFor(orientation.orientation)
                }
                .mapValue { aids ->
                    aids.first()
                }
                .flatMap { aid ->
                    aid.connect()
                }
                .bind(
                    this@AidSearchFragment,
                    event = LifecycleEvent.PAUSE
                )
                .retry(
                    1,
                    3,
                    TimeUnit.SECONDS
                )
                .subscribe(
                    { aid ->
                        onAidFound(aid)
                    },
                    { error ->
                        onSearchError(error)
                    }
                )
    }

    private fun onAidFound(aid: IAid) {
        flowRequest.next()
    }

    /**
     * Every kind of failure is handled the same way: the throwable is dropped and the sheet goes
     * back to the model from arguments.
     */
    private fun onSearchError(e: Throwable) {
        state = SearchState.error
    }
}
