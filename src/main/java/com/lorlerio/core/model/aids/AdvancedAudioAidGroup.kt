/*
 * Adds equalizer, noise-reduction and zoom writes for advanced audio aids on top of the generic
 * aid group. Each write calls the same setter on every aid the group's orientation addresses. It
 * zips their observables and maps each zipped result to null, so callers see one signal once every
 * aid has answered.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.interfaces.IAdvancedAudioAid
import com.lorlerio.core.interfaces.IAdvancedAudioAidGroup
import com.lorlerio.core.model.audio.NoiseReduction
import com.lorlerio.core.model.audio.Zoom
import com.lorlerio.core.model.audio.equalizer.EqualizerDecibel
import com.lorlerio.core.model.audio.equalizer.EqualizerFrequency

import rx.Observable

class AdvancedAudioAidGroup(
    override val orientation: Orientation,
    override val left: IAdvancedAudioAid? = null,
    override val right: IAdvancedAudioAid? = null
) : com.lorlerio.core.model.aids.AidGroup<IAdvancedAudioAid>(orientation, left, right),
    IAdvancedAudioAidGroup {

    /**
     * The cast holds because the constructor passes only IAdvancedAudioAid values to the base
     * class for both sides.
     */
    override fun aidsFor(orientation: Orientation): List<IAdvancedAudioAid> {
        return super.aidsFor(orientation).map { it as IAdvancedAudioAid }
    }

    override fun setEqualizer(values: AidGroupValue<out Map<EqualizerFrequency, EqualizerDecibel>>): Observable<Void?> =
        Observable.zip(aidsFor(orientation).map {
            // Each aid gets the map for its own side. values must hold a leftValue or rightValue
            // for every addressed side, otherwise the !! throws.
            when (it.orientation) {
                DeviceOrientation.left -> it.setEqualizer(values.leftValue!!.second)
                DeviceOrientation.right -> it.setEqualizer(values.rightValue!!.second)
            }
        }) { it }.map<Void?> { null }

    override fun setNoiseReduction(noiseReduction: NoiseReduction): Observable<Void?> =
        Observable.zip(aidsFor(orientation).map { it.setNoiseReduction(noiseReduction) }) { it }.map<Void?> { null }

    override fun setZoom(zoom: Zoom): Observable<Void?> =
        Observable.zip(aidsFor(orientation).map { it.setZoom(zoom) }) { it }.map<Void?> { null }
}
