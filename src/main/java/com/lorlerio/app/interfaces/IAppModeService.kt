/*
 * Contract for reading the current AppMode, handling a launch from a notification intent, and
 * logging out asynchronously.
 */
package com.lorlerio.app.interfaces

import android.content.Context
import android.content.Intent
import mode.AppMode
import rx.Observable

interface IAppModeService {

    fun appState(): AppMode

    fun launchFromNotification(context: Context, intent: Intent?): Boolean

    fun logout(): Observable<Unit>
}
