package dashboard

import dashboard.AidDashboardViewModel
import com.lorlerio.core.errors.AidError
import logging.Logger

/**
 * Writes the aid errors the dashboard meets to the app log, with the dashboard's state at the
 * time.
 */
object AidDashboardStatusLogger {
    fun log(viewModel: AidDashboardViewModel, error: AidError) {
        Logger.warn("${viewModel.dashboardState.value}, attempt ${viewModel.loadAttempts.get()}: $error")
        Logger.logError("AidDashboard", error)
    }
}
