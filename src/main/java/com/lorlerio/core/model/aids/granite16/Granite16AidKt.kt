package com.lorlerio.core.model.aids.granite16

import android.content.Context
import app.action.ResponseBody
import app.factory.DeviceFactoryHost
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.interfaces.ITuningHashWriteAid
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/**
 * File-private name label for the Granite16 aid.
 */
private const val TAG = "Granite16Aid"

/**
 * A granite16 (VOLT MAX) aid: volume and program, tones for the in-situ test through the control
 * point, and prescriptions (granite16 codec) sent over the binary transfer characteristic.
 */
open class Granite16Aid(
    override val peripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
) : IFittableAid, IInSituAid, ITuningHashWriteAid, IUpdatableAid {

    private val coding = Granite16DataCoding()

    private fun <T : Any> present(value: T?): Observable<T> =
        if (value == null) Observable.empty() else Observable.just(value)

    override fun connect(): Observable<IAid> = peripheral.connect().map { this }

    override fun isConnected(): Observable<Boolean> = peripheral.isConnected()

    override fun aidInformation(): Observable<Device> =
        Observable.zip(
            peripheral.read(Granite16Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) },
            peripheral.read(Granite16Characteristic.HwRevision).map { coding.decodeHardwareVersion(it) },
            peripheral.read(Granite16Characteristic.SerialNumber).map { coding.decodeSerialNumber(it) },
            peripheral.read(Granite16Characteristic.ManufacturerName).map { coding.decodeManufacturerName(it) ?: "" }
        ) { software, hardware, serial, supplier ->
            DeviceFactoryHost.createHearingAidDevice(peripheral, product, model, supplier, serial, orientation, software, hardware, null)
        }

    override fun battery(): Observable<Float> =
        peripheral.readAndListen(Granite16Characteristic.Battery).flatMap { present(coding.decodeBattery(it)) }

    override fun volume(): Observable<Float> =
        peripheral.readAndListen(Granite16Characteristic.Volume).map { coding.decodeVolume(it) }

    override fun setVolume(volume: Float): Observable<*> =
        peripheral.send(Granite16Characteristic.Volume, coding.encodeVolume(volume))

    override fun program(): Observable<Program> =
        peripheral.readAndListen(Granite16Characteristic.Program).flatMap { present(coding.decodeProgram(it)) }

    override fun setProgram(program: Program): Observable<*> =
        peripheral.send(Granite16Characteristic.Program, coding.encodeProgram(program))

    override fun rssi(): Observable<Percent> = peripheral.rssi()

    /**
     * Sends the encoded prescription (one tuning file after the other) and its tuning hash, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        val configuration = PrescriptionCodecFactory.getEncoder(CODEC).encode(
            Device(device_type = DeviceTypes.HearingAid.type, model = model, name = model, product = product),
            prescription
        )
        val transfers = (configuration.tuningFiles ?: emptyList()).map { peripheral.send(Granite16Characteristic.BinaryTransferData, it.contents) }
        return Observable.concat(transfers + listOf(writeTuningHash(fitting), setProgram(program).map { Unit })).last()
    }

    /**
     * The aid's prescription can't be read back (not readablePrescription).
     */
    override fun readPrescription(): Observable<Prescription> =
        Observable.error(UnsupportedOperationException("$product can't read its prescription back"))

    // In-situ test: the tone goes to the control point; the aid needs no separate test mode.

    override fun activateDallaLinMode(tip: Tip?, scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        Observable.just<IInSituAid>(this).observeOn(scheduler)

    override fun deactivateDallaLinMode(scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        Observable.just<IInSituAid>(this).observeOn(scheduler)

    override fun playTone(tone: Tone, scheduler: Scheduler, computationScheduler: Scheduler, timeout: Long, timeUnit: TimeUnit): Observable<IInSituAid> =
        peripheral.send(Granite16Characteristic.ControlPoint, coding.encodeTone(tone), timeout, timeUnit)
            .observeOn(scheduler).map { this }

    // Tuning hash: the id of the fitting the aid holds, "" when none.

    override fun readTuningHash(): Observable<String> =
        peripheral.read(Granite16Characteristic.StatusTuningHash).map { coding.decodeTuningHash(it) }

    private fun writeTuningHash(fitting: Fitting): Observable<Unit> =
        peripheral.send(Granite16Characteristic.StatusTuningHash, (fitting.id?.toString() ?: "").toByteArray(Charsets.US_ASCII).map { UByte.fromByte(it) })

    override fun clearTuningHashes(): Observable<Unit> =
        peripheral.send(Granite16Characteristic.StatusTuningHash, List(TUNING_HASH_SIZE) { UByte.fromInt(0xFF) })

    // Firmware and serial number

    override fun readSerialNumber(): Observable<String?>? =
        peripheral.read(Granite16Characteristic.SerialNumber).map<String?> { coding.decodeSerialNumber(it) }

    override fun readSoftwareVersion(): Observable<String> =
        peripheral.read(Granite16Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) }

    override fun writeSerialNumber(serialNumber: String): Observable<Boolean> =
        Observable.just(false)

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
