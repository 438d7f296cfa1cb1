/*
 * Converts a store response into Fitting objects, one for each data entry and in the same order,
 * through FittingStoreResponse.toFitting with both extra arguments null.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.fittings.Fitting

data class ProFittingSessionStoreResponse(
    val data: List<FittingStoreResponseData>
){
    companion object {
        fun toFittings(response: ProFittingSessionStoreResponse): List<Fitting> {
            // An empty data list returns emptyList() early instead of allocating.
            if (response.data.isEmpty()) return emptyList()

            val ff = ArrayList<Fitting>(response.data.size)
            for (responseData in response.data) {
                ff.add(
                    FittingStoreResponse.toFitting(responseData, null, null)
                )
            }
            return ff
        }
    }
}
