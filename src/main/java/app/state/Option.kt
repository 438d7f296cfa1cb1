package app.state

import java.io.Serializable

/**
 * Serializable, so these objects and every subclass, including Variant, can be written with Java
 * serialization.
 */
sealed class Option : Serializable {
    object First : Option()
    object Second : Option()
}
