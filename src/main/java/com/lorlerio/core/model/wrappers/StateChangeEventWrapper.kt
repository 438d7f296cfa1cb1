package com.lorlerio.core.model.wrappers

import connection.ConnectionState
import connection.StateEvent
import com.lorlerio.core.interfaces.IStateChangeEvent

/**
 * Adapts a connection predicate to IStateChangeEvent, so didEnter is true exactly when the
 * predicate matches the state.
 */
class StateChangeEventWrapper(private val stateEvent: StateEvent.Predicate) : IStateChangeEvent {
    override fun didEnter(state: ConnectionState): Boolean {
        return stateEvent.matches(state)
    }

    override fun toString(): String {
        return stateEvent.toString()
    }
}
