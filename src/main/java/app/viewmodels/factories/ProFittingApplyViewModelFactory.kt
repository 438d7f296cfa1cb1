package app.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fitting.FittingApplyViewModel

/**
 * Hands out one FittingApplyViewModel held in the companion object, so every owner using this
 * factory shares the same instance and its state. The companion functions all end in reset on that
 * instance, which is how the shared state is cleared between flows.
 */
class ProFittingApplyViewModelFactory() : ViewModelProvider.Factory {
    companion object {

        /**
         * Created once when the companion loads and never replaced, so state outlives screen
         * recreation until reset is called.
         */
        private var INSTANCE: FittingApplyViewModel = FittingApplyViewModel()

        fun applyFitting() {
            INSTANCE.reset()
        }

        /**
         * Called when the flow's screen closes, so the next flow starts from a clean view model.
         */
        fun signalOnClose() = applyFitting()
        /**
         * Delegates through signalOnClose, so it also resets the shared instance.
         */
        fun trackEvent() = signalOnClose()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only for FittingApplyViewModel itself or one of its supertypes, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(FittingApplyViewModel::class.java)) {
            return INSTANCE as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory ProFittingApplyViewModelFactory")
        }
    }
}
