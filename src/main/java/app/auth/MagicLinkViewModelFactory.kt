/*
 * Gives every ViewModelProvider that uses this factory the same MagicLinkViewModel, held in the
 * companion object, so all screens that ask for it share one instance and its state.
 */
package app.auth

import app.auth.MagicLinkViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * MagicLinkViewModelFactory hands out one shared MagicLinkViewModel.
 */
class MagicLinkViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MagicLinkViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return sharedViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class tried factory MagicLinkViewModelFactory")
    }

    companion object {
        /**
         * Created once when the companion is first loaded; create hands it out and never replaces
         * it.
         */
        private var sharedViewModel = MagicLinkViewModel()
    }
}
