/*
 * Wraps a model result for a store call, tagged with a fixed source string.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.hearingtestresults.DallaLinResult

data class DallaLinResultStoreRequest(
    val source: String,
    val hearing_test_result: DallaLinResultStoreRequestBody
) {
    companion object {
        fun fromDallaLinResult(result: DallaLinResult): DallaLinResultStoreRequest {
            // The !! makes the caller guarantee that measurements are set; a null list throws a
            // NullPointerException here.
            return DallaLinResultStoreRequest("mobile.android.hearing_aid",
                DallaLinResultStoreRequestBody(result.audiogram_measurements!!)
            )
        }
    }
}
