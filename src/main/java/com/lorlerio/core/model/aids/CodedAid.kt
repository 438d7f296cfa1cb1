/*
 * Pairs a per-product byte coding with that product's characteristics, and uses both in an
 * abstract aid built on a peripheral. Each getter reads or listens on one characteristic and
 * decodes the bytes with the coding; each setter encodes a value and sends it. Battery and program
 * decode to nullable values, and readings that decode to null are skipped rather than emitted.
 * Switching the test mode on or off writes nothing: it only hands the aid back on the given
 * scheduler. Tones go to the control point with the caller's timeout.
 */
package com.lorlerio.core.model.aids

import app.factory.DeviceFactoryHost
import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.legacy.UByte
import com.lorlerio.core.model.prescription.codec.Prescription
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

/**
 * The values that the granite16, marble23 and norite24 data codings each code in their own bytes.
 */
interface AidDataCoding {
    fun decodeSoftwareVersion(bytes: List<UByte>): String
    fun decodeHardwareVersion(bytes: List<UByte>): String
    fun decodeSerialNumber(bytes: List<UByte>): String
    /**
     * May give null; aidInformation puts an empty string in its place.
     */
    fun decodeManufacturerName(bytes: List<UByte>): String?
    fun decodeBattery(bytes: List<UByte>): Float?
    fun decodeVolume(bytes: List<UByte>): Float
    fun encodeVolume(volume: Float): List<UByte>
    /**
     * Null readings are dropped by program() instead of being emitted.
     */
    fun decodeProgram(bytes: List<UByte>): Program?
    fun encodeProgram(program: Program): List<UByte>
    /**
     * Gives the bytes playTone writes to the control point.
     */
    fun encodeTone(tone: Tone): List<UByte>
}

/**
 * The characteristics of one product that CodedAid reads and writes.
 */
class AidCharacteristics(
    val softwareRevision: Characteristic,
    val hardwareRevision: Characteristic,
    val serialNumber: Characteristic,
    val manufacturerName: Characteristic,
    val battery: Characteristic,
    val volume: Characteristic,
    val program: Characteristic,
    val controlPoint: Characteristic
)

/**
 * An aid whose device information, battery, volume, program and signal sit on its product's
 * characteristics, coded by its product's data coding; tones for the in-situ test go to the control
 * point, and the aid needs no separate test mode. Its prescription can't be read back (not
 * readablePrescription).
 */
abstract class CodedAid<C : AidDataCoding>(
    private val aidPeripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String,
    private val characteristics: AidCharacteristics,
    protected val coding: C
) : IFittableAid, IInSituAid {

    /**
     * Turns a nullable decode result into an empty or one-item Observable, so the flatMaps below
     * drop readings that decode to null.
     */
    private fun <T : Any> present(value: T?): Observable<T> =
        if (value == null) Observable.empty() else Observable.just(value)

    /**
     * Emits this aid for each item the peripheral's connect emits, so callers chain on the aid
     * itself.
     */
    override fun connect(): Observable<IAid> = aidPeripheral.connect().map { this }

    override fun isConnected(): Observable<Boolean> = aidPeripheral.isConnected()

    /**
     * Zip waits for one value from each of the four reads and builds one Device from them; an
     * error from any read ends the result with that error.
     */
    override fun aidInformation(): Observable<Device> =
        Observable.zip(
            aidPeripheral.read(characteristics.softwareRevision).map { coding.decodeSoftwareVersion(it) },
            aidPeripheral.read(characteristics.hardwareRevision).map { coding.decodeHardwareVersion(it) },
            aidPeripheral.read(characteristics.serialNumber).map { coding.decodeSerialNumber(it) },
            aidPeripheral.read(characteristics.manufacturerName).map { coding.decodeManufacturerName(it) ?: "" }
        ) { software, hardware, serial, supplier ->
            DeviceFactoryHost.createHearingAidDevice(aidPeripheral, product, model, supplier, serial, orientation, software, hardware, null)
        }

    /**
     * Emits the current reading and then each change, skipping readings whose battery decodes to
     * null.
     */
    override fun battery(): Observable<Float> =
        aidPeripheral.readAndListen(characteristics.battery).flatMap { present(coding.decodeBattery(it)) }

    /**
     * Unlike battery and program, every reading is decoded and emitted.
     */
    override fun volume(): Observable<Float> =
        aidPeripheral.readAndListen(characteristics.volume).map { coding.decodeVolume(it) }

    /**
     * The result is whatever the peripheral's send emits for the encoded bytes.
     */
    override fun setVolume(volume: Float): Observable<*> =
        aidPeripheral.send(characteristics.volume, coding.encodeVolume(volume))

    override fun program(): Observable<Program> =
        aidPeripheral.readAndListen(characteristics.program).flatMap { present(coding.decodeProgram(it)) }

    override fun setProgram(program: Program): Observable<*> =
        aidPeripheral.send(characteristics.program, coding.encodeProgram(program))

    override fun rssi(): Observable<Percent> = aidPeripheral.rssi()

    /**
     * Fails on subscription and never touches the peripheral.
     */
    override fun readPrescription(): Observable<Prescription> =
        Observable.error(UnsupportedOperationException("$product can't read its prescription back"))

    /**
     * Writes nothing to the aid; it emits itself, delivered on scheduler.
     */
    override fun activateDallaLinMode(tip: Tip?, scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        Observable.just<IInSituAid>(this).observeOn(scheduler)

    /**
     * Same as activation: only re-emits this aid on scheduler.
     */
    override fun deactivateDallaLinMode(scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        Observable.just<IInSituAid>(this).observeOn(scheduler)

    /**
     * Each item the timed send emits is mapped to this aid and delivered on scheduler; a timeout
     * or send error ends the stream.
     */
    override fun playTone(tone: Tone, scheduler: Scheduler, computationScheduler: Scheduler, timeout: Long, timeUnit: TimeUnit): Observable<IInSituAid> =
        aidPeripheral.send(characteristics.controlPoint, coding.encodeTone(tone), timeout, timeUnit)
            .observeOn(scheduler).map { this }
}
