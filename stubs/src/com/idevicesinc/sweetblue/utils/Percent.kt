// Stand-in for SweetBlue's Percent (SweetBlue is not served): a value from 0 to 100.
package com.idevicesinc.sweetblue.utils

class Percent private constructor(private val value: Double) {
    fun toDouble(): Double = value

    /** Rounded to the nearest whole percent. */
    fun toInt(): Int = Math.round(value).toInt()

    override fun equals(other: Any?): Boolean = other is Percent && other.value == value
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = "$value%"

    companion object {
        @JvmStatic
        fun fromDouble(value: Double): Percent = Percent(value.coerceIn(0.0, 100.0))

        @JvmStatic
        fun fromInt(value: Int): Percent = fromDouble(value.toDouble())
    }
}
