package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.DallaLinModel

interface IDallaLinStateChangeResponder {
    /**
     * Receives the whole DallaLinModel rather than a single changed field.
     */
    fun react(state: DallaLinModel)
}
