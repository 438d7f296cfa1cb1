/*
 * Wraps a list of fitting sessions and turns the first session's fittings into Fitting models,
 * returning an empty list when there are no sessions.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.fittings.Fitting

/**
 * Sessions response
 */
data class FittingSessionsResponse (
        val data: List<FittingSession>
) {
        companion object {
                /**
                 * Gets the most recent fitting
                 */
                fun toMostRecentFitting(response: FittingSessionsResponse): List<Fitting> = if (response.data.isEmpty())  {
                         listOf()
                } else {
                        // Only the session at index 0 is read; the null request leaves
                        // hearing_tests_result_id null.
                        response.data.get(0).fittings.map {
                                FittingStoreResponse.toFitting(it, null, null)
                        }
                }
        }
}
