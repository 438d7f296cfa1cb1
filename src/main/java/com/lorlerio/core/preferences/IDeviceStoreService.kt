/*
 * Declares the store for per-device settings and flags: master volume, noise reduction, zoom and
 * equalizer values per program, with the equalizer also keyed by device orientation and frequency.
 * It also declares the stored aid type and orientation, each paired with a has-check and a forget
 * call, plus flags for a changed tip, a needed firmware upgrade and checking for existing
 * fittings. Push notifications can be read or subscribed to through a PublishSubject. Legacy
 * device information is removed by orientation.
 */
package com.lorlerio.core.preferences

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.audio.MasterVolumeDecibel
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import com.lorlerio.core.model.dallalin.DallaLinStatus
import rx.subjects.PublishSubject

interface IDeviceStoreService {
    val pushNotification: String?

    var tipChanged: Boolean

    var dallaLinStatus: DallaLinStatus?

    var shouldCheckForExistingFittings: Boolean

    var aidsNeedFirmwareUpgrade: Boolean


    fun removeDeviceInformation(orientation: Orientation)
    fun setNotificationReceivedIndicator(type: String?)
    val isMeasurementSupported: Boolean
    fun getMasterVolume(program: Program?): MasterVolumeDecibel?
    fun setMasterVolume(program: Program?, volume: MasterVolumeDecibel)
    fun getNoiseReduction(program: Program?): NoiseReduction
    fun setNoiseReduction(program: Program?, noiseReduction: NoiseReduction)
    fun getZoom(program: Program?): Zoom
    fun setZoom(program: Program?, zoom: Zoom?)
    fun getEqualizer(
        deviceOrientation: DeviceOrientation?,
        program: Program?
    ): Map<EqualizerFrequency, EqualizerDecibel>?

    fun setEqualizer(
        orientation: DeviceOrientation,
        program: Program,
        frequency: EqualizerFrequency,
        equalizerDecibel: EqualizerDecibel?
    )

    fun listenForPushNotification(): PublishSubject<String>

    fun forgetAidType()
    fun forgetOrientation()

    fun hasAidType(): Boolean
    fun hasOrientation(): Boolean
    val aidType: Product
    val orientation: Orientation
}

/**
 * Setter in function form that only assigns the property, so calling it has the same effect as
 * assigning shouldCheckForExistingFittings directly.
 */
fun IDeviceStoreService.setShouldCheckForExistingFittings(shouldCheck: Boolean) {
    shouldCheckForExistingFittings = shouldCheck
}
