/*
 * Lists firmware image types, each with the integer sent as the third byte of an OTA status write.
 */
package com.lorlerio.core.model.aids.marble23

@Suppress("unused")
enum class OTAFirmwareType(val value: Int) {
  OTA_FIRMWARE_TYPE_BOOTLOADER(1),
  OTA_FIRMWARE_TYPE_APP(2)
}
