/*
 * Reads a hearing test result from its data payload, with the severity strings declared at package
 * level. isNormal and meetsCriteriaForMDCustomer look at the overall left and right levels, while
 * struggles looks for any non-normal measurement on one side in one frequency range.
 */
package com.lorlerio.core.http.api

data class HeadphonesDallaLinResult(
    val data: Data
) {
    /**
     * True only when both sides are exactly "normal"; a null or unknown level counts as not
     * normal.
     */
    fun isNormal(): Boolean {
        return data.severity_level.orientation_left == normal && data.severity_level.orientation_right == normal
    }

    fun struggles(orientation: String, range: Range): Boolean {
        when (range) {
            // Each branch passes its own range on, so the result is true when at least one
            // matching measurement is not normal.
            Range.Low -> return hasHearingLoss(orientation, Range.Low).isNotEmpty()
            Range.Mid -> return hasHearingLoss(orientation, Range.Mid).isNotEmpty()
            Range.High -> return hasHearingLoss(orientation, Range.High).isNotEmpty()
        }
    }

    // Measurements for the given side and frequency range whose severity is not normal
    private fun hasHearingLoss(orientation: String, range: Range): List<AudiogramMeasurement> {
        return data.audiogram_measurements.filter {
            it.orientation == orientation && it.frequency_range == range.label && it.severity_level != normal
        }
    }

    /**
     * Rejects a result when either side is severe or profound; left moderate_severe with right
     * mild returns true.
     */
    fun meetsCriteriaForMDCustomer(): Boolean {
        return data.severity_level.orientation_left != severe
            && data.severity_level.orientation_left != profound
            && data.severity_level.orientation_right != severe
            && data.severity_level.orientation_right != profound
    }

    /**
     * Gives "no" for normal, the mapped display text for a known level, and null for null or an
     * unknown level.
     */
    fun friendlySeverityDesc(severity: String?): String? {
        if (severity == normal) {
            return "no"
        }

        return friendlySeverityMappings[severity]
    }
}
