/*
 * Adapts a SweetBlue BleDevice to the app's IBleDevice interface, mostly by direct delegation.
 * Caller lambdas are wrapped into SweetBlue listener objects. SweetBlue events are wrapped in
 * ReadWriteEventWrapper, NotificationEventWrapper or StateChangeEventWrapper before they reach the
 * caller. The MTU request runs from inside the state listener, so it happens only after
 * setStateListener has been given a non-null lambda.
 */
package com.lorlerio.core.model.wrappers

import com.idevicesinc.sweetblue.BleDevice
import com.idevicesinc.sweetblue.BleDeviceState
import com.idevicesinc.sweetblue.BleRead
import com.idevicesinc.sweetblue.BleService
import com.idevicesinc.sweetblue.BleWrite
import com.idevicesinc.sweetblue.DeviceConnectListener
import com.idevicesinc.sweetblue.DeviceStateListener
import com.idevicesinc.sweetblue.NotificationListener
import com.idevicesinc.sweetblue.ReadWriteListener
import android.bluetooth.BluetoothDevice
import ble.ValueReader
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.INotificationEvent
import com.lorlerio.core.interfaces.IReadWriteEvent
import com.lorlerio.core.interfaces.IStateChangeEvent
import com.idevicesinc.sweetblue.utils.Percent
import java.util.UUID

open class BleDeviceWrapper(val bleDevice: BleDevice) : IBleDevice {
	override fun bond() {
		bleDevice.bond()
	}
	
	override fun clearAllData() {
		bleDevice.clearAllData()
	}
	
	/**
	 * Passes an empty connect listener and returns the success flag of the event that SweetBlue's
	 * connect returns.
	 */
	override fun connect(): Boolean = bleDevice.connect(DeviceConnectListener {
	}).wasSuccess()
	
	override fun disableNotify(uuid: UUID) {
		bleDevice.disableNotify(uuid)
	}
	
	override fun disconnect(): Boolean = bleDevice.disconnect()
	
	override fun enableNotify(uuid: UUID) {
		bleDevice.enableNotify(uuid)
	}
	
	/**
	 * Stored data is cleared first and the device is then undiscovered; only the undiscover result
	 * is returned.
	 */
	override fun forget(): Boolean {
		bleDevice.clearAllData()
		return bleDevice.undiscover()
	}
	
	override val macAddress: String get() = bleDevice.macAddress
	
	override val manufacturerData: ByteArray get() = bleDevice.manufacturerData
	
	override val name: String get() = bleDevice.name_normalized
	
	override val services: List<BleService> get() = bleDevice.nativeServices_List
	
	override fun hasState(bleDeviceState: BleDeviceState): Boolean = bleDevice.hasState(bleDeviceState)
	
	override fun isNotifyEnabled(uuid: UUID): Boolean = bleDevice.isNotifyEnabled(uuid)
	
	override fun native(): BluetoothDevice = bleDevice.native
	
	/**
	 * Each read builds its own request, so its lambda receives only that read's event, wrapped in
	 * ReadWriteEventWrapper.
	 */
	override fun read(uuid: UUID, listener: (IReadWriteEvent) -> Unit) {
		val request = BleRead(uuid)
		request.setReadWriteListener {
			listener(ReadWriteEventWrapper(it))
		}
		bleDevice.read(request)
	}
	
	/**
	 * The RSSI read uses a BleRead with no UUID; its result is wrapped the same way as a
	 * characteristic read.
	 */
	override fun rssi(listener: (IReadWriteEvent) -> Unit) {
		val request = BleRead()
		request.setReadWriteListener {
			listener(ReadWriteEventWrapper(it))
		}
		bleDevice.readRssi(request)
	}
	
	override fun rssiPercent(): Percent = bleDevice.rssiPercent
	
	/**
	 * This setter and the three after it wrap a non-null lambda in the matching SweetBlue listener
	 * and pass null through unchanged.
	 */
	override fun setDeviceConnectListener(listener: ((DeviceConnectListener.ConnectEvent) -> Unit)?) {
		bleDevice.setListener_ConnectionFail(listener?.let { l ->
			DeviceConnectListener { l(it) }
		})
	}
	
	override fun setNotificationListener(listener: ((INotificationEvent) -> Unit)?) {
		bleDevice.setListener_Notification(listener?.let { l ->
			NotificationListener { l(NotificationEventWrapper(it)) }
		})
	}
	
	override fun setReadWriteListener(listener: ((IReadWriteEvent) -> Unit)?) {
		bleDevice.setListener_ReadWrite(listener?.let { l: (IReadWriteEvent) -> Unit ->
			ReadWriteListener { l(ReadWriteEventWrapper(it)) }
		})
	}
	
	override fun setStateListener(listener: ((IStateChangeEvent) -> Unit)?) {
		bleDevice.setListener_State(listener?.let { l ->
			DeviceStateListener { event ->
				if (event.didEnter(BleDeviceState.CONNECTED))
					// Entering CONNECTED triggers the MTU request before the caller's lambda sees
					// the event.
					requestDesiredMtu()
				l(StateChangeEventWrapper(event))
			}
		})
	}
	
	override fun unbond(): Boolean = bleDevice.unbond()
	
	override fun undiscover(): Boolean = bleDevice.undiscover()
	
	override fun value(uuid: UUID): ByteArray? = ValueReader.read(bleDevice, uuid)
	
	override fun write(
		uuid: UUID,
		bytes: ByteArray,
		listener: (IReadWriteEvent) -> Unit
	) {
		// The listener and the bytes are attached to the request before write is issued.
		val request = BleWrite(uuid)
		request.setReadWriteListener { listener(ReadWriteEventWrapper(it)) }
		request.setBytes(bytes)
		val currentMDS = bleDevice.maxDataSize
		bleDevice.write(request)
	}
	
	/**
	 * Asks for a 350-byte MTU; the callback reads mtu and maxDataSize only when the request
	 * succeeded.
	 */
	private fun requestDesiredMtu() {
		bleDevice.setMtu(350) {
			if (it.wasSuccess()) {
				if (bleDevice.mtu < 350 && bleDevice.maxDataSize < 350) {
					return@setMtu
				}
				bleDevice.maxDataSize
			}
		}
	}
}
