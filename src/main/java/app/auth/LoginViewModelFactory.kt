/*
 * Builds a LoginViewModel for a ViewModelProvider, passing in the customer and device repositories
 * from the injector held by InjectorHolder, and rejects any other requested class.
 */
package app.auth

import app.auth.LoginViewModel
import app.di.InjectorHolder
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * LoginViewModelFactory is used to create initializer for the ViewModels
 */
class LoginViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes when modelClass is LoginViewModel or one of its supertypes, so the cast below
        // holds.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(InjectorHolder.injector.repositories.customerRepository, InjectorHolder.injector.repositories.deviceRepository) as T
        }

        // Reached for every other class.
        throw IllegalArgumentException("Unknown ViewModel class tried factory LoginViewModelFactory")
    }
}
