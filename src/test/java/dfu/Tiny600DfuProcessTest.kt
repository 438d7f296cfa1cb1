/*
 * Drives the app's DfuGattCallback by hand on a Robolectric shadow GATT, calling its connection
 * callbacks in the order a real link would and sending notifications that stand for the device's
 * answers. The listener collects states, errors and progress into lists that the tests check at
 * the end. connect wires a fresh service, its characteristics and a temp image file, and stops
 * once the start packet is written. After that, each answer moves the exchange one step, and
 * written shows the packet the callback wrote last.
 */
package dfu

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.os.Looper
import callback.DfuCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.io.File
import java.util.UUID

/**
 * The Tiny600 DFU exchange that Norite24FirmwareDelegate starts, through the app's DfuGattCallback
 * on a GATT connection: services found, notifications on, MTU, start packet, one data packet per
 * acknowledgement, validate packet; the device's answers decide the outcome.
 */
@RunWith(RobolectricTestRunner::class)
class Tiny600DfuProcessTest {
    private val address = "00:11:22:33:44:55"
    /**
     * JUnit makes a new instance for each test, so these lists start empty in each one.
     */
    private val states = mutableListOf<DfuState>()
    private val errors = mutableListOf<DfuError>()
    private val progress = mutableListOf<Int>()
    private val listener = object : DfuCallback {
        override fun onDeviceDFUError(deviceAddress: String, dfuError: DfuError) { errors += dfuError }
        override fun onDeviceDFUState(deviceAddress: String, state: DfuState) { states += state }
        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float) { progress += percent }
    }
    private val service = BluetoothGattService(UUID.fromString("0000ae3a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
    private val data = BluetoothGattCharacteristic(UUID.fromString("0000ae3b-0000-1000-8000-00805f9b34fb"),
        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
    private val notify = BluetoothGattCharacteristic(UUID.fromString("0000ae3c-0000-1000-8000-00805f9b34fb"),
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
    private val cccd = BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE)

    /** Connects the app's DfuGattCallback to a device offering the DFU service, up to the start packet. */
    private fun connect(image: ByteArray, mtu: Int): Pair<DfuGattCallback, BluetoothGatt> {
        val file = File.createTempFile("image", ".bin").apply { writeBytes(image) }
        val config = DfuConfig(RuntimeEnvironment.getApplication())
            .setAddress(address)
            .setFirmware(Firmware(file.path, Firmware.FileType.TINY600_ALL))
            .setCallback(listener)
        // The descriptor and characteristics are attached here rather than at declaration, so each
        // test's own instances are wired once.
        notify.addDescriptor(cccd)
        service.addCharacteristic(data)
        service.addCharacteristic(notify)
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address))
        val callback = DfuGattCallback(config)
        // The shadow routes the GATT's events to this callback, and discovery finds the DFU
        // service through it.
        shadowOf(gatt).setGattCallback(callback)
        shadowOf(gatt).addDiscoverableService(service)
        shadowOf(gatt).allowCharacteristicNotification(notify)

        callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothGatt.STATE_CONNECTED)
        if (gatt.getService(service.uuid) == null) callback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS)
        // A successful descriptor write stands for notifications being enabled; the MTU arrives
        // after it.
        callback.onDescriptorWrite(gatt, cccd, BluetoothGatt.GATT_SUCCESS)
        callback.onMtuChanged(gatt, mtu, BluetoothGatt.GATT_SUCCESS)
        return callback to gatt
    }

    /** A notification from the device: its first byte is dropped by the callback, the next is the answer. */
    private fun answer(callback: DfuGattCallback, gatt: BluetoothGatt, code: Int) {
        notify.value = byteArrayOf(0x91.toByte(), code.toByte())
        callback.onCharacteristicChanged(gatt, notify)
    }

    /**
     * Only the most recent write is kept, so each check sees just the packet written after the
     * previous answer.
     */
    private fun written(gatt: BluetoothGatt) = shadowOf(gatt).latestWrittenBytes

    @Test
    fun imageIsSentInChunksAndTheDeviceConfirmsIt() {
        val image = ByteArray(30) { it.toByte() }
        // MTU 23 gives chunks of 10 bytes, so three data packets.
        val (callback, gatt) = connect(image, 23)
        // The start packet: header byte 0x91, then packet type 1.
        assertEquals(0x91, written(gatt)[0].toInt() and 0xff)
        assertEquals(1, written(gatt)[1].toInt())

        // 0x13 accepts the start packet. Each data packet has type 2 and carries its image bytes
        // after a six-byte prefix, and 0x15 acknowledges it so the next one is written. Three
        // 10-byte chunks rebuild the 30-byte image.
        answer(callback, gatt, 0x13)
        val received = mutableListOf<Byte>()
        repeat(3) {
            val packet = written(gatt)
            assertEquals(2, packet[1].toInt())
            received += packet.drop(6)
            answer(callback, gatt, 0x15)
        }
        assertEquals(image.toList(), received)
        // After the last acknowledgement the callback writes the validate packet, type 3.
        assertEquals(3, written(gatt)[1].toInt())

        answer(callback, gatt, 0x17)
        answer(callback, gatt, 0x19)
        // Queued main-looper work runs here before the listener's lists are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(DfuState.COMPLETED, states.last())
        assertEquals(100, progress.last())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun aCrcFailureEndsTheTransferWithAnError() {
        // Ten bytes at MTU 23 fit one data packet, so the single 0x15 acknowledges all of it, and
        // 0x18 then answers the validate step.
        val (callback, gatt) = connect(ByteArray(10) { 1 }, 23)
        answer(callback, gatt, 0x13)
        answer(callback, gatt, 0x15)
        answer(callback, gatt, 0x18)
        // A finished process ignores what the device still sends.
        answer(callback, gatt, 0x19)
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one error, and no completion, shows the trailing 0x19 had no effect.
        assertEquals(listOf(DfuError.CRC_ERROR), errors)
        assertTrue(DfuState.COMPLETED !in states)
    }
}
