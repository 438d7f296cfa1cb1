/*
 * Hands out one PersonalizeViewModel held in the companion object for every compatible request.
 * Its fittings, dialog and live data are therefore shared across all screens created through this
 * factory. Any other class throws IllegalArgumentException.
 */
package app.screens2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * View model provider factory returning a shared view model instance.
 */
class PersonalizeViewModelFactory: ViewModelProvider.Factory {

    companion object {
        private var viewModelInstance = PersonalizeViewModel()
    }

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PersonalizeViewModel::class.java)) {
            return viewModelInstance as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory " +
                    "PersonalizeViewModelFactory")
        }
    }
}
