package com.lorlerio.core.interfaces

import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import rx.Observable

/**
 * An aid whose equalizer, noise reduction and microphone mode can be changed live.
 */
interface IAdvancedAudioAid : IAid {
    fun setEqualizer(equalizer: Map<EqualizerFrequency, EqualizerDecibel>): Observable<*>
    fun setNoiseReduction(noiseReduction: NoiseReduction): Observable<*>
    fun setZoom(zoom: Zoom): Observable<*>
}
