/*
 * Wraps a callback-style BLE device in RxJava 1 Observables. Two subjects relay the device's state
 * and notification callbacks. Connect, disconnect, undiscover and enableNotify subscribe to the
 * matching event before they trigger the action, so an event raised by the call itself still
 * reaches the subscriber. Connect, disconnect and enableNotify also finish at once when the device
 * is already in the target state. Reads, writes and RSSI wrap one-shot callbacks, and their
 * failures become CoreError, with timeouts given their own reason.
 */
package com.lorlerio.core.model.wrappers

import com.idevicesinc.sweetblue.BleDeviceState
import com.idevicesinc.sweetblue.BleService
import com.idevicesinc.sweetblue.NotificationListener
import com.idevicesinc.sweetblue.ReadWriteListener
import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.errors.CoreError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.INotificationEvent
import com.lorlerio.core.interfaces.IReadWriteEvent
import com.lorlerio.core.interfaces.IRxBleDevice
import com.lorlerio.core.interfaces.IStateChangeEvent
import java.util.UUID
import rx.Observable
import rx.Subscriber
import rx.subjects.PublishSubject

/**
 * Turns the callbacks of an IBleDevice into observables. The device's state and notification
 * listeners are taken over here (once, at construction) and shared by every subscriber.
 */
class RxBleDevice(private val bleDevice: IBleDevice) : IRxBleDevice {

    /**
     * A hot subject: only subscribers present when a state event arrives see it, hence the
     * subscribe-then-act order below.
     */
    private val stateEvents = PublishSubject.create<IStateChangeEvent>()
    private val notificationEvents = PublishSubject.create<INotificationEvent>()

    init {
        // Forwarded as they come with nothing buffered, so events raised before anyone subscribes
        // are lost.
        bleDevice.setStateListener { stateEvents.onNext(it) }
        bleDevice.setNotificationListener { notificationEvents.onNext(it) }
    }

    override val name: String get() = bleDevice.name

    override val macAddress: String get() = bleDevice.macAddress

    override val manufacturerData: ByteArray get() = bleDevice.manufacturerData

    /**
     * Reads the services on each subscription, not when the property is read.
     */
    override val services: Observable<List<BleService>>
        get() = Observable.fromCallable { bleDevice.services }

    override fun native(): NativeBluetoothDevice = NativeBluetoothDevice(bleDevice.native())

    /**
     * Emits true whenever bond() returns without throwing; the bond itself is not awaited.
     */
    override fun bond(): Observable<Boolean> = Observable.fromCallable {
        bleDevice.bond()
        true
    }

    /** Emits once the device is connected and its services are known. */
    override fun connect(): Observable<Unit> = Observable.unsafeCreate { sub ->
        if (bleDevice.hasState(BleDeviceState.CONNECTED) && bleDevice.hasState(BleDeviceState.SERVICES_DISCOVERED)) {
            // Already connected with services known: emits and completes without connecting again.
            sub.emitOnce(Unit)
            return@unsafeCreate
        }
        // The wait is set up before connect is called, so a state callback raised during the call
        // still reaches sub; first() completes after one event.
        stateEvents.filter { it.didEnter(BleDeviceState.SERVICES_DISCOVERED) }.first().map { }.unsafeSubscribe(sub)
        // A false return fails sub at once with peripheralCouldNotConnect.
        if (!bleDevice.connect()) sub.onError(CoreError(CoreErrorReason.peripheralCouldNotConnect))
    }

    override fun disconnect(): Observable<Unit> = Observable.unsafeCreate { sub ->
        if (!bleDevice.hasState(BleDeviceState.CONNECTED)) {
            // A device that is not connected counts as already disconnected.
            sub.emitOnce(Unit)
            return@unsafeCreate
        }
        // The wait is registered before disconnect for the same reason as in connect.
        stateEvents.filter { it.didEnter(BleDeviceState.DISCONNECTED) }.first().map { }.unsafeSubscribe(sub)
        bleDevice.disconnect()
    }

    override fun undiscover(): Observable<Unit> = Observable.unsafeCreate { sub ->
        stateEvents.filter { it.didEnter(BleDeviceState.UNDISCOVERED) }.first().map { }.unsafeSubscribe(sub)
        // Unlike connect and disconnect, this never finishes early; a false return fails with
        // peripheralCouldNotBeForgotten.
        if (!bleDevice.undiscover()) sub.onError(CoreError(CoreErrorReason.peripheralCouldNotBeForgotten))
    }

    /** The current connection state first, then each change of it. */
    override fun isConnected(): Observable<Boolean> = Observable.defer {
        // defer reads the state fresh for each subscriber and startWith emits it first; each later
        // state event re-checks CONNECTED, and distinctUntilChanged drops repeats, so the checks
        // true, true, false emit true, false.
        stateEvents.map { bleDevice.hasState(BleDeviceState.CONNECTED) }
            .startWith(bleDevice.hasState(BleDeviceState.CONNECTED))
    }.distinctUntilChanged()

    override fun enableNotify(uuid: UUID): Observable<Unit> = Observable.unsafeCreate { sub ->
        if (bleDevice.isNotifyEnabled(uuid)) {
            // Already enabled: completes without asking the device again.
            sub.emitOnce(Unit)
            return@unsafeCreate
        }
        // The first ENABLING_NOTIFICATION event for this uuid decides the outcome; a failed one
        // throws inside map, which ends sub with peripheralNotificationsCouldNotBeEnabled.
        notificationEvents
            .filter { it.uuid == uuid && it.type() == NotificationListener.Type.ENABLING_NOTIFICATION }
            .first()
            .map { if (!it.success()) throw CoreError(CoreErrorReason.peripheralNotificationsCouldNotBeEnabled) }
            .unsafeSubscribe(sub)
        bleDevice.enableNotify(uuid)
    }

    /** Every notified or indicated value of the characteristic, until unsubscribed. */
    override fun listen(uuid: UUID): Observable<ByteArray> =
        notificationEvents
            .filter {
                // Notifications and indications both count; missing data becomes an empty array.
                it.uuid == uuid && (it.type() == NotificationListener.Type.NOTIFICATION
                        || it.type() == NotificationListener.Type.INDICATION)
            }
            .map { it.data() ?: ByteArray(0) }

    override fun clearAllData(): Observable<Unit> = Observable.fromCallable { bleDevice.clearAllData() }

    /**
     * map discards the unbond result, so only completion or error reaches the caller.
     */
    override fun unbond(): Observable<Unit> = Observable.fromCallable { bleDevice.unbond() }.map { }

    /** Reads the signal strength again after each reading, while subscribed. */
    override fun rssi(): Observable<Percent> = Observable.unsafeCreate { sub ->
        fun readNext() {
            // Each successful reading emits the percent and asks again, so values keep coming
            // until unsubscribe or the first failed reading, which ends with an error.
            bleDevice.rssi { event ->
                if (sub.isUnsubscribed) return@rssi
                if (event.wasSuccess()) {
                    sub.onNext(bleDevice.rssiPercent())
                    readNext()
                } else sub.onError(failure(event))
            }
        }
        readNext()
    }

    /**
     * One read per subscription; null data is emitted as an empty array.
     */
    override fun read(uuid: UUID): Observable<ByteArray> = Observable.unsafeCreate { sub ->
        bleDevice.read(uuid) { event ->
            if (event.wasSuccess()) sub.emitOnce(event.data() ?: ByteArray(0)) else sub.onError(failure(event))
        }
    }

    /**
     * One write per subscription; success emits Unit and completes.
     */
    override fun write(uuid: UUID, value: ByteArray): Observable<Unit> = Observable.unsafeCreate { sub ->
        bleDevice.write(uuid, value) { event ->
            if (event.wasSuccess()) sub.emitOnce(Unit) else sub.onError(failure(event))
        }
    }

    /** The value last known for the characteristic, or null when there is none yet. */
    override fun getValue(uuid: UUID): Observable<ByteArray?> = Observable.fromCallable { bleDevice.value(uuid) }

    /**
     * Only TIMED_OUT gets its own reason; any other failed status maps to unknown, and both wrap
     * the event's text.
     */
    private fun failure(event: IReadWriteEvent): CoreError =
        if (event.status() == ReadWriteListener.Status.TIMED_OUT)
            CoreError(CoreErrorReason.peripheralResponseTimeout, Exception(event.toString()))
        else
            CoreError(CoreErrorReason.unknown, Exception(event.toString()))

    /**
     * Emits the value and completes, unless the subscriber has already left.
     */
    private fun <T> Subscriber<in T>.emitOnce(value: T) {
        if (isUnsubscribed) return
        onNext(value)
        onCompleted()
    }
}
