package com.lorlerio.core.model.wrappers

import N4.D_2
import N4.I_2
import N4.K_2
import N4.S_2
import N4.V_2
import N4.W_2
import N4.h_2
import N4.k_2
import N4.s_2
import N4.t_2
import N4.z_2
import android.bluetooth.BluetoothDevice
import ble.ValueReader
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.INotificationEvent
import com.lorlerio.core.interfaces.IReadWriteEvent
import com.lorlerio.core.interfaces.IStateChangeEvent
import com.idevicesinc.sweetblue.utils.v_2
import java.util.UUID

/**
 * Adapts bleDevice to IBleDevice. Most members forward to a single call on it.
 */
open class BleDeviceWrapper(val bleDevice: h_2) : IBleDevice {
	override fun bond() {
		bleDevice.i()
	}
	
	override fun clearAllData() {
		bleDevice.k()
	}
	
	override fun connect(): Boolean = bleDevice.o(I_2 {
		W_2.c_2.a()
	}).f()
	
	override fun disableNotify(uuid: UUID) {
		bleDevice.q(uuid)
	}
	
	override fun disconnect(): Boolean = bleDevice.s()
	
	override fun enableNotify(uuid: UUID) {
		bleDevice.u(uuid)
	}
	
	override fun forget(): Boolean {
		// forget makes the same call as clearAllData, then returns the result of the call
		// undiscover uses.
		bleDevice.k()
		return bleDevice.V()
	}
	
	override val macAddress: String get() = bleDevice.macAddress
	
	override val manufacturerData: ByteArray get() = bleDevice.manufacturerData
	
	override val name: String get() = bleDevice.name_normalized
	
	override val services: List<z_2> get() = bleDevice.nativeServices_List
	
	override fun hasState(bleDeviceState: k_2): Boolean = bleDevice.K(bleDeviceState)
	
	override fun isNotifyEnabled(uuid: UUID): Boolean = bleDevice.L(uuid)
	
	override fun native(): BluetoothDevice = bleDevice.native
	
	override fun read(uuid: UUID, listener: (IReadWriteEvent) -> Unit) {
		val request = t_2(uuid)
		request.p {
			listener(ReadWriteEventWrapper(it))
		}
		bleDevice.N(request)
	}
	
	override fun rssi(listener: (IReadWriteEvent) -> Unit) {
		val request: s_2 = t_2()
		request.p {
			listener(ReadWriteEventWrapper(it))
		}
		bleDevice.O(request.i())
	}
	
	override fun rssiPercent(): v_2 = bleDevice.rssiPercent
	
	override fun setDeviceConnectListener(listener: ((I_2.a_2) -> Unit)?) {
		// A null listener is passed on as null rather than wrapped.
		bleDevice.P(listener?.let { l ->
			I_2 { l(it) }
		})
	}
	
	override fun setNotificationListener(listener: ((INotificationEvent) -> Unit)?) {
		// A null listener is passed on as null. Otherwise each event is wrapped before delivery.
		bleDevice.Q(listener?.let { l ->
			S_2 { l(NotificationEventWrapper(it)) }
		})
	}
	
	override fun setReadWriteListener(listener: ((IReadWriteEvent) -> Unit)?) {
		bleDevice.R(listener?.let { l: (IReadWriteEvent) -> Unit ->
			V_2 { l(ReadWriteEventWrapper(it)) }
		})
	}
	
	override fun setStateListener(listener: ((IStateChangeEvent) -> Unit)?) {
		bleDevice.S(listener?.let { l ->
			K_2 { event ->
				if (event.a(k_2.CONNECTED))
					requestDesiredMtu()
				l(StateChangeEventWrapper(event))
			}
		})
	}
	
	override fun unbond(): Boolean = bleDevice.T()
	
	override fun undiscover(): Boolean = bleDevice.V()
	
	override fun value(uuid: UUID): ByteArray = ValueReader.read(bleDevice, uuid)
	
	override fun write(
		uuid: UUID,
		bytes: ByteArray,
		listener: (IReadWriteEvent) -> Unit
	) {
		val request = D_2(uuid)
		// The listener is attached and the payload set before the request is handed to bleDevice.
		request.p { listener(ReadWriteEventWrapper(it)) }
		request.v(bytes)
		val currentMDS = bleDevice.D()
		bleDevice.W(request)
	}
	
	private fun requestDesiredMtu() {
		// Asks for 350. The callback returns early when both values read back are below 350.
		bleDevice.M(350) {
			if (it.u()) {
				if (bleDevice.z() < 350 && bleDevice.D() < 350) {
					return@M
				}
				bleDevice.D()
			}
		}
	}
}
