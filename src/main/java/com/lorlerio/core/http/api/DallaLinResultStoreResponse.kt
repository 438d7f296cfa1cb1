package com.lorlerio.core.http.api

import com.lorlerio.core.model.hearingtestresults.DallaLinResult

data class DallaLinResultStoreResponse(
    val data: DallaLinResultResponseBody
) {
    companion object {
        /**
         * Builds a new DallaLinResult from id, measurements and left/right severity; any other
         * fields keep their no-argument-constructor defaults.
         */
        fun toDallaLinResult(response: DallaLinResultStoreResponse): DallaLinResult {
            return DallaLinResult().also {
                it.id = response.data.id
                it.audiogram_measurements = response.data.audiogram_measurements
                it.severity_left = response.data.severity_level.orientation_left
                it.severity_right = response.data.severity_level.orientation_right
            }
        }
    }
}
