/*
 * Drives one audion8 hearing aid through a peripheral's characteristics, with all payload
 * conversion done by a single Audion8DataCoding. Simple settings are read with listening or
 * written directly. Live audio blocks are read, changed in memory and written back whole. Fitting
 * encodes a prescription with the "audion8" codec, sends it, burns it and selects a program, in
 * that order. Device identity comes from the firmware and hardware reads plus the serial number in
 * the advertised manufacturer data.
 */
package com.lorlerio.core.model.aids.audion8

import app.factory.DeviceFactoryHost
import com.idevicesinc.sweetblue.utils.Percent
import com.lorlerio.core.interfaces.IAdvancedAudioAid
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.aids.ValidationMode
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.devices.Metadata
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import com.lorlerio.core.model.prescription.codec.PrescriptionCodecFactory
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler

private const val TAG = "Audion8Aid"

/**
 * An audion8 (CORE) aid: volume and program, live equalizer / noise reduction / microphone
 * blocks, prescriptions through the RPS command characteristic, and tones for the in-situ test.
 */
open class Audion8Aid(
    private val peripheral: IPeripheral,
    override val orientation: DeviceOrientation,
    override val product: String,
    override val model: String
) : IFittableAid, IAdvancedAudioAid, IInSituAid {

    /**
     * Every characteristic payload is decoded and encoded through this one instance.
     */
    private val coding = Audion8DataCoding()

    /**
     * A payload that the codec decodes to null produces no emission instead of a null value.
     * Streams built with it skip undecodable notifications, and a write chain simply ends without
     * writing.
     */
    private fun <T : Any> present(value: T?): Observable<T> =
        if (value == null) Observable.empty() else Observable.just(value)

    /**
     * Emits the aid itself once the peripheral connects, so callers can chain further calls on the
     * result.
     */
    override fun connect(): Observable<IAid> = peripheral.connect().map { this }

    override fun isConnected(): Observable<Boolean> = peripheral.isConnected()

    /**
     * zip pairs the first firmware read with the first hardware read before building the device.
     * The serial number is decoded from the advertised manufacturer data, or from an empty array
     * when the peripheral has none.
     */
    override fun aidInformation(): Observable<Device> =
        Observable.zip(
            peripheral.read(Audion8Characteristic.FwRevision).map { coding.decodeFirmwareVersion(it) },
            peripheral.read(Audion8Characteristic.HwRevision).map { coding.decodeHardwareVersion(it) }
        ) { firmware, hardware ->
            DeviceFactoryHost.createHearingAidDevice(
                peripheral, product, model, SUPPLIER,
                coding.decodeSerialNumber(peripheral.manufacturerData ?: ByteArray(0)),
                orientation, firmware, hardware, null
            )
        }

    /**
     * readAndListen yields the current value and later notifications. Each one is decoded, and any
     * that decode to null are dropped.
     */
    override fun battery(): Observable<Float> =
        peripheral.readAndListen(Audion8Characteristic.Battery).flatMap { present(coding.decodeBattery(it)) }

    override fun volume(): Observable<Float> =
        peripheral.readAndListen(Audion8Characteristic.Volume).flatMap { present(coding.decodeVolume(it)) }

    override fun setVolume(volume: Float): Observable<*> =
        peripheral.send(Audion8Characteristic.Volume, coding.encodeVolume(volume))

    override fun program(): Observable<Program> =
        peripheral.readAndListen(Audion8Characteristic.Program).flatMap { present(coding.decodeProgram(it)) }

    override fun setProgram(program: Program): Observable<*> =
        peripheral.send(Audion8Characteristic.Program, coding.encodeProgram(program))

    override fun rssi(): Observable<Percent> = peripheral.rssi()

    // Live blocks: read, change one setting, write back.

    override fun setEqualizer(equalizer: Map<EqualizerFrequency, EqualizerDecibel>): Observable<*> =
        peripheral.read(Audion8Characteristic.RpsLiveUpdate1)
            .flatMap { present(coding.decodeLiveUpdate1(it)) }
            .flatMap { block ->
                equalizer.forEach { (frequency, decibel) -> block.setEqualizer(frequency, decibel) }
                // Read-modify-write: only the frequencies present in the map change, and every
                // other field of the block is sent back as it was read. An empty map writes the
                // block back unchanged. If the read cannot be decoded, nothing is sent.
                peripheral.send(Audion8Characteristic.RpsLiveUpdate1, coding.encodeLiveUpdate1(block))
            }

    override fun setNoiseReduction(noiseReduction: NoiseReduction): Observable<*> =
        peripheral.read(Audion8Characteristic.RpsLiveUpdate2)
            .flatMap { present(coding.decodeLiveUpdate2(it)) }
            .flatMap { block ->
                block.noiseReduction = noiseReduction
                // This block is shared with setZoom, so the zoom and any other fields are written
                // back exactly as they were just read.
                peripheral.send(Audion8Characteristic.RpsLiveUpdate2, coding.encodeLiveUpdate2(block))
            }

    override fun setZoom(zoom: Zoom): Observable<*> =
        peripheral.read(Audion8Characteristic.RpsLiveUpdate2)
            .flatMap { present(coding.decodeLiveUpdate2(it)) }
            .flatMap { block ->
                block.zoom = zoom
                // The same shared block as setNoiseReduction is used here, so the noise reduction
                // value is written back as read.
                peripheral.send(Audion8Characteristic.RpsLiveUpdate2, coding.encodeLiveUpdate2(block))
            }

    // Fitting

    /**
     * The encoder needs this aid's manufacturer data words, taken from its advertisement.
     */
    private fun deviceForEncoding(): Device = Device(
        device_type = DeviceTypes.HearingAid.type,
        model = model,
        name = model,
        product = product,
        metadata = Metadata(
            orientation = orientation,
            manufacturer_data = HearingAidDeviceInfo(peripheral.macAddress, orientation, null, peripheral.manufacturerData).convertedManufacturerData
        )
    )

    /**
     * Sends the encoded prescription, burns it, then selects the program.
     */
    override fun fit(fitting: Fitting, program: Program): Observable<*> {
        // This throws synchronously, before any Observable exists, when the fitting has no
        // prescription JSON or the encoder returns no bytes.
        val prescription = Prescription.fromJson(fitting.fit ?: throw Exception("The fitting has no prescription!"))
        // The encoder is chosen by the CODEC name and is given a Device carrying this aid's
        // converted manufacturer data.
        val bytes = PrescriptionCodecFactory.getEncoder(CODEC).encode(deviceForEncoding(), prescription).bytes
            ?: throw Exception("The audion8 encoder gave no bytes!")
        // concat subscribes to each step only after the previous one completes, so the burn
        // follows the send and the program change follows the burn. Mapping to Unit lets the three
        // steps share one type. In RxJava 1, last() emits only the final item and errors if no
        // item arrives.
        return Observable.concat(
            peripheral.send(Audion8Characteristic.RpsCommandData, coding.encodeFittingSend(bytes)),
            peripheral.send(Audion8Characteristic.RpsCommandData, coding.encodeBurn()),
            setProgram(program).map { Unit }
        ).last()
    }

    /**
     * Reads the raw command characteristic and decodes it with the same codec name that fit uses
     * to encode.
     */
    override fun readPrescription(): Observable<Prescription> =
        peripheral.read(Audion8Characteristic.RpsCommandData)
            .map { PrescriptionCodecFactory.getDecoder(CODEC).decode(it) }

    // In-situ test

    override fun activateDallaLinMode(tip: Tip?, scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        peripheral.send(Audion8Characteristic.RpsCommandData, coding.encodeValidationMode(ValidationMode.on))
            .observeOn(scheduler).map { this }

    /**
     * Together with activateDallaLinMode, this writes the validation-mode command on or off. The
     * result is moved onto the given scheduler and emits this aid, and computationScheduler is not
     * used.
     */
    override fun deactivateDallaLinMode(scheduler: Scheduler, computationScheduler: Scheduler): Observable<IInSituAid> =
        peripheral.send(Audion8Characteristic.RpsCommandData, coding.encodeValidationMode(ValidationMode.off))
            .observeOn(scheduler).map { this }

    /**
     * This is the only command that passes a timeout to the send. The tone is encoded by the
     * coding and written to the command characteristic.
     */
    override fun playTone(tone: Tone, scheduler: Scheduler, computationScheduler: Scheduler, timeout: Long, timeUnit: TimeUnit): Observable<IInSituAid> =
        peripheral.send(Audion8Characteristic.RpsCommandData, coding.encodeTone(tone), timeout, timeUnit)
            .observeOn(scheduler).map { this }

    companion object {
        /**
         * The same key selects both the prescription encoder and the decoder.
         */
        private const val CODEC = "audion8"
        private const val SUPPLIER = "Intricon"
    }
}
