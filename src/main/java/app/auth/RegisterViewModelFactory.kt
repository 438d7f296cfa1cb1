/*
 * Creates a new RegisterViewModel, with no arguments, each time a ViewModelProvider asks for that
 * class or a supertype of it; any other class gets an IllegalArgumentException.
 */
package app.auth

import app.auth.RegisterViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * RegisterViewModelFactory is used to create initializer for the RegisterViewModel
 */
class RegisterViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RegisterViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RegisterViewModel() as T
        }

        throw IllegalArgumentException("Unknown ViewModel class tried factory RegisterViewModelFactory")
    }
}
