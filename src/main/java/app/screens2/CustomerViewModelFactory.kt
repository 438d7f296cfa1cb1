/*
 * Hands out one CustomerViewModel held in the companion object, so every screen created through
 * this factory shares that instance and its state. Any other requested class throws
 * IllegalArgumentException.
 */
package app.screens2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * View model provider factory returning a shared view model instance.
 */

class CustomerViewModelFactory: ViewModelProvider.Factory {

    companion object {
        private var viewModelInstance = CustomerViewModel()
    }

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CustomerViewModel::class.java)) {
            return viewModelInstance as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory " +
                    "CustomerViewModelFactory")
        }
    }
}
