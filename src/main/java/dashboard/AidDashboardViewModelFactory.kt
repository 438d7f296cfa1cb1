/*
 * Creates a fresh AidDashboardViewModel for each request and seeds its dashboardState with a
 * default AidDashboardState, so the view model's safe-call updates act on a real object from the
 * start.
 */
package dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AidDashboardViewModelFactory: ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AidDashboardViewModel::class.java)) {
            val dashboardViewModel = AidDashboardViewModel()
            // Set before the view model is returned, so the first state observers see is Loading
            // rather than empty.
            dashboardViewModel.dashboardState.value = AidDashboardState()
            @Suppress("UNCHECKED_CAST")
            return dashboardViewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class tried factory AidDashboardViewModelFactory")
    }
}
