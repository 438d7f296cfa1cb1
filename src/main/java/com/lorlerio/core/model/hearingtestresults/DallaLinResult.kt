/*
 * Holds a hearing-test result in a shape meant for Gson, built from left and right audiograms or
 * copied from another instance. fromAudiograms flattens each audiogram's results into one
 * measurement list, tagging each entry "left" or "right". leftResults and rightResults filter that
 * list back out by the same tags. refresh overwrites every field except local_id with another
 * result's values.
 */
package com.lorlerio.core.model.hearingtestresults

import com.google.gson.annotations.Expose

import com.lorlerio.core.http.api.AudiogramMeasurement
import com.lorlerio.core.model.dallalin.element.Audiogram

data class DallaLinResult(
    @Transient @Expose
    var local_id: Long = 0,
    @Expose
    var id: String? = null,
    @Expose
    var customer_id: Long? = null,
    @Expose
    var version: String? = null,
    @Expose
    var source: String? = null,
    @Expose
    var severity_left: String? = null,
    @Expose
    var severity_right: String? = null,
    @Expose
    var severity_responses: String? = null,
    @Expose
    var audiogram_measurements: List<AudiogramMeasurement>? = null,
) {
    companion object {
        const val sourceKey = "mobile.android.hearing_aid"

        /**
         * A null audiogram adds nothing. Otherwise it appends one measurement per results entry,
         * built from the key's value, the given orientation and the entry's value converted with
         * toInt.
         */
        private fun mapAudiogramMeasurement(audiogram: Audiogram?, orientation: String, results: MutableList<AudiogramMeasurement>) {
            audiogram?.let {
                results.addAll(
                    audiogram.results.map {
                        AudiogramMeasurement(
                            it.key.value,
                            "",
                            orientation,
                            "",
                            it.value.value.toInt()
                        )
                    }
                )
            }
        }

        fun fromAudiograms(leftAudiogram: Audiogram?, rightAudiogram: Audiogram?): DallaLinResult {
            val results = mutableListOf<AudiogramMeasurement>()

            // Left entries come before right ones in the list, but the filters below only look at
            // the orientation tag, not at this order.
            mapAudiogramMeasurement(leftAudiogram, "left", results)
            mapAudiogramMeasurement(rightAudiogram, "right", results)

            // Only the measurements are set here, so id, version, source and both severities stay
            // null.
            return DallaLinResult(audiogram_measurements = results)
        }
    }

    fun leftResults(): List<AudiogramMeasurement>? =
        audiogram_measurements?.filter {
            it.orientation == "left"
        }

    fun rightResults(): List<AudiogramMeasurement>? =
        audiogram_measurements?.filter {
            it.orientation == "right"
        }

    fun refresh(other: DallaLinResult) {
        this.id = other.id
        this.customer_id = other.customer_id
        this.version = other.version
        this.source = other.source
        this.severity_left = other.severity_left
        this.severity_right = other.severity_right
        this.severity_responses = other.severity_responses
        this.audiogram_measurements = other.audiogram_measurements
    }
}
