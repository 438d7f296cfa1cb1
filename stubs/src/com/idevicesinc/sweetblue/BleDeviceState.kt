// Stand-in for SweetBlue's BleDeviceState (SweetBlue is not served): the states a BleDevice can
// be in at once.
package com.idevicesinc.sweetblue

enum class BleDeviceState {
    DISCOVERED,
    UNDISCOVERED,
    CONNECTING,
    CONNECTED,
    SERVICES_DISCOVERED,
    DISCONNECTED,
    BONDING,
    BONDED,
    UNBONDED
}
