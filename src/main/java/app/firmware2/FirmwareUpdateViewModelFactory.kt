package app.firmware2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Hands the activity and its update fragments the same FirmwareUpdateViewModel, so the image the
 * confirm screen downloads is the one the update screen uploads.
 */
class FirmwareUpdateViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(FirmwareUpdateViewModel::class.java) -> {
                return viewModel as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class tried factory FirmwareUpdateViewModelFactory")
        }
    }

    companion object {
        private var viewModel = FirmwareUpdateViewModel()
    }
}
