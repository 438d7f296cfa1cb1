/*
 * Holds fields read from a hearing aid and turns them, with a customer, into a Device record. The
 * static toDevice fills the Device constructor, then sets device_info on the result in an apply
 * block. Both steps call mapOldTube to turn the tube string into a Tip, and the metadata also gets
 * a comma-separated string built from the manufacturer bytes.
 */
package com.lorlerio.core.services.backoffice

import app.util.bytes.ByteConverter
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.devices.Metadata

data class DeviceInformation(
    val macAddress: String,
    val orientation: DeviceOrientation,
    val firmwareVersion: String,
    val hardwareVersion: String,
    val productName: String,
    val productBrand: String?,
    val serialNumber: String,
    var tube: String,
    var registered: Boolean,
    val manufacturerData: ByteArray
) {
    companion object {

        /**
         * Model, product and supplier are fixed values, and the name is the customer's email
         * followed by a fixed suffix.
         */
        fun toDevice(info: DeviceInformation, customer: Customer): Device {
            return Device(
                device_type = DeviceTypes.HearingAid.type,
                firmware_version = info.firmwareVersion,
                hardware_version = info.hardwareVersion,
                metadata = Metadata(
                    tip = mapOldTube(info.tube).key,
                    orientation = info.orientation,
                    manufacturer_data = convertedManufacturerData(info)
                ),

                model = "L200B",
                name = "${customer.email}'s CORE",
                product = "CORE",
                supplier = "Intricon",
                customer_id = customer.id,
                serial_number = info.serialNumber

                ).apply {
                // Unlike the metadata, which stores only the Tip's key and the converted string,
                // device_info keeps the Tip itself and the raw manufacturer bytes.
                device_info = HearingAidDeviceInfo(
                    macAddress = info.macAddress,
                    orientation = info.orientation,
                    tip = mapOldTube(info.tube),
                    manufacturerData = info.manufacturerData
                )
            }
        }

        /**
         * Only the exact string highVelocity maps to the closed tip; any other value, including an
         * empty one, gives the open tip.
         */
        private fun mapOldTube(tube: String): Tip {
            return when (tube) {
                "highVelocity" -> Tip.ClosedComfortTip
                else -> Tip.OpenComfortTip
            }
        }

        /**
         * Byte 0 is skipped. With 5 bytes the pairs are (1,2) and (3,4); with 4 bytes only (1,2)
         * is read and the last byte is dropped; with 2 or fewer bytes the result is an empty
         * string.
         */
        private fun convertedManufacturerData(deviceInformation: DeviceInformation): String {
            val mfg = mutableListOf<String>()

            // Combines byte pairs, starting after the first byte, into comma-separated values
            for (i in 1 until deviceInformation.manufacturerData.size - 1 step 2) {
                val value = ByteConverter.bytesToInt(
                    deviceInformation.manufacturerData[i],
                    deviceInformation.manufacturerData[i + 1]
                )
                mfg.add(value.toString())
            }

            return mfg.joinToString(",")
        }
    }
}
