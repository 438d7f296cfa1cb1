/*
 * Carries one device's fields as received; the last five are nullable and default to null, so they
 * may be omitted when constructing it. DeviceResponse.toDevice turns it into a Device.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.devices.Capability

data class DeviceDataResponse(
    val device_id: String,
    val device_type: String,
    val hardware_version: String,
    val id: Long,
    val model: String,
    val name: String,
    val product: String,
    val serial_number: String,
    val software_version: String,
    val supplier: String,
    val push_notification_token: String? = null,
    val manufacturer_data: String? = null,
    val hearing_aid_orientation: String? = null,
    val hearing_aid_tip_type: String? = null,
    val capabilities: List<Capability>? = null
)
