package ble

import com.idevicesinc.sweetblue.BleDevice
import java.util.UUID

/**
 * Reads the value a device last reported for a characteristic (read, written or notified),
 * without asking the device again. Null when none is known.
 */
object ValueReader {
    fun read(bleDevice: BleDevice, uuid: UUID): ByteArray? = bleDevice.getValue(uuid)
}
