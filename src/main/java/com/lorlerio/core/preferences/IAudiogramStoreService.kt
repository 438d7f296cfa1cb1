/*
 * Declares storage of audiograms per device orientation: reading, saving, checking whether one
 * exists for an ear orientation, and removing the old-style cache.
 */
package com.lorlerio.core.preferences

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.Audiogram

interface IAudiogramStoreService {
    fun getAudiogram(deviceOrientation: DeviceOrientation): Audiogram?
    fun rememberAudiogram(deviceOrientation: DeviceOrientation, audiogram: Audiogram)
    fun removeOldStyleAudiogramCache()
    fun hasAudiogram(orientation: Orientation): Boolean
}
