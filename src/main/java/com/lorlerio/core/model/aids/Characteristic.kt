/*
 * Declares a type exposing a single UUID property named uuid.
 */
package com.lorlerio.core.model.aids

import java.util.UUID

interface Characteristic {
    val uuid: UUID
}
