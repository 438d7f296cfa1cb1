/*
 * Groups the app's preference stores (general preferences, devices, audiograms) with the raw
 * SharedPreferences and two data-clearing calls.
 */
package com.lorlerio.core.preferences

import android.content.SharedPreferences
import com.lorlerio.core.interfaces.IPreferences

interface ISharedPreferencesService {
    fun clearAllData()
    fun clearAllRepositoryData()
    val preferences: IPreferences
    val devices: IDeviceStoreService
    val audiogram: IAudiogramStoreService
    val sharedPreferences: SharedPreferences
}

/**
 * These extensions return the same objects as the devices and preferences properties, for callers
 * that use method-call form.
 */
fun ISharedPreferencesService.getDevices() = devices
fun ISharedPreferencesService.getPreferences() = preferences
