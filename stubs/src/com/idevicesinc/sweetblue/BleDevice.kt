// Stand-in for SweetBlue's BleDevice (SweetBlue is not served): one remote LE device, driven
// through android.bluetooth's GATT API. Requests run one at a time, each with the time limit the
// manager's TimeoutPolicy gives it; every callback is delivered on the main thread.
@file:Suppress("DEPRECATION", "MissingPermission")

package com.idevicesinc.sweetblue

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID

class BleDevice internal constructor(private val manager: BleManager, val native: BluetoothDevice) {

    val macAddress: String get() = native.address

    /** The advertised name, as the last scan saw it. */
    var name_normalized: String = ""
        internal set

    /** The manufacturer-specific advertising data (company id first), as the last scan saw it. */
    var manufacturerData: ByteArray = ByteArray(0)
        internal set

    var rssi: Int = RSSI_MIN
        private set

    /** The signal strength mapped linearly from -100..-40 dBm to 0..100 %. */
    val rssiPercent: Percent get() = Percent.fromDouble((rssi - RSSI_MIN) * 100.0 / (RSSI_MAX - RSSI_MIN))

    var mtu: Int = DEFAULT_MTU
        private set

    /** The largest payload one write can carry: the MTU less the 3-byte ATT header. */
    val maxDataSize: Int get() = mtu - 3

    val nativeServices_List: List<BleService>
        get() = gatt?.services?.map { BleService(it) } ?: emptyList()

    private val states = mutableSetOf(BleDeviceState.DISCONNECTED, BleDeviceState.UNBONDED)
    private val values = mutableMapOf<UUID, ByteArray>()
    private var gatt: BluetoothGatt? = null

    private var connectListener: DeviceConnectListener? = null
    private var notificationListener: NotificationListener? = null
    private var readWriteListener: ReadWriteListener? = null
    private var stateListener: DeviceStateListener? = null

    private val queue = ArrayDeque<Pending>()
    private var current: Pending? = null

    /** A queued request: what starts it, and what ends it when no answer comes in time. */
    private inner class Pending(val operation: Operation, val start: () -> Boolean?, val fail: (Boolean) -> Unit) {
        val timeout = Runnable { if (current === this) finish { fail(true) } }
    }

    fun hasState(state: BleDeviceState): Boolean = state in states

    fun getValue(uuid: UUID): ByteArray? = values[uuid]

    fun isNotifyEnabled(uuid: UUID): Boolean = uuid in notifying

    private val notifying = mutableSetOf<UUID>()

    fun setListener_ConnectionFail(listener: DeviceConnectListener?) { connectListener = listener }
    fun setListener_Notification(listener: NotificationListener?) { notificationListener = listener }
    fun setListener_ReadWrite(listener: ReadWriteListener?) { readWriteListener = listener }
    fun setListener_State(listener: DeviceStateListener?) { stateListener = listener }

    // ---- connection ----

    /** Starts connecting; the listener hears how it ends. The returned event says whether it started. */
    fun connect(listener: DeviceConnectListener?): DeviceConnectListener.ConnectEvent {
        if (listener != null) connectListener = listener
        if (hasState(BleDeviceState.CONNECTED) || hasState(BleDeviceState.CONNECTING))
            return DeviceConnectListener.ConnectEvent(this, true)
        gatt?.close()
        gatt = native.connectGatt(manager.context, false, callback, BluetoothDevice.TRANSPORT_LE)
        val started = gatt != null
        if (started) change(entered = setOf(BleDeviceState.CONNECTING), exited = emptySet())
        return DeviceConnectListener.ConnectEvent(this, started)
    }

    fun disconnect(): Boolean {
        val g = gatt ?: return false
        g.disconnect()
        return true
    }

    /** Removes the device from the manager's known devices. */
    fun undiscover(): Boolean {
        if (!manager.undiscover(this)) return false
        change(entered = setOf(BleDeviceState.UNDISCOVERED), exited = setOf(BleDeviceState.DISCOVERED))
        return true
    }

    internal fun discovered(rssi: Int) {
        this.rssi = rssi
        if (!hasState(BleDeviceState.DISCOVERED))
            change(entered = setOf(BleDeviceState.DISCOVERED), exited = setOf(BleDeviceState.UNDISCOVERED))
    }

    /** Drops the connection, the cached values and the bond. */
    fun clearAllData() {
        gatt?.disconnect()
        gatt?.close()
        gatt = null
        values.clear()
        notifying.clear()
        failAll()
        unbond()
        if (hasState(BleDeviceState.CONNECTED) || hasState(BleDeviceState.CONNECTING))
            change(entered = setOf(BleDeviceState.DISCONNECTED),
                exited = setOf(BleDeviceState.CONNECTED, BleDeviceState.CONNECTING, BleDeviceState.SERVICES_DISCOVERED))
    }

    fun bond() {
        if (native.createBond()) change(entered = setOf(BleDeviceState.BONDING), exited = setOf(BleDeviceState.UNBONDED))
    }

    /** Android has no public call to remove a bond; the hidden BluetoothDevice.removeBond is used. */
    fun unbond(): Boolean {
        val removed = try {
            native.javaClass.getMethod("removeBond").invoke(native) as Boolean
        } catch (e: ReflectiveOperationException) {
            false
        }
        if (removed) change(entered = setOf(BleDeviceState.UNBONDED), exited = setOf(BleDeviceState.BONDED, BleDeviceState.BONDING))
        return removed
    }

    internal fun bondStateChanged(bondState: Int) {
        when (bondState) {
            BluetoothDevice.BOND_BONDED -> change(setOf(BleDeviceState.BONDED), setOf(BleDeviceState.BONDING, BleDeviceState.UNBONDED))
            BluetoothDevice.BOND_BONDING -> change(setOf(BleDeviceState.BONDING), setOf(BleDeviceState.BONDED, BleDeviceState.UNBONDED))
            BluetoothDevice.BOND_NONE -> change(setOf(BleDeviceState.UNBONDED), setOf(BleDeviceState.BONDING, BleDeviceState.BONDED))
        }
    }

    // ---- requests ----

    fun read(request: BleRead) {
        val uuid = request.uuid ?: return readRssi(request)
        enqueue(Operation.READ, {
            val ch = characteristic(uuid)
            if (ch == null) { deliver(request, rwEvent(uuid, ReadWriteListener.Type.READ, ReadWriteListener.Status.NO_MATCHING_TARGET)); null }
            else gatt!!.readCharacteristic(ch).also { if (it) pendingRead = request }
        }) { timedOut -> deliver(request, rwEvent(uuid, ReadWriteListener.Type.READ, failStatus(timedOut))) }
    }

    fun readRssi(request: BleRead) {
        enqueue(Operation.READ_RSSI, {
            gatt!!.readRemoteRssi().also { if (it) pendingRead = request }
        }) { timedOut -> deliver(request, rwEvent(null, ReadWriteListener.Type.RSSI, failStatus(timedOut))) }
    }

    fun write(request: BleWrite) {
        val uuid = request.uuid!!
        enqueue(Operation.WRITE, {
            val ch = characteristic(uuid)
            if (ch == null) { deliver(request, rwEvent(uuid, ReadWriteListener.Type.WRITE, ReadWriteListener.Status.NO_MATCHING_TARGET)); null }
            else {
                ch.value = request.bytes
                gatt!!.writeCharacteristic(ch).also { if (it) pendingWrite = request }
            }
        }) { timedOut -> deliver(request, rwEvent(uuid, ReadWriteListener.Type.WRITE, failStatus(timedOut))) }
    }

    /** Asks for a larger MTU; the listener hears the MTU that was agreed. */
    fun setMtu(mtu: Int, listener: ReadWriteListener?) {
        val request = BleRead()
        request.setReadWriteListener(listener)
        enqueue(Operation.SET_MTU, {
            gatt!!.requestMtu(mtu).also { if (it) pendingMtu = request }
        }) { timedOut -> deliver(request, rwEvent(null, ReadWriteListener.Type.MTU, failStatus(timedOut))) }
    }

    fun enableNotify(uuid: UUID) = toggleNotify(uuid, true)

    fun disableNotify(uuid: UUID) = toggleNotify(uuid, false)

    private fun toggleNotify(uuid: UUID, enable: Boolean) {
        val type = if (enable) NotificationListener.Type.ENABLING_NOTIFICATION else NotificationListener.Type.DISABLING_NOTIFICATION
        enqueue(Operation.TOGGLE_NOTIFY, {
            val ch = characteristic(uuid)
            val descriptor = ch?.getDescriptor(CLIENT_CONFIG)
            if (ch == null || descriptor == null || !gatt!!.setCharacteristicNotification(ch, enable)) {
                notify(NotificationListener.NotificationEvent(uuid, type,
                    if (ch == null) NotificationListener.Status.NO_MATCHING_TARGET else NotificationListener.Status.FAILED_TO_TOGGLE_NOTIFICATION, ByteArray(0)))
                null
            } else {
                val indicate = ch.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
                descriptor.value = when {
                    !enable -> BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    indicate -> BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    else -> BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
                gatt!!.writeDescriptor(descriptor).also { if (it) pendingToggle = uuid to enable }
            }
        }) { timedOut ->
            notify(NotificationListener.NotificationEvent(uuid, type,
                if (timedOut) NotificationListener.Status.TIMED_OUT else NotificationListener.Status.NOT_CONNECTED, ByteArray(0)))
        }
    }

    private var pendingRead: BleRead? = null
    private var pendingWrite: BleWrite? = null
    private var pendingMtu: BleRead? = null
    private var pendingToggle: Pair<UUID, Boolean>? = null

    private fun characteristic(uuid: UUID): BluetoothGattCharacteristic? =
        gatt?.services?.firstNotNullOfOrNull { it.getCharacteristic(uuid) }

    private fun failStatus(timedOut: Boolean) =
        if (timedOut) ReadWriteListener.Status.TIMED_OUT else ReadWriteListener.Status.NOT_CONNECTED

    private fun rwEvent(uuid: UUID?, type: ReadWriteListener.Type, status: ReadWriteListener.Status, data: ByteArray = ByteArray(0), gattStatus: Int = 0) =
        ReadWriteListener.ReadWriteEvent(uuid, type, status, data, gattStatus)

    private fun deliver(request: BleOp, event: ReadWriteListener.ReadWriteEvent) {
        request.readWriteListener?.onEvent(event)
        readWriteListener?.onEvent(event)
    }

    private fun notify(event: NotificationListener.NotificationEvent) {
        notificationListener?.onEvent(event)
    }

    private fun enqueue(operation: Operation, start: () -> Boolean?, fail: (Boolean) -> Unit) {
        queue.addLast(Pending(operation, start, fail))
        manager.post { next() }
    }

    private fun next() {
        if (current != null) return
        val pending = queue.removeFirstOrNull() ?: return
        if (gatt == null || !hasState(BleDeviceState.CONNECTED)) {
            pending.fail(false)
            return next()
        }
        current = pending
        val timeout = manager.timeoutFor(pending.operation, this)
        manager.postDelayed(pending.timeout, timeout.millis())
        // false: the request could not be sent; null: it was answered at once.
        when (pending.start()) {
            false -> finish { pending.fail(false) }
            null -> finish { }
            true -> Unit
        }
    }

    /** Ends the current request, runs its last step and starts the next one. */
    private fun finish(last: () -> Unit) {
        current?.let { manager.removeCallbacks(it.timeout) }
        current = null
        last()
        next()
    }

    private fun failAll() {
        val pending = listOfNotNull(current) + queue
        current?.let { manager.removeCallbacks(it.timeout) }
        current = null
        queue.clear()
        pendingRead = null; pendingWrite = null; pendingMtu = null; pendingToggle = null
        pending.forEach { it.fail(false) }
    }

    private fun change(entered: Set<BleDeviceState>, exited: Set<BleDeviceState>) {
        val reallyEntered = entered.filter { states.add(it) }.toSet()
        val reallyExited = exited.filter { states.remove(it) }.toSet()
        if (reallyEntered.isEmpty() && reallyExited.isEmpty()) return
        stateListener?.onEvent(DeviceStateListener.StateEvent(this, reallyEntered, reallyExited))
    }

    // ---- GATT callbacks, moved to the main thread ----

    private val callback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            manager.post { connectionStateChanged(status, newState) }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            manager.post {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    change(entered = setOf(BleDeviceState.SERVICES_DISCOVERED), exited = emptySet())
                    connectListener?.onEvent(DeviceConnectListener.ConnectEvent(this@BleDevice, true))
                } else {
                    connectListener?.onEvent(DeviceConnectListener.ConnectEvent(this@BleDevice, false))
                    g.disconnect()
                }
            }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            val value = ch.value ?: ByteArray(0)
            manager.post { characteristicRead(ch.uuid, value, status) }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
            manager.post { characteristicRead(ch.uuid, value, status) }
        }

        override fun onCharacteristicWrite(g: BluetoothGatt, ch: BluetoothGattCharacteristic, status: Int) {
            manager.post {
                val request = pendingWrite ?: return@post
                pendingWrite = null
                if (status == BluetoothGatt.GATT_SUCCESS) values[ch.uuid] = request.bytes
                finish { deliver(request, rwEvent(ch.uuid, ReadWriteListener.Type.WRITE, gattResult(status), request.bytes, status)) }
            }
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic) {
            val value = ch.value ?: ByteArray(0)
            manager.post { characteristicChanged(ch, value) }
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, ch: BluetoothGattCharacteristic, value: ByteArray) {
            manager.post { characteristicChanged(ch, value) }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            manager.post {
                val (uuid, enable) = pendingToggle ?: return@post
                pendingToggle = null
                if (status == BluetoothGatt.GATT_SUCCESS) { if (enable) notifying.add(uuid) else notifying.remove(uuid) }
                val type = if (enable) NotificationListener.Type.ENABLING_NOTIFICATION else NotificationListener.Type.DISABLING_NOTIFICATION
                val result = if (status == BluetoothGatt.GATT_SUCCESS) NotificationListener.Status.SUCCESS else NotificationListener.Status.REMOTE_GATT_FAILURE
                finish { notify(NotificationListener.NotificationEvent(uuid, type, result, ByteArray(0))) }
            }
        }

        override fun onReadRemoteRssi(g: BluetoothGatt, rssi: Int, status: Int) {
            manager.post {
                val request = pendingRead ?: return@post
                pendingRead = null
                if (status == BluetoothGatt.GATT_SUCCESS) this@BleDevice.rssi = rssi
                finish { deliver(request, rwEvent(null, ReadWriteListener.Type.RSSI, gattResult(status), byteArrayOf(rssi.toByte()), status)) }
            }
        }

        override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
            manager.post {
                if (status == BluetoothGatt.GATT_SUCCESS) this@BleDevice.mtu = mtu
                val request = pendingMtu ?: return@post
                pendingMtu = null
                finish { deliver(request, rwEvent(null, ReadWriteListener.Type.MTU, gattResult(status), byteArrayOf(), status)) }
            }
        }
    }

    private fun gattResult(status: Int) =
        if (status == BluetoothGatt.GATT_SUCCESS) ReadWriteListener.Status.SUCCESS else ReadWriteListener.Status.REMOTE_GATT_FAILURE

    private fun connectionStateChanged(status: Int, newState: Int) {
        val g = gatt ?: return
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            change(entered = setOf(BleDeviceState.CONNECTED), exited = setOf(BleDeviceState.CONNECTING, BleDeviceState.DISCONNECTED))
            manager.connectionEvent(this, true)
            g.discoverServices()
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
            val wasConnecting = hasState(BleDeviceState.CONNECTING)
            g.close()
            gatt = null
            notifying.clear()
            mtu = DEFAULT_MTU
            failAll()
            change(entered = setOf(BleDeviceState.DISCONNECTED),
                exited = setOf(BleDeviceState.CONNECTED, BleDeviceState.CONNECTING, BleDeviceState.SERVICES_DISCOVERED))
            manager.connectionEvent(this, false)
            // Here a failed attempt is reported to the listener at once. SweetBlue by default
            // retries a failed connection a few times before it reports the failure.
            if (wasConnecting) connectListener?.onEvent(DeviceConnectListener.ConnectEvent(this, false))
        }
    }

    private fun characteristicRead(uuid: UUID, value: ByteArray, status: Int) {
        val request = pendingRead ?: return
        pendingRead = null
        if (status == BluetoothGatt.GATT_SUCCESS) values[uuid] = value
        finish { deliver(request, rwEvent(uuid, ReadWriteListener.Type.READ, gattResult(status), value, status)) }
    }

    private fun characteristicChanged(ch: BluetoothGattCharacteristic, value: ByteArray) {
        values[ch.uuid] = value
        val indicate = ch.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0
        notify(NotificationListener.NotificationEvent(ch.uuid,
            if (indicate) NotificationListener.Type.INDICATION else NotificationListener.Type.NOTIFICATION,
            NotificationListener.Status.SUCCESS, value))
    }

    override fun toString(): String = "BleDevice($macAddress '$name_normalized' $states)"

    companion object {
        private const val RSSI_MIN = -100
        private const val RSSI_MAX = -40
        private const val DEFAULT_MTU = 23
        /** The client characteristic configuration descriptor that turns notifications on and off. */
        private val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
