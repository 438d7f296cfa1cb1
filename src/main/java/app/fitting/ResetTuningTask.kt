/*
 * Overrides FittingApplyViewModel's steps to clear tuning hashes and refit the hearing aids with
 * the stored fittings on program0, while skipping any device reset. Each step uses only the first
 * group the hearing aid service emits, and it fails if fittings is null.
 */
package app.fitting

import app.di.InjectorHolder.injector
import com.lorlerio.core.interfaces.IClearTuningHashAidGroup
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.model.aids.Program
import rx.Observable

internal class ResetTuningTask: FittingApplyViewModel() {
    override fun clearTuningHashesStep(): Observable<Unit> {
        return injector.hearingAidService
            .clearTuningHashAidGroup
            .first()
            .flatMap { clearTuningHashes(it) }
    }

    override fun resetDevicesStep(): Observable<Unit> {
        // Emits a single Unit so the reset step completes without touching any device.
        return Observable.just(Unit).map {}
    }

    override fun fitStep(): Observable<Unit> {
        return injector.hearingAidService
            .fittableAidGroup
            .first()
            .flatMap { fitGroup(it) }
    }

    private fun fitGroup(group: IFittableAidGroup): Observable<Unit> {
        fittings!!.size
        return group.fit(fittings!!, Program.program0)
    }

    private fun clearTuningHashes(group: IClearTuningHashAidGroup): Observable<Unit> {
        return group.clearTuningHashes(fittings!!)
    }
}
