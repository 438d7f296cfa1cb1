package com.lorlerio.core.model.fittings

import java.io.Serializable

/**
 * One answered question of the pro-fitting request survey, sent with the fitting.
 */
data class SurveyResponse(
    val question: String,
    val answers: List<String>
) : Serializable
