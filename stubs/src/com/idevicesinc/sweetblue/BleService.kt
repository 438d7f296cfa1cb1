// Stand-in for SweetBlue's BleService (SweetBlue is not served): one GATT service of a device.
package com.idevicesinc.sweetblue

import android.bluetooth.BluetoothGattService
import java.util.UUID

class BleService(private val service: BluetoothGattService) {
    val uuid: UUID get() = service.uuid

    fun getNative(): BluetoothGattService = service

    override fun toString(): String = "BleService($uuid)"
}
