/*
 * Drives a granite16 aid by reading and writing peripheral characteristics and decodes the replies
 * with the coding held by CodedAid. Fitting runs as a strict Observable.concat sequence: the
 * tuning files go out, then the fitting id is written as the tuning hash, then the program is
 * selected. The tuning hash can be read back or overwritten with 0xFF filler. Firmware update and
 * serial number writes answer at once with an error status or false, without touching the device.
 */
package com.lorlerio.core.model.aids.granite16

import android.content.Context
import app.action.ResponseBody
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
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

private const val TAG = "Granite16Aid"

/**
 * A granite16 (VOLT MAX) aid: volume and program, tones for the in-situ test through the control
 * point, and prescriptions (granite16 codec) sent over the binary transfer characteristic.
 */
open class Granite16Aid(
    override val peripheral: IPeripheral,
    orientation: DeviceOrientation,
    product: String,
    model: String
) : CodedAid<Granite16DataCoding>(
    peripheral, orientation, product, model,
    AidCharacteristics(
        Granite16Characteristic.SwRevision, Granite16Characteristic.HwRevision, Granite16Characteristic.SerialNumber,
        Granite16Characteristic.ManufacturerName, Granite16Characteristic.Battery, Granite16Characteristic.Volume,
        Granite16Characteristic.Program, Granite16Characteristic.ControlPoint
    ),
    Granite16DataCoding()
), ITuningHashWriteAid, IUpdatableAid {

    /**
     * Sends the encoded prescription (one tuning file after the other) and its tuning hash, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        // A missing prescription throws directly from fit, before any Observable is returned.
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        // The codec receives a Device that uses this aid's model as both its model and its name.
        val configuration = PrescriptionCodecFactory.getEncoder(CODEC).encode(
            Device(device_type = DeviceTypes.HearingAid.type, model = model, name = model, product = product),
            prescription
        )
        // A null file list becomes empty, so only the hash and program steps run.
        val transfers = (configuration.tuningFiles ?: emptyList()).map { peripheral.send(Granite16Characteristic.BinaryTransferData, it.contents) }
        // concat subscribes to each step only after the previous one completes, so any error stops
        // the remaining steps. setProgram is mapped to Unit to match the other steps, and last()
        // passes on only the final item.
        return Observable.concat(transfers + listOf(writeTuningHash(fitting), setProgram(program).map { Unit })).last()
    }

    // Tuning hash: the id of the fitting the aid holds, "" when none.

    override fun readTuningHash(): Observable<String> =
        peripheral.read(Granite16Characteristic.StatusTuningHash).map { coding.decodeTuningHash(it) }

    /**
     * Sends the id's string form as ASCII, so id 4711 sends the four bytes of "4711"; a null id
     * sends an empty list.
     */
    private fun writeTuningHash(fitting: Fitting): Observable<Unit> =
        peripheral.send(Granite16Characteristic.StatusTuningHash, (fitting.id?.toString() ?: "").toByteArray(Charsets.US_ASCII).map { UByte.fromByte(it) })

    /**
     * Clearing overwrites the hash with 16 bytes of 0xFF rather than writing nothing.
     */
    override fun clearTuningHashes(): Observable<Unit> =
        peripheral.send(Granite16Characteristic.StatusTuningHash, List(TUNING_HASH_SIZE) { UByte.fromInt(0xFF) })

    // Firmware and serial number

    override fun readSerialNumber(): Observable<String?>? =
        peripheral.read(Granite16Characteristic.SerialNumber).map<String?> { coding.decodeSerialNumber(it) }

    override fun readSoftwareVersion(): Observable<String> =
        peripheral.read(Granite16Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) }

    /**
     * Always reports false, and nothing is sent to the device.
     */
    override fun writeSerialNumber(serialNumber: String): Observable<Boolean> =
        Observable.just(false)

    /**
     * Emits one Error status and ignores the context, peripheral and image passed in.
     */
    override fun update(context: Context, peripheral: IPeripheral, upgradeImage: ResponseBody): Observable<FirmwareUpdateStatus> =
        // The tree has no firmware transfer for granite16 (no delegate, no control-point commands).
        Observable.just(FirmwareUpdateStatus.Error(UnsupportedOperationException("$product firmware update is not available")))

    override fun cancelUpdate(): Observable<Unit> =
        Observable.just(Unit)

    companion object {
        private const val TUNING_HASH_SIZE = 16
        private const val CODEC = "granite16"
    }
}
