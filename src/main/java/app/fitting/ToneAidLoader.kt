/*
 * Plays a tone on the first aid for a given side, taken from the first emitted in-situ aid group,
 * and logs the tone before playback.
 */
package app.fitting

import android.util.Log
import app.di.injector
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.TimeInterval

class ToneAidLoader {
    // Debug output of the tone about to be played
    private fun logTone(tone: Tone) {
        Log.d("ToneAidLoader", "Playing tone $tone")
        Log.d("ToneAidLoader", "Tone $tone lasts ${tone.duration}")
    }

    /**
     * If the group has no aid for that orientation, first() throws inside map, and the chain ends
     * with an error.
     */
    fun loadToneAid(deviceOrientation: DeviceOrientation, tone: Tone, timeOut: TimeInterval) = injector.hearingAidService.inSituAidGroup.first()
        .map { group ->
            group.aidsFor(deviceOrientation.orientation).first()
        }.flatMap { aid ->
            logTone(tone)
            aid.playTone(
                tone = tone,
                timeout = timeOut.time,
                timeUnit = timeOut.timeUnit
            )
        }
}
