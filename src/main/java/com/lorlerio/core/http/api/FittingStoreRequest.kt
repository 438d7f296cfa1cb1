/*
 * Builds the body for storing a fitting from a Fitting model. fromFitting copies the hearing test
 * result, session and parent ids, and parses the fit JSON string back into a Prescription with
 * Gson. Any value that is null on the Fitting stays null here.
 */
package com.lorlerio.core.http.api

import com.google.gson.Gson
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.SurveyResponse
import com.lorlerio.core.model.prescription.codec.Prescription

data class FittingStoreRequest (
    var hearing_tests_result_id: String? = null,
    var session_id: String? = null,
    var fit: Prescription? = null,
    var parent_fitting_id: Long? = null,
    var survey_responses: List<SurveyResponse>? = null
){
    companion object {
        /**
         * creates a fitting store request based on the fitting as per [fitting]
         */
        fun fromFitting(fitting: Fitting): FittingStoreRequest {
            val ret = FittingStoreRequest()

            if(fitting.hearing_tests_result_id != null) {
                ret.hearing_tests_result_id = fitting.hearing_tests_result_id
            }

            if(fitting.fit != null) {
                // Reverses the Gson().toJson done in FittingStoreResponse.toFitting; malformed
                // JSON makes Gson throw.
                ret.fit = Gson().fromJson(fitting.fit, Prescription::class.java)
            }

            if(fitting.session_id != null) {
                ret.session_id = fitting.session_id
            }

            if(fitting.parent_fitting_id != null) {
                // Converted with toLong to match this request's Long field.
                ret.parent_fitting_id = fitting.parent_fitting_id?.toLong()
            }

            return ret
        }
    }
}
