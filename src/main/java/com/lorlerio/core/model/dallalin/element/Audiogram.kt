/*
 * Holds measured hearing levels by frequency and derives band averages from them. The results can
 * be turned into API measurements for one orientation.
 */
package com.lorlerio.core.model.dallalin.element

import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.model.aids.DeviceOrientation

import java.io.Serializable

data class Audiogram(val results: Map<Frequency, DecibelHL>) : Serializable {

    val average: AudiogramAverage
        get() = AudiogramAverage.from(this)

    /**
     * Gives one measurement per map entry, with the frequency's value, the orientation's name and
     * the level passed through toInt.
     */
    fun toAudiogramMeasurements(orientation: DeviceOrientation): List<AudiogramMeasurement> {
        return results.map { measurement ->
            AudiogramMeasurement(
                measurement.key.value,
                "",
                orientation.name,
                "",
                measurement.value.value.toInt()
            )
        }
    }
}
