/*
 * Lists microphone modes with display labels, maps each mode to a direction code and looks modes
 * up by exact label.
 */
package app.hearing

enum class MicrophoneMode(
    val label: String,
) {
    adaptiveCardioid("adaptive cardioid"),
    adaptiveFull("adaptive full"),
    adaptiveSuperCardioid("adaptive super cardioid"),
    adaptiveHyperCardioid("adaptive hyper cardioid"),
    fixedCardioid("fixed cardioid"),
    fixedSuperCardioid("fixed super cardioid"),
    fixedHyperCardioid("fixed hyper cardioid"),
    omni("omni"),
    rear("rear"),
    ;

    /** Numeric direction code: 0 for omni, 1 for rear, 2 for all other modes. */
    fun getDirectionCode(): Int =
        when (this) {
            omni -> 0
            rear -> 1
            fixedCardioid -> 2
            else -> 2
        }

    companion object {
        /**
         * Matching is exact and case-sensitive and returns null when nothing matches: "omni" finds
         * omni, while "Omni" finds nothing.
         */
        fun fromLabel(string: String): MicrophoneMode? = entries.firstOrNull { it.label == string }
        /**
         * Performs the same lookup as fromLabel.
         */
        fun fromDirection(string: String): MicrophoneMode? = fromLabel(string)
    }
}
