package app.firmware

import android.app.Activity
import androidx.lifecycle.VIEW_MODEL_STORE_OWNER_KEY
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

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

    /**
     * Each opening of the update screen starts from a new model (the activity asks for it first);
     * the fragments it hosts get that same one.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        if (extras[VIEW_MODEL_STORE_OWNER_KEY] is Activity) {
            viewModel = FirmwareUpdateViewModel()
        }
        return create(modelClass)
    }

    companion object {
        private var viewModel = FirmwareUpdateViewModel()
    }
}
