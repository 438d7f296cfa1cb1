/*
 * Holds one stored fitting as the server returns it, with fit already decoded as a Prescription,
 * for toFitting to convert.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.prescription.codec.Prescription

data class FittingStoreResponseData (
    val id: Long,
    val session_id: String,
    val device_id: Long?,
    val status: String,
    val fitting_type: String,
    val fit: Prescription,
    val parent_fitting_id: Long? = null,
    val adjustment_comments: String? = null,
    val created_at: String? = null,
    val is_reset: Boolean? = false)
