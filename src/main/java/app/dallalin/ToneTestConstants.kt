package app.dallalin

import com.lorlerio.core.model.dallalin.element.DecibelSPL
import com.lorlerio.core.model.legacy.TimeInterval
import java.util.concurrent.TimeUnit

/**
 * The fixed settings of a tone test: how long a tone plays, the level range the analyser keeps
 * to (on the 5 dB grid), the random pause before a tone (whole seconds, see
 * ToneTester.randomInterval) and how long the user has to answer a tone.
 *
 * ToneAnalyser clamps a level as higherSpl(maxSpl, lowerSpl(spl, minSpl)), so minSpl is the
 * loudest level played and maxSpl the softest: the names count hearing sensitivity, not loudness.
 * Two unheard tones at minSpl end a frequency as not heard; two heard at maxSpl end it as heard.
 */
object ToneTestConstants {
    val toneDuration = TimeInterval(1, TimeUnit.SECONDS)
    val minSpl = DecibelSPL(90.0)
    val maxSpl = DecibelSPL(0.0)
    val minInterval = TimeInterval(2, TimeUnit.SECONDS)
    val maxInterval = TimeInterval(5, TimeUnit.SECONDS)
    val toneTimeout = TimeInterval(3, TimeUnit.SECONDS)
}
