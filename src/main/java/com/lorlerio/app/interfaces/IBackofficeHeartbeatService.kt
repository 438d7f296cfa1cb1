/*
 * Contract for checking the app version with the backoffice. It fetches a heartbeat for a version
 * string, maps a response to a HeartbeatUiResponse, decides whether to run a heartbeat or require
 * an update, and records a snooze.
 */
package com.lorlerio.app.interfaces

import android.content.Context
import com.lorlerio.core.http.api.SoftwareVersionHeartbeatResponse
import com.lorlerio.core.model.software.MobileAppVersionHeartbeatStats
import hearingaid.HeartbeatUiResponse
import rx.Observable

interface IBackofficeHeartbeatService {
    /**
     * The emitted response is nullable, while determineUIResponse takes a non-null one, so a null
     * must be handled before mapping.
     */
    fun getBackofficeHeartbeat(appVersion: String): Observable<SoftwareVersionHeartbeatResponse?>
    fun determineUIResponse(heartbeat: SoftwareVersionHeartbeatResponse): HeartbeatUiResponse
    fun isAppUpdateRequired(context: Context): Boolean
    fun shouldRunHeartbeat(context: Context): Boolean
    fun userSnoozedNotification(stats: MobileAppVersionHeartbeatStats)
}
