package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/**
 * Gives the aid on one side: found by a scan for the given products (pairing), or looked up by
 * its address (a known aid). The time limits default to a 30 s scan or lookup, and a 3 s window in
 * which a second matching aid counts as "multiple devices found".
 */
interface IBluetoothAidService {
    fun aid(orientation: DeviceOrientation,
            products: Array<Product>,
            excludeMacAddress: List<String>,
            scheduler: Scheduler,
            timeout: Long = 30,
            timeUnit: TimeUnit = TimeUnit.SECONDS,
            bufferTimespan: Long = 3,
            bufferTimeUnit: TimeUnit = TimeUnit.SECONDS): Observable<IAid>

    fun aid(macAddress: String,
            productBrand: String,
            orientation: DeviceOrientation,
            scheduler: Scheduler,
            timeout: Long = 30,
            timeUnit: TimeUnit = TimeUnit.SECONDS): Observable<IAid>

    /** aid() under the names the setup search and the configuration service call it by. */
    fun pairRequiredAids(orientation: DeviceOrientation, products: Array<Product>, excludeMacAddress: List<String>, scheduler: Scheduler) =
        aid(orientation, products, excludeMacAddress, scheduler)
    fun connect(macAddress: String, productBrand: String, orientation: DeviceOrientation, scheduler: Scheduler) =
        aid(macAddress, productBrand, orientation, scheduler)

    fun forget(macAddress: String): Observable<Unit>
    fun bond(macAddress: String): Observable<Unit>
    fun unbond(macAddress: String): Observable<Unit>
    fun reset(macAddresses: List<String>): Observable<Unit>
}
