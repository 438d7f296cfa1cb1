/*
 * Supplies ClockSource with Android's boot-relative elapsed time as a Duration, and wall-clock
 * time as microseconds scaled up from milliseconds.
 */
package app.clock

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

class SystemTimeSource : ClockSource {
    companion object {}
    override fun elapsedRealtime(): Duration {
        return SystemClock.elapsedRealtime().milliseconds
    }

    override fun wallClockMicros(): Long {
        return System.currentTimeMillis() * 1000
    }
}
