/*
 * Wraps a device state change; didEnter tells whether a BleDeviceState was entered.
 */
package com.lorlerio.core.interfaces

import com.idevicesinc.sweetblue.BleDeviceState

interface IStateChangeEvent {
    fun didEnter(state: BleDeviceState): Boolean
}
