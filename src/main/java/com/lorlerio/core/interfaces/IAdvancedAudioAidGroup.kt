/*
 * Offers the equalizer, noise reduction and microphone mode changes of IAdvancedAudioAid for a
 * whole group, each as an Observable of Void.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency
import rx.Observable

interface IAdvancedAudioAidGroup : IAidGroup<IAdvancedAudioAid> {
    override fun aidsFor(orientation: Orientation): List<IAdvancedAudioAid>
    /**
     * Takes one equalizer map per side, while noise reduction and zoom take a single value for the
     * group.
     */
    fun setEqualizer(values: AidGroupValue<out Map<EqualizerFrequency, EqualizerDecibel>>): Observable<Void?>
    fun setNoiseReduction(noiseReduction: NoiseReduction): Observable<Void?>
    fun setZoom(zoom: Zoom): Observable<Void?>
}
