package ui.severity

enum class Severity(
    val key: String,
    val scale: Float
) {

    /**
     * Scale rises as severity falls, and it sets the header margin in SeverityView.
     */
    Profound(key = "profound", scale = 1f),
    Severe(key = "severe", scale = 2f),
    ModerateSevere(key = "moderate_severe", scale = 2.5f),
    Moderate(key = "moderate", scale = 3f),
    Mild(key = "mild", scale = 4f),
    Healthy(key = "normal", scale = 5f);

    companion object Lookup {

        /**
         * Any unrecognised response maps to Moderate. Healthy matches "normal", not its name.
         */
        fun find(response: String): Severity {

            return when (response) {
                Healthy.key -> Healthy
                Mild.key -> Mild
                Moderate.key -> Moderate
                ModerateSevere.key -> ModerateSevere
                Severe.key -> Severe
                Profound.key -> Profound
                else -> Moderate
            }
        }
    }

}
