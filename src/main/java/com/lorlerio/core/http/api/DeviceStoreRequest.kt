/*
 * Builds a store request from a Device, choosing which fields to copy by the device's type string.
 * The companion's fromDevice matches that string against the Mobile and HearingAid constants. Both
 * branches fill the shared identity and version fields and then add only the extras for that type.
 * Any optional field a branch leaves out stays null through its default.
 */
package com.lorlerio.core.http.api

import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo

/**
 * Type, model, name and product are required and the rest are nullable; the last five default to
 * null, so each branch of fromDevice sets only what it needs.
 */
data class DeviceStoreRequest(
        val customerId: Long?,
        val device_id: String?,
        val device_type: String,
        val model: String,
        val name: String,
        val product: String,
        val supplier: String?,
        val hardware_version: String?,
        val software_version: String?,
        val serial_number: String? = null,
        val hearing_aid_orientation: String? = null,
        val hearing_aid_tip_type: String? = null,
        val manufacturer_data: String? = null,
        val push_notification_token: String? = null,
)
{
        companion object {

                /**
                 * Returns a new request on each call; any device type other than the two handled
                 * here ends in an exception, not a partial request.
                 */
                fun fromDevice(device: Device): DeviceStoreRequest {
                        when (val deviceType = device.device_type) {
                                DeviceTypes.Mobile.type -> {
                                        // Mobile requests carry the push token but leave
                                        // orientation, tip type and manufacturer data null.
                                        return DeviceStoreRequest(
                                                customerId = device.customer_id,
                                                device_id = device.device_id,
                                                device_type = deviceType,
                                                model = device.model,
                                                name = device.name,
                                                product = device.product,
                                                supplier = device.supplier,
                                                hardware_version = device.hardware_version,
                                                software_version = device.software_version,
                                                serial_number = device.serial_number,
                                                push_notification_token = device.push_notification_token,
                                        )
                                }
                                DeviceTypes.HearingAid.type -> {
                                        // Hearing-aid requests omit the push token. Orientation is
                                        // the enum constant's name, and it is null when
                                        // device_info is not a HearingAidDeviceInfo or has no
                                        // orientation. Tip type and manufacturer data are null
                                        // when metadata is null.
                                        return DeviceStoreRequest(
                                                customerId = device.customer_id,
                                                device_id = device.device_id,
                                                device_type = deviceType,
                                                model = device.model,
                                                name = device.name,
                                                product = device.product,
                                                supplier = device.supplier,
                                                hardware_version = device.hardware_version,
                                                software_version = device.software_version,
                                                serial_number = device.serial_number,
                                                hearing_aid_orientation = (device.device_info as? HearingAidDeviceInfo)?.orientation?.name,
                                                hearing_aid_tip_type = device.metadata?.tip,
                                                manufacturer_data = device.metadata?.manufacturer_data,
                                        )
                                }
                                else -> {
                                        throw Exception("Unknown device type!")
                                }
                        }
                }
        }
}
