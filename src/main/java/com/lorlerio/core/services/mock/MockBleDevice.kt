/*
 * Simulates a Bluetooth LE hearing aid for one of four products and answers IBleDevice calls
 * without any radio. Connection state is a mutable list of SweetBlue device states. Connect,
 * disconnect and undiscover change that list on a Handler after a fixed delay and then pass it to
 * the state listener. Reads, writes, value lookups and notify checks go by UUID to the product's
 * MockCharacteristic list, which is built at construction. enableNotify instead builds a fresh
 * MockCharacteristic from the injected configuration's aid type. A listener must be set before a
 * delayed callback runs, or that event is lost.
 */
package com.lorlerio.core.services.mock

import app.di.InjectorHolder

import com.idevicesinc.sweetblue.BleDeviceState as ConnectionState
import com.idevicesinc.sweetblue.BleService
import com.idevicesinc.sweetblue.DeviceConnectListener
import com.idevicesinc.sweetblue.NotificationListener
import com.idevicesinc.sweetblue.ReadWriteListener

import android.bluetooth.BluetoothDevice
import android.os.Handler

import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.INotificationEvent
import com.lorlerio.core.interfaces.IReadWriteEvent
import com.lorlerio.core.interfaces.IStateChangeEvent
import com.lorlerio.core.model.aids.Characteristic
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.aids.audion8.Audion8Characteristic
import com.lorlerio.core.model.aids.granite16.Granite16Characteristic
import com.lorlerio.core.model.aids.marble23.Marble23Characteristic
import com.lorlerio.core.model.aids.norite24.Norite24Characteristic
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2
import com.idevicesinc.sweetblue.utils.Percent

import kotlin.random.Random

import java.util.UUID

import util.hex2bytes

/**
 * Leaving mockMackAddress null makes the device generate an address on the first read of
 * macAddress and keep it after that.
 */
class MockBleDevice(
    private val orientation: DeviceOrientation,
    aidType: Product,
    private var mockMackAddress: String? = null
) : IBleDevice {

    companion object {
        /**
         * Fills six random bytes and clears the lowest bit of the first one. It then formats each
         * byte as two lowercase hex digits joined by colons, which gives 17 characters. Java's
         * formatter prints a negative Byte as its unsigned value, so every byte gives exactly two
         * digits.
         */
        fun generateRandomMacAddress(): String {
            val random = java.util.Random()
            val mac = ByteArray(6)
            random.nextBytes(mac)

            // Clearing bit 0 marks the address as unicast, for example 0x3B becomes 0x3A.
            mac[0] = (mac[0].toInt() and 0xFE).toByte() // Ensure it's unicast

            val sb = StringBuilder(18)
            for (b in mac) {
                if (sb.isNotEmpty()) sb.append(":")
                sb.append(String.format("%02x", b))
            }
            return sb.toString()
        }

        /**
         * Holds the four values that name can take, one per supported product.
         */
        val mockableDeviceNames = listOf(VOLTMAX_MOCK_NAME, VOLTMAX2_MOCK_NAME, NEOXSPRO_MOCK_NAME, MDHEARING_CORE_MOCK_NAME)
    }

    /**
     * Any other product throws here during construction, before the characteristic list is built.
     */
    override val name: String = when (aidType) {
        VOLTMAX -> VOLTMAX_MOCK_NAME
        VOLTMAX2 -> VOLTMAX2_MOCK_NAME
        NEOXSPRO -> NEOXSPRO_MOCK_NAME
        MDHEARINGCORE -> MDHEARING_CORE_MOCK_NAME
        else -> throw Exception("Need aid type to mock name!")
    }

    /**
     * Starts as DISCONNECTED plus DISCOVERED. Each add below is guarded by contains, so these
     * methods never put a state in the list twice.
     */
    private var currentState: MutableList<ConnectionState> =
        mutableListOf(ConnectionState.DISCONNECTED, ConnectionState.DISCOVERED)
    private var connectListener: ((event: DeviceConnectListener.ConnectEvent) -> Unit)? = null
    /**
     * Receives the enabling, disabling and value events sent by enableNotify and disableNotify.
     */
    private var notificationListener: ((event: INotificationEvent) -> Unit)? = null
    private var readWriteListener: ((event: IReadWriteEvent) -> Unit)? = null
    private var stateListener: ((event: IStateChangeEvent) -> Unit)? = null

    /**
     * Each lookup uses firstOrNull on the UUID, so if two entries shared a UUID the earlier one
     * would always win.
     */
    private val characteristics = when (aidType) {
        VOLTMAX -> listOf(
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.Battery),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.StatusTuningHash),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.HwRevision),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.SwRevision),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.Program),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.Volume),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.PromptSettings),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.BinaryTransferData),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.BinaryTransferControl),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.MTU),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.ManufacturerName),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.ControlPoint),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.SerialNumber),
            MockCharacteristic(VOLTMAX, orientation, Granite16Characteristic.ModelNumber),
        )

        // Holds the same set as VOLTMAX plus SetSerialNumber and the two Otau characteristics, 17
        // entries in all.
        VOLTMAX2 -> listOf(
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.Battery),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.StatusTuningHash),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.HwRevision),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.SwRevision),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.Program),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.Volume),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.PromptSettings),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.BinaryTransferData),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.BinaryTransferControl),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.MTU),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.ManufacturerName),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.ControlPoint),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.SerialNumber),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.SetSerialNumber),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.ModelNumber),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.OtauCharStatus),
            MockCharacteristic(VOLTMAX2, orientation, Marble23Characteristic.OtauCharData),
        )

        // Unlike the two VOLTMAX lists, this one has no StatusTuningHash or MTU, so a lookup of
        // those UUIDs finds nothing.
        NEOXSPRO -> listOf(
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.Battery),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.HwRevision),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.SwRevision),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.Program),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.Volume),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.PromptSettings),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.BinaryTransferData),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.BinaryTransferControl),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.ManufacturerName),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.ControlPoint),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.SerialNumber),
            MockCharacteristic(NEOXSPRO, orientation, Norite24Characteristic.ModelNumber),
        )

        MDHEARINGCORE -> listOf(
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.Battery),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.FwRevision),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.HwRevision),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.Program),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.Volume),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.RpsCommandData),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.RpsCommandLength),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.RpsUnlock),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.RpsLiveUpdate1),
            MockCharacteristic(MDHEARINGCORE, orientation, Audion8Characteristic.RpsLiveUpdate2),
        )

        else -> throw Exception("missing aidType!")
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the device. Every
     * delayed state change and listener call runs on that thread.
     */
    private val handler = Handler()

    /**
     * Stores the generated address so that later reads return the same value instead of a new one
     * each time.
     */
    private fun assignRandomMacAddress(device: MockBleDevice): String {
        val mackAddress = MockBleDevice.generateRandomMacAddress()
        device.mockMackAddress = mackAddress
        return mackAddress
    }

    override val macAddress: String
        get() {
            return mockMackAddress ?: assignRandomMacAddress(this)
        }

    /**
     * Returns one of two fixed payloads: the first only for left, and the second for every other
     * orientation.
     */
    override val manufacturerData: ByteArray
        get() {
            return when (orientation) {
                DeviceOrientation.left -> "ff001100000000008f000000000000000000000000".hex2bytes()
                else -> "ff001100000000005b000000000000000000000000".hex2bytes()
            }
        }

    /**
     * Reports no services, so callers that walk the service list find nothing.
     */
    override val services: List<BleService>
        get() = listOf()

    override fun bond() {

    }

    /**
     * Only the state listener is dropped; the notification listener is kept. A callback that was
     * already posted reads currentState when it runs, so it changes this new list. It reaches a
     * listener only if one is set again in the meantime.
     */
    override fun clearAllData() {
        currentState = mutableListOf(ConnectionState.DISCONNECTED, ConnectionState.DISCOVERED)
        stateListener = null
    }

    /**
     * Returns true at once, before any state changes, so callers must wait for the state event.
     * For example, {DISCONNECTED, DISCOVERED} becomes {DISCOVERED, CONNECTED, SERVICES_DISCOVERED}
     * after 600 ms.
     */
    override fun connect(): Boolean {
        handler.postDelayed({
            currentState.remove(ConnectionState.DISCONNECTED)
            currentState.remove(ConnectionState.UNDISCOVERED)
            // DISCOVERED is added again because undiscover may have removed it.
            if (!currentState.contains(ConnectionState.DISCOVERED)) currentState.add(ConnectionState.DISCOVERED)
            if (!currentState.contains(ConnectionState.CONNECTED)) currentState.add(ConnectionState.CONNECTED)
            if (!currentState.contains(ConnectionState.SERVICES_DISCOVERED)) currentState.add(ConnectionState.SERVICES_DISCOVERED)

            stateListener?.invoke(
                MockStateChangeEvent(currentState)
            )
        }, 600)

        return true
    }

    /**
     * Fires right away, unlike enableNotify, and leaves the characteristics untouched, so
     * isNotifyEnabled gives the same answer as before.
     */
    override fun disableNotify(uuid: UUID) {
        notificationListener?.invoke(
            MockNotificationEvent(
                uuid,
                ByteArray(0),
                NotificationListener.Type.DISABLING_NOTIFICATION,
                true
            )
        )
    }

    /**
     * The 200 ms delay is shorter than connect's 600 ms. If both are called together, the connect
     * change runs last and the device ends up connected.
     */
    override fun disconnect(): Boolean {
        handler.postDelayed({
            if (!currentState.contains(ConnectionState.DISCONNECTED)) currentState.add(ConnectionState.DISCONNECTED)
            currentState.remove(ConnectionState.CONNECTED)
            currentState.remove(ConnectionState.SERVICES_DISCOVERED)

            stateListener?.invoke(
                MockStateChangeEvent(currentState)
            )
        }, 200)

        return true
    }

    /**
     * After 200 ms, sends an enabling acknowledgement and then one notification that carries a
     * mocked value.
     */
    override fun enableNotify(uuid: UUID) {
        handler.postDelayed({
            notificationListener?.invoke(
                MockNotificationEvent(
                    uuid,
                    ByteArray(0),
                    NotificationListener.Type.ENABLING_NOTIFICATION,
                    true
                )
            )

            notificationListener?.invoke(
                MockNotificationEvent(
                    uuid,
                    MockCharacteristic(
                        InjectorHolder.injector.configurationService.aidType?:throw Exception("Aid type is not set!"),
                        orientation,
                        CharacteristicWrapper(uuid),
                    ).getMockedValue(),
                    NotificationListener.Type.NOTIFICATION,
                    true
                )
            )
        }, 200)
    }

    /**
     * Both changes are posted with the same 200 ms delay and run in the order they were posted. A
     * connected device passes through {DISCOVERED, DISCONNECTED} and ends as {DISCONNECTED,
     * UNDISCOVERED}, with two state events sent.
     */
    override fun forget(): Boolean {
        disconnect()
        undiscover()

        return true
    }

    /**
     * Reads the list directly, so it reflects only those delayed changes that have already run.
     */
    override fun hasState(bleDeviceState: ConnectionState): Boolean {
        return currentState.contains(bleDeviceState)
    }

    /**
     * Returns false for an unknown UUID; otherwise the answer depends on the stored
     * characteristic.
     */
    override fun isNotifyEnabled(uuid: UUID): Boolean {
        return (characteristics.firstOrNull { it.uuid == uuid })?.hasNotificationListener() ?: false
    }

    override fun native(): BluetoothDevice? {
        return null
    }

    /**
     * Throws IllegalStateException when no characteristic has the UUID, or when the read call
     * yields null.
     */
    override fun read(uuid: UUID, listener: (event: IReadWriteEvent) -> Unit) {
        (characteristics.firstOrNull { it.uuid == uuid }?.read(listener))
            ?: throw IllegalStateException("Characteristic $uuid doesn't exist for reading")
    }

    /**
     * After 200 ms, sends a READ event with a random UUID and empty data, so no signal strength
     * value is passed.
     */
    override fun rssi(listener: (event: IReadWriteEvent) -> Unit) {
        handler.postDelayed({
            listener.invoke(
                MockReadWriteEvent(
                    UUID.randomUUID(),
                    ByteArray(0),
                    ReadWriteListener.Type.READ
                )
            )
        }, 200)
    }

    /**
     * Draws a new value in the range [0, 100) on every call, so two calls in a row usually
     * disagree.
     */
    override fun rssiPercent(): Percent {
        return Percent.fromDouble(Random.nextDouble(0.0, 100.0))
    }

    override fun setDeviceConnectListener(listener: ((event: DeviceConnectListener.ConnectEvent) -> Unit)?) {
        connectListener = listener
    }

    override fun setNotificationListener(listener: ((event: INotificationEvent) -> Unit)?) {
        notificationListener = listener
    }

    override fun setReadWriteListener(listener: ((event: IReadWriteEvent) -> Unit)?) {
        readWriteListener = listener
    }

    /**
     * Pending delayed callbacks read this field when they run, so a listener set now still
     * receives their events.
     */
    override fun setStateListener(listener: ((event: IStateChangeEvent) -> Unit)?) {
        stateListener = listener
    }

    override fun unbond(): Boolean {
        return true
    }

    override fun undiscover(): Boolean {
        handler.postDelayed({
            currentState.remove(ConnectionState.DISCOVERED)
            if (!currentState.contains(ConnectionState.UNDISCOVERED)) currentState.add(ConnectionState.UNDISCOVERED)

            stateListener?.invoke(
                MockStateChangeEvent(currentState)
            )
        }, 200)

        return true
    }

    /**
     * Returns null for an unknown UUID, whereas read and write throw in that case.
     */
    override fun value(uuid: UUID): ByteArray? {
        return (characteristics.firstOrNull { it.uuid == uuid })?.value
    }

    /**
     * The characteristic is updated first and the listener is called synchronously after it. For
     * an unknown UUID the throw comes before the listener is called.
     */
    override fun write(uuid: UUID, bytes: ByteArray, listener: (event: IReadWriteEvent) -> Unit) {
        ((characteristics.firstOrNull { it.uuid == uuid })?.write(bytes))
            ?: throw IllegalStateException("Characteristic $uuid doesn't exist for writing")

        listener.invoke(MockReadWriteEvent(uuid, bytes, ReadWriteListener.Type.WRITE))
    }

    /**
     * Holds the same list object, not a copy, so a listener that keeps the event sees later
     * changes. didEnter is a membership test, so it is also true for a state that was already
     * present before the change.
     */
    private class MockStateChangeEvent(
        val currentState: List<ConnectionState>
    ) : IStateChangeEvent {
        override fun didEnter(state: ConnectionState): Boolean {
            return currentState.contains(state)
        }
    }

    /**
     * Gives enableNotify a Characteristic that carries only a UUID, so it can build a
     * MockCharacteristic from it.
     */
    class CharacteristicWrapper(override val uuid: UUID) : Characteristic
}
