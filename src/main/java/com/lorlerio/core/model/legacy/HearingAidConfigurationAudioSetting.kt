/*
 * Holds one audio setting: an id, four TypeData values (program, noise reduction, microphone
 * direction, overall gain) and an equalizer list of frequency/volume pairs.
 */
package com.lorlerio.core.model.legacy

import com.lorlerio.core.http.api.FrequencyVolumePair

data class HearingAidConfigurationAudioSetting(
    val id: String,
    val program: TypeData,
    val noiseReduction: TypeData,
    val microphoneDirection: TypeData,
    val overallGain: TypeData,
    val equalizer: List<FrequencyVolumePair>,
)
