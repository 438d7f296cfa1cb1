package com.lorlerio.core.model.fittings

import java.util.UUID

/**
 * Makes the session id that ties the fittings of one fitting run (both ears) together.
 */
class FittingSessionGenerator {
    fun generateSessionId(): String = UUID.randomUUID().toString()
}
