package com.lorlerio.core.model.devices

import app.util.bytes.ByteConverter
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Tip

/**
 * device_info of a hearing aid: where it is worn, its tip and the advertised manufacturer data.
 */
class HearingAidDeviceInfo(
    val macAddress: String,
    val orientation: DeviceOrientation,
    var tip: Tip?,
    val manufacturerData: ByteArray?
) : DeviceInfo() {

    /**
     * The manufacturer data as the backend keeps it: the 16-bit words that start at byte 1
     * (high byte first), comma separated. A trailing unpaired byte is dropped.
     */
    val convertedManufacturerData: String?
        get() {
            val data = manufacturerData ?: return null
            val words = mutableListOf<String>()
            for (i in 1 until data.size - 1 step 2) {
                words.add(ByteConverter.bytesToInt(data[i], data[i + 1]).toString())
            }
            return words.joinToString(",")
        }
}
