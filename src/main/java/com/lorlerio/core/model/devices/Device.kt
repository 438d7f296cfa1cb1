package com.lorlerio.core.model.devices

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.firmware.FirmwareRelease
import java.io.Serializable

/**
 * A device of the customer: the phone or one hearing aid. The constructor takes the devices
 * columns in table order; device_info is set afterwards.
 */
data class Device @JvmOverloads constructor(
    var local_id: Long = 0L,
    var id: Long? = null,
    var device_id: String? = null,
    var device_type: String,
    var model: String,
    var name: String,
    var product: String,
    var metadata: Metadata? = null,
    var hardware_version: String? = null,
    var serial_number: String? = null,
    var software_version: String? = null,
    var supplier: String? = null,
    var push_notification_token: String? = null,
    var capabilities: List<Capability>? = null,
    var customer_id: Long? = null,
    /**
     * Not stored: only set where the aid reports it.
     */
    @Transient var firmware_version: String? = null,
) : Serializable {

    var device_info: DeviceInfo? = null

    fun hearingAidInfo(): HearingAidDeviceInfo? = device_info as? HearingAidDeviceInfo

    fun capabilityFromString(name: String): Capability? = capabilities?.firstOrNull { it.name == name }

    /**
     * Takes the backend's values from [other], keeping the local id and what only this phone
     * knows (device_info, customer).
     */
    fun refresh(other: Device) {
        id = other.id
        device_id = other.device_id
        device_type = other.device_type
        model = other.model
        name = other.name
        product = other.product
        metadata = other.metadata
        hardware_version = other.hardware_version
        serial_number = other.serial_number
        software_version = other.software_version
        supplier = other.supplier
        push_notification_token = other.push_notification_token ?: push_notification_token
        capabilities = other.capabilities
        customer_id = other.customer_id ?: customer_id
        device_info = other.device_info ?: device_info
    }

    companion object {
        private val versionPattern = Regex("\\d+(\\.\\d+)*")

        /**
         * The software version to store for what the aid reports as its firmware.
         */
        fun releaseSoftwareVersion(product: String, firmware: String?): String? = firmware?.trim()

        /**
         * The dotted-number part of a stored software version ("v1.2.3-b" gives "1.2.3"); "0"
         * when there is none.
         */
        fun semanticSoftwareVersion(product: String, softwareVersion: String?): String =
            softwareVersion?.let { versionPattern.find(it)?.value } ?: "0"

        /**
         * Compares dotted versions number by number; missing parts count as 0.
         */
        fun compareVersions(a: String, b: String): Int {
            val left = a.split(".").map { it.toIntOrNull() ?: 0 }
            val right = b.split(".").map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(left.size, right.size)) {
                val compared = left.getOrElse(i) { 0 }.compareTo(right.getOrElse(i) { 0 })
                if (compared != 0) return compared
            }
            return 0
        }

        /**
         * True when the release is newer than the version the aid on that side runs.
         */
        fun firmwareNeedsUpdate(orientation: DeviceOrientation, softwareVersion: String, release: FirmwareRelease): Boolean =
            compareVersions(semanticSoftwareVersion(release.app, release.version), softwareVersion) > 0

        /**
         * The lowest software version among the devices, or null when none has one.
         */
        fun oldestSoftwareVersion(devices: List<Device>): String? =
            devices.filter { it.software_version != null }
                .map { semanticSoftwareVersion(it.product, it.software_version) }
                .minWithOrNull { a, b -> compareVersions(a, b) }
    }
}
