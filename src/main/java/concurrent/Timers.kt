package concurrent

import java.util.Timer

/**
 * Makes the named java.util.Timer threads the app schedules its periodic work on.
 */
object Timers {
    fun createTimer(name: String, daemon: Boolean): Timer = Timer(name, daemon)
}
