package com.lorlerio.app.viewmodels.dashboard.aids

import dashboard.AidDashboardState

/**
 * A screen that shows each state the AidDashboardViewModel posts.
 */
interface IAidDashboardViewModelResponder {
    fun react(state: AidDashboardState)
}
