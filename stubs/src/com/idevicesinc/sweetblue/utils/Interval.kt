// Stand-in for SweetBlue's Interval (SweetBlue is not served): a span of time.
package com.idevicesinc.sweetblue.utils

class Interval private constructor(private val millis: Long) {
    fun millis(): Long = millis
    fun secs(): Double = millis / 1000.0

    override fun equals(other: Any?): Boolean = other is Interval && other.millis == millis
    override fun hashCode(): Int = millis.hashCode()
    override fun toString(): String = "${secs()}s"

    companion object {
        @JvmStatic
        fun secs(seconds: Double): Interval = Interval(Math.round(seconds * 1000))

        @JvmStatic
        fun millis(millis: Long): Interval = Interval(millis)
    }
}
