package app.clock

import kotlin.time.Duration

/** A source of the time since boot and of the wall clock, as SystemTimeSource reads them. */
interface ClockSource {
    fun elapsedRealtime(): Duration

    fun wallClockMicros(): Long
}
