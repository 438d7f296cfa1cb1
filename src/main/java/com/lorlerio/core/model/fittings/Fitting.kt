package com.lorlerio.core.model.fittings

import app.di.InjectorHolder
import com.lorlerio.core.model.aids.DeviceOrientation
import java.io.Serializable

/**
 * A fitting of one hearing aid: the prescription (fit, JSON) the backend made for it, as held in
 * the fittings table. local_* are this phone's own bookkeeping.
 */
class Fitting(
    var id: Long? = null,
    var device_id: Long? = null,
    var fitting_type: String? = null,
    var hearing_tests_result_id: String? = null,
    var parent_fitting_id: Long? = null,
    var session_id: String? = null,
    var status: String? = null,
    var fit: String? = null,
    var adjusted_fit: String? = null,
    var adjustment_comments: String? = null,
    var created_at: String? = null,
    @get:JvmName("isReset") var reset: Boolean? = null,
    var local_id: Long = 0L,
    var local_created_at: Long? = null,
    var local_modified_at: Long? = null,
    var local_applied_at: Long? = null,
    /**
     * Not stored: the geometric mean the fitting was made from.
     */
    @Transient var geometric_mean: Long? = null,
) : Serializable {
    /** The reset flag as the fitting screens read it. */
    @get:JvmName("isResetValue")
    val isReset: Boolean?
        get() = reset


    /**
     * The side of the stored hearing aid this fitting belongs to, or null when that device is
     * not known here.
     */
    fun orientation(): DeviceOrientation? {
        val deviceId = device_id ?: return null
        return InjectorHolder.injector.appDatabase.deviceDao().findById(deviceId)?.hearingAidInfo()?.orientation
    }

    /**
     * Takes every value of [other] except the local id and when it was stored here.
     */
    fun refresh(other: Fitting) {
        refreshFromBackoffice(other)
        hearing_tests_result_id = other.hearing_tests_result_id
        local_modified_at = other.local_modified_at
        local_applied_at = other.local_applied_at
    }

    /**
     * Takes what the backend knows of the fitting; what only this phone knows stays.
     */
    fun refreshFromBackoffice(other: Fitting) {
        id = other.id
        device_id = other.device_id ?: device_id
        fitting_type = other.fitting_type
        parent_fitting_id = other.parent_fitting_id
        session_id = other.session_id
        status = other.status
        fit = other.fit
        adjusted_fit = other.adjusted_fit
        adjustment_comments = other.adjustment_comments
        created_at = other.created_at
        reset = other.reset
    }
}
