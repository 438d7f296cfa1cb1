/*
 * Simulates one Bluetooth characteristic: a read returns the last stored bytes, or else a fixed
 * value chosen by product type and characteristic UUID, and a write stores bytes so that later
 * reads return them. getMockedValue picks one of four per-product tables. Each table is a when
 * over the characteristic's UUID string and throws for any UUID it does not list. read hands its
 * result to a listener through an Android Handler 200 ms later. Every non-null assignment to value
 * goes through the setter, which sends a notification event to the listener when one is set.
 */
package com.lorlerio.core.services.mock

import com.idevicesinc.sweetblue.NotificationListener
import com.idevicesinc.sweetblue.ReadWriteListener
import com.lorlerio.core.interfaces.IReadWriteEvent

import android.os.Handler

import com.lorlerio.core.model.aids.Characteristic
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.aids.audion8.Audion8Characteristic
import com.lorlerio.core.model.aids.granite16.Granite16Characteristic
import com.lorlerio.core.model.aids.marble23.Marble23Characteristic
import com.lorlerio.core.model.aids.norite24.Norite24Characteristic
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2

import java.util.UUID

/**
 * Each instance is fixed at construction to one product, one orientation and one characteristic.
 * The product selects the table, the characteristic selects the entry, and the orientation only
 * changes the serial-number entries.
 */
class MockCharacteristic constructor(
    private val aidType: Product,
    private val deviceOrientation: DeviceOrientation,
    private val characteristic: Characteristic
) {
    /**
     * Receives every event the value setter builds; while it is null, assignments store bytes and
     * send nothing.
     */
    private var notificationListener: ((MockNotificationEvent) -> Unit)? = null

    /**
     * The no-argument Handler binds to the Looper of the constructing thread and throws if that
     * thread has none. The object must therefore be built on a looper thread, and read's delayed
     * callbacks run on that same thread.
     */
    private val handler = Handler()

    /**
     * Delegates to the wrapped Characteristic, so table lookups and every event carry the same
     * UUID.
     */
    val uuid: UUID
        get() = characteristic.uuid

    /**
     * Null until a write or a finished read stores bytes, and while null, read falls back to
     * getMockedValue. Plain writes keep the caller's array by reference, so changing that array
     * afterwards changes what later reads return.
     */
    var value: ByteArray? = null
        set(bytes) {
            field = bytes

            // Assigning null clears the stored bytes without notifying, and the next read then
            // uses the table again. Assigning the same bytes twice notifies both times, since
            // there is no comparison with the old value.
            if (bytes != null) {
                // The listener runs synchronously on the thread that assigned value: the Handler's
                // thread for reads and the caller's thread for writes.
                notificationListener?.invoke(
                    MockNotificationEvent(
                        uuid,
                        bytes,
                        NotificationListener.Type.NOTIFICATION,
                        true
                    )
                )
            }
        }

    // Mock characteristic values based on aid type
    private fun audion8MockCharacteristic(): ByteArray {
        // Matches on the string forms of the UUIDs. when takes the first matching branch, so if
        // two entries shared a UUID, only the earlier one would answer.
        return when (characteristic.uuid.toString()) {
            Audion8Characteristic.Volume.uuid.toString() -> {
                byteArrayOf(UByte(5).toByte())
            }

            Audion8Characteristic.Program.uuid.toString() -> {
                byteArrayOf(UByte(0).toByte())
            }

            Audion8Characteristic.Battery.uuid.toString() -> {
                byteArrayOf(UByte(75).toByte())
            }

            Audion8Characteristic.HwRevision.uuid.toString() -> {
                // Text entries are built as one byte per listed character, with no length prefix
                // and no terminator.
                byteArrayOf(UByte('4'.code).toByte(), UByte('.'.code).toByte(), UByte('0'.code).toByte())
            }

            Audion8Characteristic.FwRevision.uuid.toString() -> {
                byteArrayOf(
                    UByte('1'.code).toByte(),
                    UByte('.'.code).toByte(),
                    UByte('2'.code).toByte(),
                    UByte('.'.code).toByte(),
                    UByte('5'.code).toByte()
                )
            }

            // A fixed multi-byte table that is rebuilt on every call. A caller can change only the
            // array stored in value after a read, never the table itself.
            Audion8Characteristic.RpsLiveUpdate1.uuid.toString() -> {
                byteArrayOf(
                    UByte(146).toByte(), UByte(0x40).toByte(), UByte(0x1C).toByte(), UByte(0x40).toByte(),
                    UByte(0x20).toByte(), UByte(0xE9).toByte(), UByte(0x41).toByte(), UByte(0xAD).toByte(),
                    UByte(0xA5).toByte(), UByte(0xAF).toByte(), UByte(0x64).toByte(), UByte(0x00).toByte(),
                    UByte(0x9A).toByte(), UByte(0xA9).toByte(), UByte(0x94).toByte(), UByte(0x9B).toByte(),
                    UByte(0x00).toByte(), UByte(0x09).toByte(), UByte(0x44).toByte(), UByte(0x11).toByte(),
                    UByte(0x11).toByte(), UByte(0x57).toByte(), UByte(0xA4).toByte(), UByte(0x60).toByte(),
                    UByte(0x92).toByte(), UByte(0x44).toByte(), UByte(0x1C).toByte(), UByte(0x40).toByte(),
                    UByte(0x20).toByte(), UByte(0xE9).toByte(), UByte(0xC1).toByte(), UByte(0xAD).toByte(),
                    UByte(0x25).toByte(), UByte(0xAF).toByte(), UByte(0x64).toByte(), UByte(0x00).toByte(),
                    UByte(0x9A).toByte(), UByte(0xA9).toByte(), UByte(0xA4).toByte(), UByte(0x9B).toByte(),
                    UByte(0x00).toByte(), UByte(0x09).toByte(), UByte(0x44).toByte(), UByte(0x11).toByte(),
                    UByte(0x11).toByte(), UByte(0x57).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x92).toByte(), UByte(0x42).toByte(), UByte(0x1C).toByte(), UByte(0x40).toByte(),
                    UByte(0x20).toByte(), UByte(0x64).toByte(), UByte(0x0F).toByte(), UByte(0xFF).toByte(),
                    UByte(0xA9).toByte(), UByte(0x84).toByte(), UByte(0x9B).toByte(), UByte(0x00).toByte(),
                    UByte(0x09).toByte(), UByte(0x44).toByte(), UByte(0x1F).toByte(), UByte(0xFF).toByte(),
                    UByte(0x57).toByte(), UByte(0x10).toByte(), UByte(0x80).toByte(), UByte(0x82).toByte(),
                    UByte(0x40).toByte(), UByte(0xC6).toByte(), UByte(0x31).toByte(), UByte(0x46).toByte(),
                    UByte(0x31).toByte(), UByte(0xC6).toByte(), UByte(0x31).toByte(), UByte(0x46).toByte(),
                    UByte(0x31).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x08).toByte(), UByte(0x87).toByte(), UByte(0xA2).toByte(),
                    UByte(0x40).toByte(), UByte(0x46).toByte(), UByte(0x31).toByte(), UByte(0x46).toByte(),
                    UByte(0x31).toByte(), UByte(0x46).toByte(), UByte(0x31).toByte(), UByte(0x46).toByte(),
                    UByte(0x31).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x07).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x11).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x8F).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte()
                )
            }

            Audion8Characteristic.RpsLiveUpdate2.uuid.toString() -> {
                byteArrayOf(
                    UByte(0x22).toByte(), UByte(0x22).toByte(), UByte(0x22).toByte(), UByte(0x22).toByte(),
                    UByte(0x81).toByte(), UByte(0x07).toByte(), UByte(0x44).toByte()
                )
            }

            Audion8Characteristic.RpsUnlock.uuid.toString() -> {
                byteArrayOf(
                    UByte(69).toByte(), UByte(0x23).toByte(), UByte(0xA8).toByte(), UByte(0xB1).toByte(), UByte(0x67).toByte()
                )
            }

            // Returned only while value is null. After a write of the form 0, 1, table, reads
            // return the sent table instead of this one.
            Audion8Characteristic.RpsCommandData.uuid.toString() -> {
                byteArrayOf(
                    UByte(0xEE).toByte(), UByte(0x48).toByte(), UByte(0x18).toByte(), UByte(0x82).toByte(),
                    UByte(0x14).toByte(), UByte(0xA5).toByte(), UByte(0x41).toByte(), UByte(0x29).toByte(),
                    UByte(0xB5).toByte(), UByte(0xF1).toByte(), UByte(0xEE).toByte(), UByte(0xDD).toByte(),
                    UByte(0xCD).toByte(), UByte(0xDD).toByte(), UByte(0x94).toByte(), UByte(0x92).toByte(),
                    UByte(0x04).toByte(), UByte(0x92).toByte(), UByte(0x58).toByte(), UByte(0x88).toByte(),
                    UByte(0x13).toByte(), UByte(0x67).toByte(), UByte(0xE4).toByte(), UByte(0x47).toByte(),
                    UByte(0xEE).toByte(), UByte(0x40).toByte(), UByte(0x18).toByte(), UByte(0x82).toByte(),
                    UByte(0x29).toByte(), UByte(0x4A).toByte(), UByte(0xC1).toByte(), UByte(0xCE).toByte(),
                    UByte(0x35).toByte(), UByte(0xF1).toByte(), UByte(0xEE).toByte(), UByte(0xDD).toByte(),
                    UByte(0xCD).toByte(), UByte(0xDD).toByte(), UByte(0x94).toByte(), UByte(0x92).toByte(),
                    UByte(0x04).toByte(), UByte(0x92).toByte(), UByte(0x58).toByte(), UByte(0x88).toByte(),
                    UByte(0x13).toByte(), UByte(0x67).toByte(), UByte(0x50).toByte(), UByte(0x07).toByte(),
                    UByte(0xEE).toByte(), UByte(0x40).toByte(), UByte(0x10).toByte(), UByte(0x00).toByte(),
                    UByte(0x29).toByte(), UByte(0x4A).toByte(), UByte(0xC1).toByte(), UByte(0xCE).toByte(),
                    UByte(0x35).toByte(), UByte(0xF1).toByte(), UByte(0xEE).toByte(), UByte(0xDD).toByte(),
                    UByte(0xCD).toByte(), UByte(0xDD).toByte(), UByte(0x94).toByte(), UByte(0x92).toByte(),
                    UByte(0x04).toByte(), UByte(0x92).toByte(), UByte(0x58).toByte(), UByte(0x88).toByte(),
                    UByte(0x13).toByte(), UByte(0x67).toByte(), UByte(0x50).toByte(), UByte(0x07).toByte(),
                    UByte(0xEE).toByte(), UByte(0x46).toByte(), UByte(0x98).toByte(), UByte(0x82).toByte(),
                    UByte(0x29).toByte(), UByte(0x4A).toByte(), UByte(0xC1).toByte(), UByte(0xCE).toByte(),
                    UByte(0x35).toByte(), UByte(0xF1).toByte(), UByte(0xEE).toByte(), UByte(0xDD).toByte(),
                    UByte(0xCD).toByte(), UByte(0xDD).toByte(), UByte(0xB4).toByte(), UByte(0x92).toByte(),
                    UByte(0x04).toByte(), UByte(0x92).toByte(), UByte(0x58).toByte(), UByte(0x88).toByte(),
                    UByte(0x13).toByte(), UByte(0x67).toByte(), UByte(0x08).toByte(), UByte(0x87).toByte(),
                    UByte(0x66).toByte(), UByte(0x40).toByte(), UByte(0x4A).toByte(), UByte(0x52).toByte(),
                    UByte(0x4A).toByte(), UByte(0x52).toByte(), UByte(0x4A).toByte(), UByte(0x52).toByte(),
                    UByte(0x4A).toByte(), UByte(0x52).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x94).toByte(), UByte(0x92).toByte(),
                    UByte(0x04).toByte(), UByte(0x92).toByte(), UByte(0x11).toByte(), UByte(0x11).toByte(),
                    UByte(0x11).toByte(), UByte(0x11).toByte(), UByte(0x00).toByte(), UByte(0x07).toByte(),
                    UByte(0x02).toByte(), UByte(0x4F).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x02).toByte(), UByte(0xA2).toByte(), UByte(0x00).toByte(),
                    UByte(0x00).toByte(), UByte(0x00).toByte(), UByte(0x0A).toByte(), UByte(0x00).toByte(),
                    UByte(0x19).toByte(), UByte(0x11).toByte(), UByte(0x1B).toByte()
                )
            }

            // A separate characteristic instance, so replacing the command table through write
            // leaves this single byte as it is.
            Audion8Characteristic.RpsCommandLength.uuid.toString() -> {
                byteArrayOf(
                    UByte(152).toByte()
                )
            }

            else -> {
                // getMockedValue is called synchronously inside read when nothing is stored, so
                // this exception reaches read's caller before anything is posted.
                throw IllegalStateException("MDHearingCORE Characteristic not mocked ${characteristic.uuid}")
            }
        }
    }

    /**
     * Same shape as the Audion8 table, but for Norite24 UUIDs. It adds text entries for model,
     * manufacturer and serial, and the serial differs by side.
     */
    private fun neoXsProMockCharacteristic(): ByteArray {
        return when (characteristic.uuid.toString()) {
            Norite24Characteristic.Volume.uuid.toString(),
            -> {
                byteArrayOf(UByte(5).toByte())
            }

            Norite24Characteristic.Program.uuid.toString(),
            -> {
                byteArrayOf(UByte(0).toByte())
            }

            Norite24Characteristic.Battery.uuid.toString(),
            -> {
                byteArrayOf(UByte(80).toByte())
            }

            Norite24Characteristic.HwRevision.uuid.toString(),
            -> {
                byteArrayOf(
                    UByte('P'.code).toByte(),
                    UByte('V'.code).toByte(),
                    UByte('T'.code).toByte(),
                    '1'.code.toByte()
                )
            }

            // String.toByteArray encodes UTF-8, which for plain ASCII characters gives the same
            // bytes as the character-by-character arrays used elsewhere.
            Norite24Characteristic.SwRevision.uuid.toString(),
            -> {
                "1.0.0".toByteArray()
            }

            Norite24Characteristic.ModelNumber.uuid.toString(),
            -> {
                byteArrayOf('M'.code.toByte(), 'A'.code.toByte(), 'R'.code.toByte(), 'B'.code.toByte(), 'L'.code.toByte(), 'E'.code.toByte(), '2'.code.toByte(), '3'.code.toByte())
            }

            Norite24Characteristic.ManufacturerName.uuid.toString(),
            -> {
                byteArrayOf('M'.code.toByte(), 'D'.code.toByte(), 'H'.code.toByte(), 'e'.code.toByte(), 'a'.code.toByte(), 'r'.code.toByte(), 'i'.code.toByte(), 'n'.code.toByte(), 'g'.code.toByte())
            }

            Norite24Characteristic.SerialNumber.uuid.toString(),
            -> {
                // Only DeviceOrientation.left gets the first serial. Any other orientation falls
                // into else and gets the second, so the two sides never report the same serial.
                if (deviceOrientation == DeviceOrientation.left) {
                    byteArrayOf('H'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '2'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte())
                } else {
                    byteArrayOf('H'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '2'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '2'.code.toByte())
                }
            }

            // Two bytes here and in the Granite16 table, but one byte in the Marble23 table for
            // the same entry.
            Norite24Characteristic.BinaryTransferControl.uuid.toString(),
            -> {
                byteArrayOf(3u.toByte(), 0.toByte())
            }

            // An empty array, not null. Once a read stores it, later reads return it instead of
            // the table, and the setter still notifies for it.
            Norite24Characteristic.BinaryTransferData.uuid.toString(),
            -> {
                byteArrayOf()
            }

            Norite24Characteristic.PromptSettings.uuid.toString(),
            -> {
                byteArrayOf(3u.toByte(), 100u.toByte())
            }

            Norite24Characteristic.ControlPoint.uuid.toString(),
            -> {
                byteArrayOf()
            }

            else -> {
                throw IllegalStateException("NeoXsPro Characteristic not mocked ${characteristic.uuid}")
            }
        }
    }

    /**
     * Marble23 table. Compared with the Granite16 table, Program starts at 1,
     * BinaryTransferControl is a single byte, and the tuning hash is built from digit characters
     * rather than bytes of 255.
     */
    private fun voltMax2MockCharacteristic(): ByteArray {
        return when (characteristic.uuid.toString()) {
            Marble23Characteristic.Volume.uuid.toString(),
            -> {
                byteArrayOf(UByte(5).toByte())
            }

            Marble23Characteristic.Program.uuid.toString(),
            -> {
                byteArrayOf(UByte(1).toByte())
            }

            Marble23Characteristic.Battery.uuid.toString(),
            -> {
                byteArrayOf(UByte(75).toByte())
            }

            Marble23Characteristic.HwRevision.uuid.toString(),
            -> {
                byteArrayOf(
                    UByte('P'.code).toByte(),
                    UByte('V'.code).toByte(),
                    UByte('T'.code).toByte(),
                    '1'.code.toByte()
                )
            }

            Marble23Characteristic.MTU.uuid.toString(),
            -> {
                byteArrayOf(UByte(247).toByte(), 0u.toByte())
            }

            Marble23Characteristic.SwRevision.uuid.toString(),
            -> {
                "2.2.22".toByteArray()
            }

            Marble23Characteristic.ModelNumber.uuid.toString(),
            -> {
                byteArrayOf('M'.code.toByte(), 'A'.code.toByte(), 'R'.code.toByte(), 'B'.code.toByte(), 'L'.code.toByte(), 'E'.code.toByte(), '2'.code.toByte(), '3'.code.toByte())
            }

            Marble23Characteristic.ManufacturerName.uuid.toString(),
            -> {
                byteArrayOf('M'.code.toByte(), 'D'.code.toByte(), 'H'.code.toByte(), 'e'.code.toByte(), 'a'.code.toByte(), 'r'.code.toByte(), 'i'.code.toByte(), 'n'.code.toByte(), 'g'.code.toByte())
            }

            Marble23Characteristic.SerialNumber.uuid.toString(),
            -> {
                if (deviceOrientation == DeviceOrientation.left) {
                    byteArrayOf('A'.code.toByte(), 'V'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '4'.code.toByte(), '8'.code.toByte(), '3'.code.toByte())
                } else {
                    byteArrayOf('A'.code.toByte(), 'V'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '2'.code.toByte(), '4'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '4'.code.toByte(), '8'.code.toByte(), '4'.code.toByte())
                }
            }

            // Sixteen bytes of digit characters, the same length as the Granite16 hash entry.
            Marble23Characteristic.StatusTuningHash.uuid.toString(),
            -> {
                byteArrayOf('0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '7'.code.toByte(), '9'.code.toByte(), '0'.code.toByte())
            }

            Marble23Characteristic.BinaryTransferControl.uuid.toString(),
            -> {
                byteArrayOf(0u.toByte())
            }

            Marble23Characteristic.BinaryTransferData.uuid.toString(),
            -> {
                byteArrayOf()
            }

            Marble23Characteristic.PromptSettings.uuid.toString(),
            -> {
                byteArrayOf(3u.toByte(), 100u.toByte())
            }

            Marble23Characteristic.ControlPoint.uuid.toString(),
            -> {
                byteArrayOf()
            }

            else -> {
                throw IllegalStateException("VoltMax2 Characteristic not mocked ${characteristic.uuid}")
            }
        }
    }

    /**
     * Granite16 table, with the same entries as the Marble23 table but its own model text,
     * serials, hash and a two-byte BinaryTransferControl.
     */
    private fun voltMaxMockCharacteristic(): ByteArray {
        return when (characteristic.uuid.toString()) {
            Granite16Characteristic.Volume.uuid.toString(),
            -> {
                byteArrayOf(UByte(5).toByte())
            }

            Granite16Characteristic.Program.uuid.toString(),
            -> {
                byteArrayOf(UByte(0).toByte())
            }

            Granite16Characteristic.Battery.uuid.toString(),
            -> {
                byteArrayOf(UByte(75).toByte())
            }

            Granite16Characteristic.HwRevision.uuid.toString(),
            -> {
                byteArrayOf(
                    UByte('P'.code).toByte(),
                    UByte('V'.code).toByte(),
                    UByte('T'.code).toByte(),
                    '1'.code.toByte()
                )
            }

            Granite16Characteristic.MTU.uuid.toString(),
            -> {
                byteArrayOf(UByte(247).toByte(), 0u.toByte())
            }

            Granite16Characteristic.SwRevision.uuid.toString(),
            -> {
                "1.0.0".toByteArray()
            }

            Granite16Characteristic.ModelNumber.uuid.toString(),
            -> {
                byteArrayOf('G'.code.toByte(), 'R'.code.toByte(), 'A'.code.toByte(), 'N'.code.toByte(), 'I'.code.toByte(), 'T'.code.toByte(), 'E'.code.toByte(), '1'.code.toByte(), '6'.code.toByte())
            }

            Granite16Characteristic.ManufacturerName.uuid.toString(),
            -> {
                byteArrayOf('M'.code.toByte(), 'D'.code.toByte(), 'H'.code.toByte(), 'e'.code.toByte(), 'a'.code.toByte(), 'r'.code.toByte(), 'i'.code.toByte(), 'n'.code.toByte(), 'g'.code.toByte())
            }

            Granite16Characteristic.SerialNumber.uuid.toString(),
            -> {
                if (deviceOrientation == DeviceOrientation.left) {
                    byteArrayOf('E'.code.toByte(), '2'.code.toByte(), '1'.code.toByte(), '0'.code.toByte(), '9'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '2'.code.toByte())
                } else {
                    byteArrayOf('E'.code.toByte(), '2'.code.toByte(), '1'.code.toByte(), '0'.code.toByte(), '9'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '0'.code.toByte(), '1'.code.toByte())
                }
            }

            // Sixteen bytes all set to 255; like every entry, a new array is built on each call.
            Granite16Characteristic.StatusTuningHash.uuid.toString(),
            -> {
                byteArrayOf(255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte(), 255u.toByte())
            }

            Granite16Characteristic.BinaryTransferControl.uuid.toString(),
            -> {
                byteArrayOf(3u.toByte(), 0u.toByte())
            }

            Granite16Characteristic.BinaryTransferData.uuid.toString(),
            -> {
                byteArrayOf()
            }

            Granite16Characteristic.PromptSettings.uuid.toString(),
            -> {
                byteArrayOf(3u.toByte(), 100u.toByte())
            }

            Granite16Characteristic.ControlPoint.uuid.toString(),
            -> {
                byteArrayOf()
            }

            else -> {
                throw IllegalStateException("VoltMax Characteristic not mocked ${characteristic.uuid}")
            }
        }
    }

    /**
     * True only while a notification listener is set. Without one, value assignments store bytes
     * but send no event.
     */
    fun hasNotificationListener(): Boolean {
        return notificationListener != null
    }

    /**
     * Dispatches on the product given at construction. A product outside the four listed throws a
     * plain Exception, and each table throws IllegalStateException for an unlisted UUID, so the
     * result is a fresh array or an exception, never null.
     */
    fun getMockedValue(): ByteArray {
        return when (aidType) {
            MDHEARINGCORE -> audion8MockCharacteristic()
            VOLTMAX -> voltMaxMockCharacteristic()
            VOLTMAX2 -> voltMax2MockCharacteristic()
            NEOXSPRO -> neoXsProMockCharacteristic()
            else -> throw Exception("Missing aid type!")
        }
    }

    /**
     * The snapshot and the fallback happen when read is called, not when the callback runs.
     * Example: value is null, so read picks the table; write(X) at 100 ms stores X; at 200 ms
     * value is X, not the captured null, so X is kept, yet the listener still receives the table.
     */
    fun read(listener: (IReadWriteEvent) -> Unit) {
        // Shadows the characteristic property, so inside read this name means the mock itself, not
        // the Characteristic passed to the constructor.
        val characteristic = this

        // Deliver the read result after a 200 ms delay
        val captured = characteristic.value
        // Only null falls back to the table; a stored empty array is non-null and is returned as
        // it is.
        val values = captured ?: characteristic.getMockedValue()
        // Each read posts its own callback, and none is cancelled, so overlapping reads each call
        // their listener. When both reads started with value null, only the first callback to run
        // stores its bytes, because the second then sees a non-null value.
        handler.postDelayed({
            // Stores the bytes captured when read was called only if no write landed during the
            // 200 ms delay. When it stores them, this goes through the setter, so it also fires a
            // notification before the read listener runs.
            if (characteristic.value === captured) characteristic.value = values
            // Sends values as captured at call time, even when the identity check above left a
            // newer written value in place.
            listener.invoke(
                MockReadWriteEvent(uuid, values, ReadWriteListener.Type.READ)
            )
        }, 200)
    }

    /**
     * Stores and notifies at once through the setter, unlike read, which waits 200 ms.
     */
    fun write(bytes: ByteArray) {
        // The audion8 RPS command characteristic takes commands (0, n, ...): only a fitting send
        // (0, 1, table) replaces the table that reads give back; burn, tones and the validation
        // mode leave it.
        if (characteristic == Audion8Characteristic.RpsCommandData) {
            // Example: writing 0, 1, 0xAA, 0xBB stores a new array 0xAA, 0xBB and notifies, while
            // writing just 0, 1 fails the size check, so the stored table is never empty.
            // copyOfRange makes a new array, so unlike plain writes this path does not keep the
            // caller's array.
            if (bytes.size > 2 && bytes[0].toInt() == 0 && bytes[1].toInt() == 1) this.value = bytes.copyOfRange(2, bytes.size)
            // Returning for every command, matching or not, keeps the raw command bytes out of
            // value. A non-matching command changes nothing and sends no notification.
            return
        }
        // Any other characteristic keeps the written bytes with no length or content check, and
        // later reads return them instead of the table.
        this.value = bytes
    }
}
