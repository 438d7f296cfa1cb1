/*
 * One fitting entry pairing a device id and a parent fitting id with that fitting's survey
 * responses.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.fittings.SurveyResponse

data class ProFittingSessionStoreFitting(
    val device_id: Long,
    val parent_fitting_id: Long,
    val survey_responses: List<SurveyResponse>,
)
