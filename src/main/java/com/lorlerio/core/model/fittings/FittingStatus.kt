/*
 * Maps each fitting status to the string the backend uses for it.
 */
package com.lorlerio.core.model.fittings

/**
 * The backend's fitting (session) statuses.
 */
enum class FittingStatus(@get:JvmName("statusValue") val status: String) {
    New("new"),
    Open("open"),
    status_ready_for_review("ready_for_review"),
    Completed("completed");

    fun getStatus(): String = status
}
