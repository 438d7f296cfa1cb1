/*
 * Wraps a MicrophoneMode and derives fixed per-mode properties once, at construction: an adaptive
 * flag, a directionality factor, an optional gain limit in dB and a directional flag. Each
 * property comes from a when expression over the enum with no else branch. Adding a MicrophoneMode
 * entry therefore fails compilation until every when gets a branch for it.
 */
package app.hearing

class MicrophoneProfile(
    val microphone: MicrophoneMode,
) {
    val mode get() = microphone

    // True for the adaptive and fixed directional modes, false for omni and rear

    private val adaptive: Boolean =
        when (microphone) {
            MicrophoneMode.adaptiveCardioid,
            MicrophoneMode.adaptiveFull,
            MicrophoneMode.adaptiveSuperCardioid,
            MicrophoneMode.adaptiveHyperCardioid,
            MicrophoneMode.fixedCardioid,
            MicrophoneMode.fixedSuperCardioid,
            MicrophoneMode.fixedHyperCardioid,
            -> true
            MicrophoneMode.omni,
            MicrophoneMode.rear,
            -> false
        }

    // Per-mode directionality factor; zero for adaptive full, omni and rear
    private val directionality: Double =
        when (microphone) {
            MicrophoneMode.adaptiveCardioid -> 0.5
            MicrophoneMode.adaptiveFull -> 0.0
            MicrophoneMode.adaptiveSuperCardioid -> 0.375
            MicrophoneMode.adaptiveHyperCardioid -> 0.25
            MicrophoneMode.fixedCardioid -> 0.5
            MicrophoneMode.fixedSuperCardioid -> 0.375
            MicrophoneMode.fixedHyperCardioid -> 0.25
            MicrophoneMode.omni -> 0.0
            MicrophoneMode.rear -> 0.0
        }

    // Gain limit in dB; null for omni and rear
    private val gainLimitDb: Double? =
        when (microphone) {
            MicrophoneMode.adaptiveCardioid,
            MicrophoneMode.adaptiveFull,
            MicrophoneMode.adaptiveSuperCardioid,
            MicrophoneMode.adaptiveHyperCardioid,
            -> 60.0
            // Fixed modes get 0.0, which is distinct from the null given to omni and rear.
            MicrophoneMode.fixedCardioid,
            MicrophoneMode.fixedSuperCardioid,
            MicrophoneMode.fixedHyperCardioid,
            -> 0.0
            MicrophoneMode.omni,
            MicrophoneMode.rear,
            -> null
        }

    /**
     * This follows directionality rather than adaptive, so adaptiveFull is adaptive but not
     * directional; for example, fixedHyperCardioid gives 0.25 > 0.0, so true.
     */
    private val directional: Boolean = directionality > 0.0
}
