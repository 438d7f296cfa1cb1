package com.lorlerio.core.model.aids.marble23

import android.content.Context
import app.action.ResponseBody
import app.factory.DeviceFactoryHost
import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import com.lorlerio.core.model.aids.granite16.Granite16DataCoding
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
 * Log tag; private, so each file in this package can declare its own.
 */
private const val TAG = "Marble23Aid"

/**
 * A marble23 (VOLT MAX 2) aid: volume and program, tones for the in-situ test through the control
 * point, and prescriptions (marble23 codec) sent over the binary transfer characteristic.
 */
open class Marble23Aid(
    override val peripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
) : IFittableAid, IInSituAid, ITuningHashWriteAid, IUpdatableAid {

    private val coding = Marble23DataCoding()

    private val firmwareDelegate = Marble23FirmwareDelegate()

    private fun <T : Any> present(value: T?): Observable<T> =
        if (value == null) Observable.empty() else Observable.just(value)

    override fun connect(): Observable<IAid> = peripheral.connect().map { this }

    override fun isConnected(): Observable<Boolean> = peripheral.isConnected()

    override fun aidInformation(): Observable<Device> =
        Observable.zip(
            peripheral.read(Marble23Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) },
            peripheral.read(Marble23Characteristic.HwRevision).map { coding.decodeHardwareVersion(it) },
            peripheral.read(Marble23Characteristic.SerialNumber).map { coding.decodeSerialNumber(it) },
            peripheral.read(Marble23Characteristic.ManufacturerName).map { coding.decodeManufacturerName(it) ?: "" }
        ) { software, hardware, serial, supplier ->
            DeviceFactoryHost.createHearingAidDevice(peripheral, product, model, supplier, serial, orientation, software, hardware, null)
        }

    override fun battery(): Observable<Float> =
        peripheral.readAndListen(Marble23Characteristic.Battery).flatMap { present(coding.decodeBattery(it)) }

    override fun volume(): Observable<Float> =
        peripheral.readAndListen(Marble23Characteristic.Volume).map { coding.decodeVolume(it) }

    override fun setVolume(volume: Float): Observable<*> =
        peripheral.send(Marble23Characteristic.Volume, coding.encodeVolume(volume))

    override fun program(): Observable<Program> =
        peripheral.readAndListen(Marble23Characteristic.Program).flatMap { present(coding.decodeProgram(it)) }

    override fun setProgram(program: Program): Observable<*> =
        peripheral.send(Marble23Characteristic.Program, coding.encodeProgram(program))

    override fun rssi(): Observable<Percent> = peripheral.rssi()

    /**
     * Sends the encoded prescription with its CRC-32 checksum and its tuning hash, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        val configuration = PrescriptionCodecFactory.getEncoder(CODEC).encode(
            Device(device_type = DeviceTypes.HearingAid.type, model = model, name = model, product = product),
            prescription
        )
        val transfers = (configuration.bytes ?: emptyList()).let { bytes -> listOf(peripheral.send(Marble23Characteristic.BinaryTransferData, bytes + coding.encodeChecksum(bytes))) }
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
        peripheral.send(Marble23Characteristic.ControlPoint, coding.encodeTone(tone), timeout, timeUnit)
            .observeOn(scheduler).map { this }

    // Tuning hash: the id of the fitting the aid holds, "" when none.

    override fun readTuningHash(): Observable<String> =
        peripheral.read(Marble23Characteristic.StatusTuningHash).map { Granite16DataCoding().decodeTuningHash(it) }

    private fun writeTuningHash(fitting: Fitting): Observable<Unit> =
        peripheral.send(Marble23Characteristic.StatusTuningHash, (fitting.id?.toString() ?: "").toByteArray(Charsets.US_ASCII).map { UByte.fromByte(it) })

    override fun clearTuningHashes(): Observable<Unit> =
        peripheral.send(Marble23Characteristic.StatusTuningHash, List(TUNING_HASH_SIZE) { UByte.fromInt(0xFF) })

    // Firmware and serial number

    override fun readSerialNumber(): Observable<String?>? =
        peripheral.read(Marble23Characteristic.SerialNumber).map<String?> { coding.decodeSerialNumber(it) }

    override fun readSoftwareVersion(): Observable<String> =
        peripheral.read(Marble23Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) }

    override fun writeSerialNumber(serialNumber: String): Observable<Boolean> =
        peripheral.send(Marble23Characteristic.SetSerialNumber, coding.encodeSerialNumber(serialNumber)).map { true }

    override fun update(context: Context, peripheral: IPeripheral, upgradeImage: ResponseBody): Observable<FirmwareUpdateStatus> =
        firmwareDelegate.update(context, peripheral, upgradeImage)

    override fun cancelUpdate(): Observable<Unit> =
        Observable.fromCallable { firmwareDelegate.cancel() }

    companion object {
        private const val TUNING_HASH_SIZE = 16
        private const val CODEC = "marble23"
    }
}
