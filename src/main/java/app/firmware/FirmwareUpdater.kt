/*
 * Runs a firmware upgrade on a peripheral as an Rx Observable. update hands the image bytes to
 * createUpdateObservable, which defers the work until subscription. At that point startUpdate
 * builds an UpgradeTask that reports through an emitter sink. cancel stops the task stored by the
 * latest start.
 */
package app.firmware

import app.action.ResponseBody
import app.upgrade.context.UpgradeContext
import app.upgrade.task.EmitterSink
import app.upgrade.task.UpgradeTask
import android.content.Context
import com.lorlerio.app.interfaces.IAidFirmwareUpdateDelegate
import com.lorlerio.core.interfaces.IPeripheral
import rx.Emitter
import rx.Observable

class FirmwareUpdater : IAidFirmwareUpdateDelegate {
    private var pendingUpdate: Observable<*>? = null
    private var updater: UpgradeTask? = null

    private fun startUpdate(context: UpgradeContext, bytes: ByteArray, emitter: Emitter<*>) {
        val sink: EmitterSink = createEmitterSink(emitter)
        UpgradeTask(context, sink).also {
            // Stored before start, so cancel can reach a task that is already running.
            this.updater = it
            it.start(bytes)
        }
    }

    fun createUpdateObservable(context: Context, peripheral: IPeripheral, upgradeImage: ByteArray): Observable<*> {
        val context = UpgradeContext(context, peripheral.native().native())
        // The block runs on upstream subscription, so no upgrade starts until someone subscribes;
        // LATEST keeps only the newest undelivered item under backpressure.
        val observable = Observable.create<Nothing>({ emitter -> startUpdate(context, upgradeImage, emitter) }, Emitter.BackpressureMode.LATEST)
        this.pendingUpdate = observable
        // share lets concurrent subscribers use one upstream subscription, so they share one
        // UpgradeTask while any of them stays subscribed.
        return observable.distinctUntilChanged().share()
    }

    override fun cancel() {
        updater?.cancel()
        pendingUpdate = null
    }

    override fun update(
        context: Context,
        peripheral: IPeripheral,
        upgradeImage: ResponseBody<*>
    ): Observable<*> =
        when (upgradeImage) {
            is ResponseBody.Bytes -> createUpdateObservable(context, peripheral, upgradeImage.data)
        }
}
