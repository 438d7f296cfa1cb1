/*
 * Fakes a firmware update by raising a progress value on a timer and pushing each step to a
 * stream. Subscribing to the stream from update calls emit, which starts a fixed-rate timer. Each
 * tick reports progress or completes, and unsubscribing cancels the timer.
 */
package com.lorlerio.core.services.mock

import app.action.ResponseBody
import android.content.Context
import com.lorlerio.app.interfaces.IAidFirmwareUpdateDelegate
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.firmware.FirmwareUpdateStatus
import concurrent.Timers
import rx.Emitter
import rx.Observable
import tasks.TaskRunner
import java.util.Timer
import java.util.TimerTask

/**
 * Mock Firmware updater that emits small increments of success up until it pushes 100% complete.
 */
class MockAidFirmwareUpdateDelegate : IAidFirmwareUpdateDelegate {

    /**
     * This value is shared by all runs on an instance and is reset only when a run completes, so
     * an interrupted run makes the next run start part way.
     */
    var progress: Float = 0f

    var spinTimer: Timer? = null

    override fun update(
        context: Context,
        peripheral: IPeripheral,
        upgradeImage: ResponseBody
    ): Observable<FirmwareUpdateStatus> {
        var timer: Timer? = null
        return Observable.create<FirmwareUpdateStatus>({ emitter ->
            emit(context, emitter)
            // Keeps this run's timer so doOnUnsubscribe cancels it even if spinTimer is later
            // replaced.
            timer = spinTimer
        }, Emitter.BackpressureMode.LATEST)
            .doOnUnsubscribe { timer?.cancel() }
            .share()
    }

    private fun emit(context: Context, emitter: Emitter<FirmwareUpdateStatus>) {
        spinTimer = Timers.createTimer("mockUpdater", true)

        // Ticks start at once and repeat every 50 ms, each adding 0.01, so Completed comes after
        // about 100 ticks, roughly five seconds.
        spinTimer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                TaskRunner.execute {
                    progress += .01f
                    if (progress < 1.0f) {
                        emitter.onNext(FirmwareUpdateStatus.InProgress(progress))

                    } else {
                        // Reset progress
                        progress = 0f
                        emitter.onNext(FirmwareUpdateStatus.Completed())
                        emitter.onCompleted()
                    }
                }
            }
        }, 0, 50)
    }

    override fun cancel() {
    }
}
