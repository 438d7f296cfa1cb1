/*
 * Wraps the server's data for a stored fitting. toFitting copies FittingStoreResponseData into a
 * Fitting model and turns the Prescription back into a JSON string, which
 * FittingStoreRequest.fromFitting can parse again.
 */
package com.lorlerio.core.http.api

import com.google.gson.Gson
import com.lorlerio.core.model.fittings.Fitting

/**
 * Fitting store response
 */
data class FittingStoreResponse (
    val data: FittingStoreResponseData
) {
    companion object {
        /**
         * Conversion from the [FittingStoreResponseData] to a model object.
         */
        fun toFitting(response: FittingStoreResponseData, request: FittingStoreRequest?, deviceId: Long?) : Fitting {

            val ret = Fitting()
            ret.id = response.id
            ret.session_id = response.session_id
            ret.fitting_type = response.fitting_type
            ret.status = response.status
            ret.fit = Gson().toJson(response.fit)
            ret.parent_fitting_id = response.parent_fitting_id
            // The response's device id wins, and the argument is only a fallback: a response value
            // of null with deviceId 7 gives 7.
            ret.device_id = response.device_id ?: deviceId
            // The response has no hearing test result id, so a null request leaves it null.
            ret.hearing_tests_result_id = request?.hearing_tests_result_id
            ret.adjustment_comments = response.adjustment_comments
            ret.created_at = response.created_at
            ret.reset = response.is_reset
            return ret
        }
    }
}
