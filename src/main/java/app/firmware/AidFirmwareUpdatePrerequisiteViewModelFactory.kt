/*
 * Supplies the firmware update prerequisite view model to ViewModelProvider, always handing out
 * the one instance held in its companion object.
 */
package app.firmware

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AidFirmwareUpdatePrerequisiteViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            // Every matching request gets that same instance, so its attempts counter carries over
            // between all callers of this factory.
            modelClass.isAssignableFrom(AidFirmwareUpdatePrerequisiteViewModel::class.java) -> {
                return viewModel as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class tried factory AidFirmwareUpdatePrerequisiteViewModelFactory")
        }
    }

    companion object {
        private var viewModel = AidFirmwareUpdatePrerequisiteViewModel()
            private set
    }
}
