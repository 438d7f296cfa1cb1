package com.lorlerio.app.viewmodels.dashboard.aids

import Q1.AidDashboardState

/**
 * A screen that shows each state the AidDashboardViewModel posts.
 */
interface IAidDashboardViewModelResponder {
    fun react(state: AidDashboardState)
}
