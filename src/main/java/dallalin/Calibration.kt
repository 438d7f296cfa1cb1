package dallalin

import app.dallalin.ToneTestConstants
import com.lorlerio.core.model.dallalin.element.DecibelHL
import com.lorlerio.core.model.dallalin.element.Frequency

/**
 * The level given to a frequency at which no tone was heard: the loudest level the test plays
 * (ToneTestConstants.minSpl), in dB HL for that frequency.
 */
class Calibration private constructor() {
    fun decibelHLFor(frequency: Frequency): DecibelHL =
        ToneTestConstants.minSpl.decibelHLFor(frequency)

    companion object {
        val instance = Calibration()
    }
}
