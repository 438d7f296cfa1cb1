package onboarding

import com.lorlerio.app.R

import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.rx.subscribeBy
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.fittings.Fitting
import android.os.Bundle
import java.io.Serializable
import lifecycle.LifecycleEvent
import rxlifecycle.bind
import com.lorlerio.app.interfaces.getOrientation

/**
 * Search for existing fittings
 *
 * onResume will request a customer and the current orientation
 * Query the right and left devices of the customer
 * Fetch the Fittings to that match the customer, orientation and device IDs
 *
 * If a result is returned via the callback, onFittingsFound
 * If there was an error, onSearchError
 */
class FittingSearchFragment : SetupMenuFragment() {

    override val rootViewId = R.id.setup_fitting_search_spinner

    override fun onResume() {
        super.onResume()
        searchFittings()
    }

    /**
     * Search for fittings via a device. If one is found for the corresponding orientation
     * show that the user can adjust them
     *
     * If no device is found with those fittings, then continue with setup
     * If there is an error with search, skip this step
     */
    private fun searchFittings() {
        val customer = InjectorHolder.get().repositories.customerRepository.getCurrentCustomer()
        // Orientation may be null and is passed to the search as is.
        val orientation = InjectorHolder.get().configurationService.getOrientation()?.searchFriendly

        val rightDevice = InjectorHolder.get().repositories.deviceRepository.findDevice(DeviceOrientation.right, customer)?.id
        val leftDevice = InjectorHolder.get().repositories.deviceRepository.findDevice(DeviceOrientation.left, customer)?.id
        // Devices not found for the customer are dropped, so the list holds zero, one or two ids.
        val deviceIds = listOf(rightDevice, leftDevice).mapNotNull { it?.toInt() }

        // deviceIds is passed on so the result is matched against the same ids the query used.
        val fittings = InjectorHolder.get().repositories.fittingRepository.findFittings(customer, orientation, deviceIds)
        fittings.bind(this, LifecycleEvent.PAUSE).subscribeBy(
                { onFittingsFound(deviceIds, it) },
                ::onSearchError
        )
    }

    /**
     * Check that they aren't empty and that they match a device
     */
    private fun onFittingsFound(deviceIds: List<Int>, fittings: List<Fitting>) {
        // An empty result, or one whose device ids fail the match, logs and skips instead of
        // advancing.
        if (fittings.isNotEmpty() && hasMatchingDevice(deviceIds, fittings)) {
            val bundle = Bundle().apply {
                // Stored under the Fitting simple class name, the key DallaLinFittingFragment
                // reads back. The list must be Serializable or the cast throws.
                putSerializable(Fitting::class.java.simpleName, fittings as Serializable)
            }
            flowRequest.nextWithArgument(bundle)
        } else {
            mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.NoExistingAdjustmentsFound)
            flowRequest.skip()
        }
    }

    private fun hasMatchingDevice(deviceIds: List<Int>, fittings: List<Fitting>): Boolean {
        // Any matching device ID sets the result
        var matches = false
        // Fittings without a device id are ignored before matching.
        fittings.mapNotNull { it.device_id?.toInt() }.forEach { if (deviceIds.contains(it)) matches = true }
        return matches
    }

    private fun onSearchError(throwable: Throwable) {
        InjectorHolder.get().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ExistingAdjustmentsError(throwable.message
                ?: throwable.toString()))
        // A failed search skips this step so setup carries on.
        flowRequest.skip()
    }

    companion object FittingSearchFragmentFactory {
        fun create(): FittingSearchFragment {
            val fragment = FittingSearchFragment()
            val key = ViewModelHelper.argKey()
            val value = ContextSheetViewModel(listOf(
                    UiState.Empty(),
                    UiState.Description(R.string.setup_fitting_search_message, "Searching")
            ))
            fragment.arguments = bundleOf(key to value)
            return fragment
        }
    }
}
