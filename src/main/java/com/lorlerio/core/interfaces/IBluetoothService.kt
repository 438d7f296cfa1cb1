package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/**
 * Finds peripherals by product (a scan) or by address, each within a time limit.
 */
interface IBluetoothService {
    fun scanFor(orientation: DeviceOrientation,
                products: Array<out Product>,
                timeout: Long,
                timeUnit: TimeUnit,
                scheduler: Scheduler): Observable<IPeripheral>

    fun lookup(macAddress: String,
               timeout: Long,
               timeUnit: TimeUnit,
               scheduler: Scheduler): Observable<IPeripheral>
}
