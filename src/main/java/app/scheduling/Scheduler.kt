package app.scheduling

import com.lorlerio.core.model.legacy.TimeInterval
import rx.Subscription

/** app.rx.runAfter under the name the firmware update step calls it by. */
object Scheduler {
    fun runAfter(interval: TimeInterval, block: () -> Unit): Subscription = app.rx.runAfter(interval, block)
}
