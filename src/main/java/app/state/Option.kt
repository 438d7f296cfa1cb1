/*
 * Two serializable singletons; readResolve makes deserialization return the existing object.
 */
package app.state

import java.io.Serializable

sealed class Option : Serializable {
    object First : Option() {
        private fun readResolve(): Any = First
    }
    object Second : Option() {
        private fun readResolve(): Any = Second
    }
}
