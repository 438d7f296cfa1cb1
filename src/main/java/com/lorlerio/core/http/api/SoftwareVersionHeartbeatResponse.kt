/*
 * Heartbeat reply: a headline and description, plus an optional reminder.
 */
package com.lorlerio.core.http.api

data class SoftwareVersionHeartbeatResponse(
    val headline: String,
    val description: String,
    val reminder: SoftwareVersionHeartbeatResponseReminder?
)
