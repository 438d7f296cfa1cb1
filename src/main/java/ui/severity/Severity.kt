package ui.severity

import com.lorlerio.app.R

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

        /**
         * dB HL limits of the bands, top of the audiogram first: band i lies between levels()[i]
         * and levels()[i + 1] and is drawn in colorResIds()[i].
         */
        fun levels(): Array<Float> = arrayOf(-10f, 25f, 40f, 55f, 70f, 90f, 100f)

        /**
         * One colour per band, from Healthy down to Profound.
         */
        fun colorResIds(): List<Int> = listOf(
            R.color.severity_normal,
            R.color.severity_mild,
            R.color.severity_moderate,
            R.color.severity_moderate_severe,
            R.color.severity_severe,
            R.color.severity_profound
        )
    }

}
