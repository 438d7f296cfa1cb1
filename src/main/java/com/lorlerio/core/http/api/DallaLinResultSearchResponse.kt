/*
 * Wraps a search response's data list and turns its first entry into the model-layer result, not
 * the api-package class of the same name.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.hearingtestresults.DallaLinResult

data class DallaLinResultSearchResponse(
    val data: List<DallaLinResultResponseBody>
) {
    companion object {
        fun toDallaLinResult(response: DallaLinResultSearchResponse): DallaLinResult? {
            // The result object is built before the empty check, but is discarded when null is
            // returned.
            val hr = DallaLinResult()
            if (response.data.isNullOrEmpty()) {
                return null
            }

            // Only the first entry is used; any later entries in data are ignored.
            hr.id = response.data[0].id
            hr.audiogram_measurements = response.data[0].audiogram_measurements
            hr.severity_left = response.data[0].severity_level.orientation_left
            hr.severity_right = response.data[0].severity_level.orientation_right

            return hr
        }
    }
}
