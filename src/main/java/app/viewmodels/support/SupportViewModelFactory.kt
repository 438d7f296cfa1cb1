/*
 * Hands one shared FittingSupportViewModel to every ViewModelProvider that uses this factory, so
 * all such providers see the same fittings and status. resetViewModel swaps in a fresh instance
 * for later create calls.
 */
package app.viewmodels.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SupportViewModelFactory : ViewModelProvider.Factory {

    companion object {
        private var viewModel: FittingSupportViewModel = FittingSupportViewModel()

        fun setViewModel(viewModel: FittingSupportViewModel) {
            this.viewModel = viewModel
        }

        fun resetViewModel() {
            setViewModel(FittingSupportViewModel())
        }

        /** resetViewModel under the names the support and fitting screens call it by. */
        fun prepare() = resetViewModel()
        fun clearCache() = resetViewModel()
        fun trackEvent() = resetViewModel()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // FittingSupportViewModel or any supertype of it gets the shared instance; any other class
        // throws.
        return if (modelClass.isAssignableFrom(FittingSupportViewModel::class.java)) {
            viewModel as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class tried factory SupportViewModelFactory")
        }
    }
}
