/*
 * Declares the steps that move older cached aid and audiogram data to the backend, per customer
 * and side. It also declares helpers that read, check and prune that legacy cache.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.services.backoffice.DeviceInformation
import rx.Observable

/**
 * Moves what older app versions cached (aids, audiograms) to the backend.
 */
interface IBackofficeMigrationManager {
    val leftDeviceInformationKey: String
    val rightDeviceInformationKey: String
    fun convertAids(customer: Customer, orientation: Orientation): Observable<Boolean>
    fun convertAudiograms(customer: Customer, orientation: Orientation): Observable<Boolean>
    /**
     * Unlike the other conversions, this one returns the device list directly rather than an
     * Observable.
     */
    fun convertDeviceInformation(customer: Customer, orientation: Orientation, existingAids: List<Device>): List<Device>
    fun getLegacyCachedAid(deviceInformationKey: String): DeviceInformation
    fun hasDeviceInformation(orientation: Orientation): Boolean
    fun migrateToV3IfNecessary(): Observable<Boolean>
    fun prunePreVersion3Cache()
    fun setupDeviceInformationInCacheToSimulateUpgrades()
}
