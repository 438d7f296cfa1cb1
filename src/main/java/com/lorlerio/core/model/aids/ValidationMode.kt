/*
 * Holds the on/off state that Audion8Aid encodes to enter or leave the in-situ test mode.
 */
package com.lorlerio.core.model.aids

enum class ValidationMode {
    on,
    off;
}
