/*
 * Bundles the app's Bluetooth, aid and headphone services, database, repositories and shared
 * preferences into one module, with getter forms for the preferences service and repositories.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.preferences.ISharedPreferencesService

interface IServicesModule {
    val aidService: IBluetoothAidService
    val appDatabase: IAppDatabase
    val bluetoothProvider: IBluetoothProvider
    val bluetoothService: IBluetoothService
    val headphonesService: IHeadphonesService
    val repositories: IRepositories
    val sharedPreferencesService: ISharedPreferencesService
}

fun IServicesModule.getSharedPreferencesService() = sharedPreferencesService
fun IServicesModule.getRepositories() = repositories
