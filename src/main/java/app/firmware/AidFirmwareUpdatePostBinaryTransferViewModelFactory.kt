/*
 * Hands every request for this view model class, or a supertype of it, the one instance created in
 * the companion object, so its state outlives any single screen.
 */
package app.firmware

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AidFirmwareUpdatePostBinaryTransferViewModelFactory : ViewModelProvider.Factory {
    companion object {
        private var viewModel = AidFirmwareUpdatePostBinaryTransferViewModel()
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AidFirmwareUpdatePostBinaryTransferViewModel::class.java)) {
            return viewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class tried factory AidFirmwareUpdatePostBinaryTransferViewModel")
    }
}
