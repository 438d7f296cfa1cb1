/*
 * Hands out one ProFittingRequestViewModel held in the companion object, so every owner using this
 * factory shares the same instance and its state. requestFitting and signalOnClose both call reset
 * on it, clearing the shared state between flows.
 */
package app.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fitting.ProFittingRequestViewModel

class ProFittingRequestViewModelFactory() : ViewModelProvider.Factory {
    companion object {

        /**
         * Created once when the companion loads and never replaced, so state outlives screen
         * recreation until reset is called.
         */
        private var INSTANCE: ProFittingRequestViewModel = ProFittingRequestViewModel()

        fun requestFitting() {
            INSTANCE.reset()
        }

        /**
         * Called when the flow's screen closes, so the next flow starts from a clean view model.
         */
        fun signalOnClose() = requestFitting()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only for ProFittingRequestViewModel itself or one of its supertypes, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(ProFittingRequestViewModel::class.java)) {
            return INSTANCE as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory ProFittingRequestViewModelFactory")
        }
    }
}
