/*
 * Hands out one ResetTuningTask held in the companion object, so every owner using this factory
 * shares the same instance and its state. Each companion function ends in reset on that instance,
 * which clears the shared state between flows.
 */
package app.viewmodels.factories

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.fitting.ResetTuningTask

class ResetToDefaultProfileViewModelFactory() : ViewModelProvider.Factory {
    companion object {

        /**
         * Created once when the companion loads and never replaced, so state outlives screen
         * recreation until reset is called.
         */
        private var INSTANCE: ResetTuningTask = ResetTuningTask()

        fun resetToDefaultProfile() {
            INSTANCE.reset()
        }

        /**
         * Called when the flow's screen closes, so the next flow starts from a clean view model.
         */
        fun signalOnClose() = resetToDefaultProfile()
        /**
         * Delegates through signalOnClose, so it also resets the shared instance.
         */
        fun trackSuccess() = signalOnClose()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes only for ResetTuningTask itself or one of its supertypes, such as ViewModel.
        if (modelClass.isAssignableFrom(ResetTuningTask::class.java)) {
            return INSTANCE as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory ResetToDefaultProfileViewModelFactory")
        }
    }
}
