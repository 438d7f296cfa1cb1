/*
 * Reminder schedule given as an interval string and an integer interval count.
 */
package com.lorlerio.core.http.api

data class SoftwareVersionHeartbeatResponseReminder(
    val interval: String,
    val interval_count: Int
)
