/*
 * Turns a Device into a partial update that holds only the fields its type may change; null means
 * the field is left unset.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes

data class DeviceUpdateRequest(
        var push_notification_token: String? = null,
        var hearing_aid_tip_type: String? = null,
        var software_version: String? = null,
) {

    companion object {
        fun fromDevice(device: Device): DeviceUpdateRequest {
            return when (device.device_type) {
                DeviceTypes.Mobile.type -> {
                    // A missing push token becomes an empty string, so a mobile update always
                    // carries a non-null token.
                    DeviceUpdateRequest(
                            push_notification_token = device.push_notification_token ?: ""
                    )
                }
                DeviceTypes.HearingAid.type -> {
                    // Each field is set only when the device has a value, so a hearing aid without
                    // metadata sends its software version with tip type null.
                    DeviceUpdateRequest().apply {
                        device.metadata?.tip?.let {
                            this.hearing_aid_tip_type = it
                        }
                        device.software_version?.let {
                            this.software_version = it
                        }
                    }
                }
                else -> {
                    throw Exception("Device tried to update missing info ${device}")
                }
            }
        }
    }
}
