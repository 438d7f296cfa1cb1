/*
 * Adapts a state event from the SweetBlue BLE library to the app's IStateChangeEvent interface,
 * passing each call through to the wrapped event.
 */
package com.lorlerio.core.model.wrappers

import com.idevicesinc.sweetblue.BleDeviceState
import com.idevicesinc.sweetblue.DeviceStateListener
import com.lorlerio.core.interfaces.IStateChangeEvent

class StateChangeEventWrapper(private val stateEvent: DeviceStateListener.StateEvent) : IStateChangeEvent {
    override fun didEnter(state: BleDeviceState): Boolean {
        return stateEvent.didEnter(state)
    }

    override fun toString(): String {
        return stateEvent.toString()
    }
}
