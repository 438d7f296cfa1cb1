package com.lorlerio.core.model.aids.norite24

import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import com.lorlerio.core.model.aids.AidCharacteristics
import com.lorlerio.core.model.aids.CodedAid
import rx.Observable

/**
 * Private top-level, so it is visible only in this file.
 */
private const val TAG = "Norite24Aid"

/**
 * A norite24 (NEO XS PRO) aid: volume and program, tones for the in-situ test through the control
 * point, and prescriptions (norite24 codec) sent over the binary transfer characteristic.
 */
open class Norite24Aid(
    private val peripheral: IPeripheral,
    orientation: DeviceOrientation,
    product: String,
    model: String
) : CodedAid<Norite24DataCoding>(
    peripheral, orientation, product, model,
    AidCharacteristics(
        Norite24Characteristic.SwRevision, Norite24Characteristic.HwRevision, Norite24Characteristic.SerialNumber,
        Norite24Characteristic.ManufacturerName, Norite24Characteristic.Battery, Norite24Characteristic.Volume,
        Norite24Characteristic.Program, Norite24Characteristic.ControlPoint
    ),
    Norite24DataCoding()
) {

    /**
     * Sends the encoded prescription with its CRC-32 checksum, in MTU-sized chunks, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        val configuration = PrescriptionCodecFactory.getEncoder(CODEC).encode(
            Device(device_type = DeviceTypes.HearingAid.type, model = model, name = model, product = product),
            prescription
        )
        val transfers = (configuration.bytes ?: emptyList()).let { bytes -> coding.chunk(bytes + coding.encodeChecksum(bytes), TRANSFER_MTU).map { peripheral.send(Norite24Characteristic.BinaryTransferData, it) } }
        return Observable.concat(transfers + listOf(setProgram(program).map { Unit })).last()
    }

    companion object {
        /** The smallest BLE payload (23-byte ATT MTU less its 3-byte header). */
        private const val TRANSFER_MTU = 20
        private const val CODEC = "norite24"
    }
}
