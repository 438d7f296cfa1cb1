package app.preferences

import android.content.SharedPreferences
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.Audiogram
import com.lorlerio.core.model.dallalin.element.DecibelHL
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.preferences.IAudiogramStoreService
import org.json.JSONObject

/**
 * The audiogram of each ear measured by the in-situ hearing test, kept in the app's preferences
 * file as a JSON object of frequency name to dB HL.
 */
class AudiogramStore(private val sharedPreferences: SharedPreferences) : IAudiogramStoreService {

    private companion object {
        fun audiogramKey(deviceOrientation: DeviceOrientation) = "audiogram.${deviceOrientation.name}"
    }

    override fun getAudiogram(deviceOrientation: DeviceOrientation): Audiogram? {
        val json = sharedPreferences.getString(audiogramKey(deviceOrientation), null) ?: return null
        val stored = JSONObject(json)
        val results = Frequency.values()
            .filter { stored.has(it.name) }
            .associateWith { DecibelHL(stored.getDouble(it.name)) }
        return Audiogram(results)
    }

    override fun rememberAudiogram(deviceOrientation: DeviceOrientation, audiogram: Audiogram) {
        val json = JSONObject()
        audiogram.results.forEach { (frequency, decibel) -> json.put(frequency.name, decibel.value) }
        sharedPreferences.edit().putString(audiogramKey(deviceOrientation), json.toString()).apply()
    }

    /**
     * Drops the audiograms of both ears kept here; the migration has moved them to the backend's
     * hearing-test results by then.
     */
    override fun removeOldStyleAudiogramCache() {
        val editor = sharedPreferences.edit()
        DeviceOrientation.values().forEach { editor.remove(audiogramKey(it)) }
        editor.apply()
    }

    override fun hasAudiogram(orientation: Orientation): Boolean = when (orientation) {
        Orientation.leftEar -> getAudiogram(DeviceOrientation.left) != null
        Orientation.rightEar -> getAudiogram(DeviceOrientation.right) != null
        Orientation.both -> getAudiogram(DeviceOrientation.left) != null && getAudiogram(DeviceOrientation.right) != null
    }
}
