package com.lorlerio.core.model.devices

/**
 * The device_type column values: the phone itself and each hearing aid.
 */
enum class DeviceTypes(val type: String) {
    Mobile("mobile"),
    HearingAid("hearing aid");
}
