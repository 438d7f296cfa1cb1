/*
 * Wraps a DeviceDataResponse under data and maps it to the Device model. toDevice copies the
 * fields one to one and builds the nested Metadata through createMetaData from the tip type,
 * orientation and manufacturer data.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.Metadata

data class DeviceResponse(
    val data: DeviceDataResponse
) {
    companion object {
        private fun createMetaData(response: DeviceResponse): Metadata {
            // A null orientation stays null. Any other string must exactly match a
            // DeviceOrientation constant name, because valueOf is case-sensitive and throws
            // IllegalArgumentException otherwise.
            return Metadata(
                tip = response.data.hearing_aid_tip_type,
                orientation = response.data.hearing_aid_orientation?.let { DeviceOrientation.valueOf(it) },
                manufacturer_data = response.data.manufacturer_data
            )
        }

        fun toDevice(response: DeviceResponse): Device {
            // firmware_version is always null here, since the response has no such field.
            // capabilities is passed through as is, including null.
            return Device(
                id = response.data.id,
                device_type = response.data.device_type,
                device_id = response.data.device_id,
                serial_number = response.data.serial_number,
                model = response.data.model,
                name = response.data.name,
                product = response.data.product,
                metadata = createMetaData(response),
                firmware_version = null,
                hardware_version = response.data.hardware_version,
                software_version = response.data.software_version,
                push_notification_token = response.data.push_notification_token,
                supplier = response.data.supplier,
                capabilities = response.data.capabilities
            )
        }
    }
}
