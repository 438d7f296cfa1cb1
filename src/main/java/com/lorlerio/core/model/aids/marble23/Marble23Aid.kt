/*
 * Talks to one aid of this kind through its peripheral, using Marble23Characteristic handles and
 * the inherited coding field (a Marble23DataCoding) for byte layouts. fit turns a prescription
 * into a single sequential chain: encode with the marble23 codec, send the bytes with a checksum,
 * write the fitting id as tuning hash, then switch program. Firmware work goes to one delegate
 * held for the aid's lifetime, so update and cancelUpdate reach the same instance.
 */
package com.lorlerio.core.model.aids.marble23

import android.content.Context
import app.action.ResponseBody
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.lorlerio.core.model.aids.granite16.Granite16DataCoding
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.interfaces.ITuningHashWriteAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import com.lorlerio.core.model.aids.AidCharacteristics
import com.lorlerio.core.model.aids.CodedAid
import rx.Observable

private const val TAG = "Marble23Aid"

/**
 * A marble23 (VOLT MAX 2) aid: volume and program, tones for the in-situ test through the control
 * point, and prescriptions (marble23 codec) sent over the binary transfer characteristic.
 */
open class Marble23Aid(
    override val peripheral: IPeripheral,
    orientation: DeviceOrientation,
    product: String,
    model: String
) : CodedAid<Marble23DataCoding>(
    peripheral, orientation, product, model,
    AidCharacteristics(
        Marble23Characteristic.SwRevision, Marble23Characteristic.HwRevision, Marble23Characteristic.SerialNumber,
        Marble23Characteristic.ManufacturerName, Marble23Characteristic.Battery, Marble23Characteristic.Volume,
        Marble23Characteristic.Program, Marble23Characteristic.ControlPoint
    ),
    Marble23DataCoding()
), ITuningHashWriteAid, IUpdatableAid {

    private val firmwareDelegate = Marble23FirmwareDelegate()

    /**
     * Sends the encoded prescription with its CRC-32 checksum and its tuning hash, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        // A fitting without prescription JSON throws here, before anything is sent to the aid.
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        val configuration = PrescriptionCodecFactory.getEncoder(CODEC).encode(
            Device(device_type = DeviceTypes.HearingAid.type, model = model, name = model, product = product),
            prescription
        )
        // The whole configuration goes out as one send: the encoded bytes followed by their four
        // checksum bytes, so 10 bytes become 14.
        val transfers = (configuration.bytes ?: emptyList()).let { bytes -> listOf(peripheral.send(Marble23Characteristic.BinaryTransferData, bytes + coding.encodeChecksum(bytes))) }
        // concat subscribes each step only after the previous one completes, so a failed transfer
        // stops the chain before the tuning hash is written; last() makes the result emit only the
        // final Unit from the program change.
        return Observable.concat(transfers + listOf(writeTuningHash(fitting), setProgram(program).map { Unit })).last()
    }

    // Tuning hash: the id of the fitting the aid holds, "" when none.

    override fun readTuningHash(): Observable<String> =
        peripheral.read(Marble23Characteristic.StatusTuningHash).map { Granite16DataCoding().decodeTuningHash(it) }

    /**
     * Writes the fitting id as US-ASCII text, or no bytes at all when the id is null.
     */
    private fun writeTuningHash(fitting: Fitting): Observable<Unit> =
        peripheral.send(Marble23Characteristic.StatusTuningHash, (fitting.id?.toString() ?: "").toByteArray(Charsets.US_ASCII).map { UByte.fromByte(it) })

    /**
     * Clearing writes TUNING_HASH_SIZE bytes of 0xFF rather than an empty value.
     */
    override fun clearTuningHashes(): Observable<Unit> =
        peripheral.send(Marble23Characteristic.StatusTuningHash, List(TUNING_HASH_SIZE) { UByte.fromInt(0xFF) })

    // Firmware and serial number

    override fun readSerialNumber(): Observable<String?>? =
        peripheral.read(Marble23Characteristic.SerialNumber).map<String?> { coding.decodeSerialNumber(it) }

    override fun readSoftwareVersion(): Observable<String> =
        peripheral.read(Marble23Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) }

    /**
     * Emits true once the send emits; a failed send arrives as an error, never as false.
     */
    override fun writeSerialNumber(serialNumber: String): Observable<Boolean> =
        peripheral.send(Marble23Characteristic.SetSerialNumber, coding.encodeSerialNumber(serialNumber)).map { true }

    /**
     * Forwards the peripheral argument, not this aid's own peripheral field.
     */
    override fun update(context: Context, peripheral: IPeripheral, upgradeImage: ResponseBody): Observable<FirmwareUpdateStatus> =
        firmwareDelegate.update(context, peripheral, upgradeImage)

    /**
     * fromCallable defers the cancel until the returned Observable is subscribed.
     */
    override fun cancelUpdate(): Observable<Unit> =
        Observable.fromCallable { firmwareDelegate.cancel() }

    companion object {
        private const val TUNING_HASH_SIZE = 16
        private const val CODEC = "marble23"
    }
}
