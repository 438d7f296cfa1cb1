/*
 * Holds a possibly null BluetoothDevice; native() returns it, or throws an Exception when it is
 * null.
 */
package com.lorlerio.core.model.wrappers

import android.bluetooth.BluetoothDevice

class NativeBluetoothDevice(private val bluetoothDevice: BluetoothDevice?) {
	fun native(): BluetoothDevice = bluetoothDevice ?: throw Exception("This was created with a null native bluetoothDevice!")
}
