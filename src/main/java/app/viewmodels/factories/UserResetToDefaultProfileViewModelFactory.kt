/*
 * Hands out one FittingResetViewModel held in the companion object, so every owner using this
 * factory shares the same instance and its state. Each companion function ends in reset on that
 * instance, which is how the shared state is cleared between flows.
 */
package app.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fitting.FittingResetViewModel

class UserResetToDefaultProfileViewModelFactory() : ViewModelProvider.Factory {
    companion object {

        /**
         * Created once when the companion loads and never replaced, so state outlives screen
         * recreation until reset is called.
         */
        private var INSTANCE: FittingResetViewModel = FittingResetViewModel()

        fun userResetToDefaultProfile() {
            INSTANCE.reset()
        }

        /**
         * Called when the flow's screen closes, so the next flow starts from a clean view model.
         */
        fun signalOnClose() = userResetToDefaultProfile()
        /**
         * Delegates through signalOnClose, so it also resets the shared instance.
         */
        fun trackSuccess() = signalOnClose()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only for FittingResetViewModel itself or one of its supertypes, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(FittingResetViewModel::class.java)) {
            return INSTANCE as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory UserResetToDefaultProfileViewModelFactory")
        }
    }
}
