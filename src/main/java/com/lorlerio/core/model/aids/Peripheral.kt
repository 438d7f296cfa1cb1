/*
 * Adapts a reactive BLE device to the IPeripheral interface, so that every operation returns an
 * Observable and most resolve to this same Peripheral. Most data operations first call connect(),
 * which waits for the device's first connection emission, and then flatMap into the device call.
 * Writes, reads and service lookups are each bounded by their own timeout and fail with a
 * CoreError. All timers run on the one injected scheduler. Bytes cross the boundary as List<UByte>
 * on this side and as ByteArray on the device side.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.interfaces.IRxBleDevice
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.wrappers.NativeBluetoothDevice
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID
import java.util.concurrent.TimeUnit
import observables.timeoutWithError
import rx.Observable
import rx.Scheduler
import com.lorlerio.core.interfaces.getMacAddress
import com.lorlerio.core.interfaces.getManufacturerData
import com.lorlerio.core.interfaces.getName

/**
 * Holds no state of its own; the name, address and data properties read through to bleDevice on
 * each access.
 */
class Peripheral(
    val bleDevice: IRxBleDevice,
    val scheduler: Scheduler
) : IPeripheral {

    override val macAddress: String
        get() = bleDevice.getMacAddress()

    override val manufacturerData: ByteArray
        get() = bleDevice.getManufacturerData()

    override val name: String
        get() = bleDevice.getName()

    override fun isConnected(): Observable<Boolean> =
        bleDevice.isConnected()

    override fun native(): NativeBluetoothDevice =
        bleDevice.native()

    /**
     * Maps each device emission to this wrapper, so callers can chain further peripheral calls.
     */
    override fun bond(): Observable<IPeripheral> =
        bleDevice.bond().map{ this }

    override fun unbond(): Observable<IPeripheral> =
        bleDevice.unbond().map { this }

    override fun clearAllData(): Observable<IPeripheral> =
        bleDevice.clearAllData().map { this }

    /**
     * first() keeps only the first connection emission and then unsubscribes; if the source
     * completes without emitting, RxJava 1 fails with NoSuchElementException.
     */
    override fun connect(timeout: Long, timeUnit: TimeUnit): Observable<IPeripheral> =
        bleDevice.connect()
            .timeoutWithError(
                CoreError(CoreErrorReason.peripheralCouldNotConnect),
                timeout,
                timeUnit,
                scheduler
            ).first().map{ this }

    /**
     * connect() here and below runs with the interface's default timeout arguments.
     */
    override fun enableNotify(characteristic: Characteristic): Observable<IPeripheral> =
        connect().flatMap {
            bleDevice.enableNotify(characteristic.uuid).map { this }
        }

    /**
     * Plain RxJava timeout fails with TimeoutException, not with a CoreError as connect does.
     */
    override fun disconnect(timeout: Long, timeUnit: TimeUnit): Observable<IPeripheral> =
        bleDevice.disconnect().timeout(timeout, timeUnit, scheduler).map { this }


    override fun undiscover(timeout: Long, timeUnit: TimeUnit): Observable<IPeripheral> =
        bleDevice.undiscover().timeout(timeout, timeUnit, scheduler).map { this }


    /**
     * The timeout covers only the service lookup, not the connect step before it.
     */
    override fun containsServices(
        serviceIds: List<UUID>,
        timeout: Long,
        timeUnit: TimeUnit
    ): Observable<Boolean> =
        connect().flatMap {
            bleDevice.services
                .timeoutWithError(
                    CoreError(CoreErrorReason.peripheralResponseTimeout),
                    timeout,
                    timeUnit,
                    scheduler
                )
                .map { services ->
                    services.map { it.uuid }.containsAll(serviceIds)
                }
        }

    override fun rssi(): Observable<Percent> =
        connect()
            .flatMap {
                bleDevice.rssi()
            }

    /**
     * A write that never emits is cut off by the timeout with peripheralResponseTimeout.
     */
    override fun send(
        characteristic: Characteristic,
        bytes: List<UByte>,
        timeout: Long,
        timeUnit: TimeUnit
    ): Observable<Unit> = connect().flatMap {
        bleDevice.write(
            characteristic.uuid,
            bytes.map {
                it.toByte()
            }.toByteArray()
        ).timeoutWithError(
            CoreError(CoreErrorReason.peripheralResponseTimeout),
            timeout,
            timeUnit,
            scheduler
        )
    }

    /**
     * Each write emission triggers a read of the same characteristic, with separate write and read
     * timeouts.
     */
    override fun sendAndRefresh(
        characteristic: Characteristic,
        bytes: List<UByte>,
        writeTimeout: Long,
        writeTimeUnit: TimeUnit,
        readTimeout: Long,
        readTimeUnit: TimeUnit
    ): Observable<Unit> =
        connect().flatMap {
            bleDevice.write(characteristic.uuid,
                bytes.map { it.toByte() }.toByteArray())
                .timeoutWithError(
                    CoreError(CoreErrorReason.peripheralResponseTimeout),
                    writeTimeout,
                    writeTimeUnit,
                    scheduler
                )
        }.flatMap {
            bleDevice.read(characteristic.uuid)
                .timeoutWithError(
                    CoreError(CoreErrorReason.peripheralResponseTimeout),
                    readTimeout,
                    readTimeUnit,
                    scheduler
                )
        }.map { }

    override fun read(
            characteristic: Characteristic,
            timeout: Long,
            timeUnit: TimeUnit
    ): Observable<List<UByte>> =
        connect().flatMap {
            // Each returned byte is widened through toInt before the UByte is built.
            bleDevice.read(characteristic.uuid)
                .timeoutWithError(
                    CoreError(CoreErrorReason.peripheralResponseTimeout),
                    timeout,
                    timeUnit,
                    scheduler
                ).map { bytes -> bytes.map { UByte.fromInt(it.toInt()) } }
        }


    override fun listen(
        characteristic: Characteristic
    ): Observable<List<UByte>> {
        // Fails with peripheralDisconnected as soon as the connection reports false.
        val connectedListen = isConnected().switchMap { connected ->
            if (connected) {
                bleDevice.listen(characteristic.uuid)
            } else {
                throw CoreError(CoreErrorReason.peripheralDisconnected)
            }
        }
        return connect().flatMap {
            connectedListen
        }.map { bytes -> bytes.map { UByte.fromByte(it) } }
    }

    /**
     * Attempt both a read of the characteristic's current value and a notify or indicate.
     */
    override fun readAndListen(
        characteristic: Characteristic,
        timeout: Long,
        timeUnit: TimeUnit
    ): Observable<List<UByte>> {
        // Uses a value that is already held for the characteristic when there is one; only a null
        // value causes a device read.
        val currentValue = bleDevice.getValue(characteristic.uuid)
            .flatMap { maybeBytes ->

                if(maybeBytes != null) {
                    Observable.just(maybeBytes)
                } else {
                    bleDevice.read(characteristic.uuid)
                }
            }.map { list ->
                list.map { UByte.fromByte(it) }
            }
        // The timeout bounds only the current-value branch; the merged listen stream has no
        // timeout. Both branches are subscribed together, so their values may interleave, and an
        // error in either ends the result.
        return connect().flatMap {
            currentValue
                .timeoutWithError(
                    CoreError(CoreErrorReason.peripheralResponseTimeout),
                    timeout,
                    timeUnit,
                    scheduler
                ).mergeWith(
                    listen(characteristic)
                )
        }
    }
}
