package com.lorlerio.core.interfaces

import ble.ConnectionState

interface IStateChangeEvent {
    /**
     * Reports whether this event entered the given ConnectionState.
     */
    fun didEnter(state: ConnectionState): Boolean
}
