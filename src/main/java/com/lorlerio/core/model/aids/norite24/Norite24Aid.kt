package com.lorlerio.core.model.aids.norite24

import app.factory.DeviceFactoryHost
import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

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
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
) : IFittableAid, IInSituAid {

    private val coding = Norite24DataCoding()

    private fun <T : Any> present(value: T?): Observable<T> =
        if (value == null) Observable.empty() else Observable.just(value)

    override fun connect(): Observable<IAid> = peripheral.connect().map { this }

    override fun isConnected(): Observable<Boolean> = peripheral.isConnected()

    override fun aidInformation(): Observable<Device> =
        Observable.zip(
            peripheral.read(Norite24Characteristic.SwRevision).map { coding.decodeSoftwareVersion(it) },
            peripheral.read(Norite24Characteristic.HwRevision).map { coding.decodeHardwareVersion(it) },
            peripheral.read(Norite24Characteristic.SerialNumber).map { coding.decodeSerialNumber(it) },
            peripheral.read(Norite24Characteristic.ManufacturerName).map { coding.decodeManufacturerName(it) ?: "" }
        ) { software, hardware, serial, supplier ->
            DeviceFactoryHost.createHearingAidDevice(peripheral, product, model, supplier, serial, orientation, software, hardware, null)
        }

    override fun battery(): Observable<Float> =
        peripheral.readAndListen(Norite24Characteristic.Battery).flatMap { present(coding.decodeBattery(it)) }

    override fun volume(): Observable<Float> =
        peripheral.readAndListen(Norite24Characteristic.Volume).map { coding.decodeVolume(it) }

    override fun setVolume(volume: Float): Observable<*> =
        peripheral.send(Norite24Characteristic.Volume, coding.encodeVolume(volume))

    override fun program(): Observable<Program> =
        peripheral.readAndListen(Norite24Characteristic.Program).flatMap { present(coding.decodeProgram(it)) }

    override fun setProgram(program: Program): Observable<*> =
        peripheral.send(Norite24Characteristic.Program, coding.encodeProgram(program))

    override fun rssi(): Observable<Percent> = peripheral.rssi()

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
        peripheral.send(Norite24Characteristic.ControlPoint, coding.encodeTone(tone), timeout, timeUnit)
            .observeOn(scheduler).map { this }

    companion object {
        /** The smallest BLE payload (23-byte ATT MTU less its 3-byte header). */
        private const val TRANSFER_MTU = 20
        private const val CODEC = "norite24"
    }
}
