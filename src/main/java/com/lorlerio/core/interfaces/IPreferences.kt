/*
 * Declares persisted app preferences: the last aid location, time and program, counters for
 * issues, program and volume changes and the rating dialog, and app mode, access token, aid type,
 * orientation, headphone DallaLin result, update state and per-side tuning hashes. The counters
 * are read-only vals, changed only through the increment and reset methods. The extension
 * functions offer getter and setter forms of some properties.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.customers.AccessToken
import com.lorlerio.core.model.devices.AidsUpdateState
import com.lorlerio.core.model.legacy.InstanceData
import com.lorlerio.core.model.legacy.LatLong
import mode.AppMode

interface IPreferences {

    val lastAidLocation: LatLong
    /**
     * Takes no argument, so the value saved comes from the implementation, not the caller.
     */
    fun saveLastAidLocation()
    fun saveLastAidTime()
    fun saveLastAidProgram(program: Int)
    fun trackAppVersionShown(appVersion: String)
    fun clearAidType()
    fun clearAppMode()
    var appMode: AppMode
    val hasIssuesCount: Int
    val programChangedCount: Int
    val volumeChangedCount: Int
    val ratingDialogShownCount: Int
    val data: InstanceData
    val lastAidProgram: Int?
    val lastAidTime: Long?
    var accessToken: AccessToken
    val appVersionShown: String
    /**
     * Returns a Boolean, unlike clearAidType and clearAppMode, which return nothing.
     */
    fun clearAidsUpdateState(): Boolean
    fun incrementAndStoreRatingDialogShownCount()
    fun resetRatingDialogShownCount()
    fun resetRatingDialogStats()
    var aidType: Product?
    fun incrementHasIssuesCount()
    fun incrementProgramActivity()
    fun incrementVolumeActivity()
    var orientation: Orientation?
    /**
     * May return null; hasHeadphoneDallaLinResult reports presence without fetching the result.
     */
    val headphoneDallaLinResult: HeadphonesDallaLinResult?
    fun hasHeadphoneDallaLinResult(): Boolean
    fun rememberHeadphoneDallaLinResult(headphoneDallaLinResult: HeadphonesDallaLinResult)
    var lastKnownLocation: LatLong
    /**
     * No setter is declared here; clearAidsUpdateState is the declared way to reset it.
     */
    val aidsUpdateState: AidsUpdateState?
    var aidUpdateLeftTuningHash: String?
    var aidUpdateRightTuningHash: String?
}

/** The properties above in getter and setter form, as some screens call them. */
fun IPreferences.setAppMode(appMode: AppMode) {
    // Assigns through the var, so the implementation's setter runs.
    this.appMode = appMode
}
fun IPreferences.getLastAidProgram() = lastAidProgram
fun IPreferences.getLastAidTime() = lastAidTime
