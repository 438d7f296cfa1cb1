/*
 * Declares a hearing aid that can enter and leave DallaLin mode and play a Tone. Each of these
 * operations returns an Observable<IInSituAid>.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.dallalin.element.Tone
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

interface IInSituAid : IAid {
    /**
     * tip may be null. The schedulers default to the Android main thread and the RxJava
     * computation scheduler, so callers may pass none.
     */
    fun activateDallaLinMode(
        tip: Tip?,
        scheduler: Scheduler = AndroidSchedulers.mainThread(),
        computationScheduler: Scheduler = Schedulers.computation()
    ): Observable<IInSituAid>

    fun deactivateDallaLinMode(
        scheduler: Scheduler = AndroidSchedulers.mainThread(),
        computationScheduler: Scheduler = Schedulers.computation()
    ): Observable<IInSituAid>

    /**
     * With the defaults, timeout and timeUnit give 10 seconds; pass both to change the limit.
     */
    fun playTone(
        tone: Tone,
        scheduler: Scheduler = AndroidSchedulers.mainThread(),
        computationScheduler: Scheduler = Schedulers.computation(),
        timeout: Long = 10,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): Observable<IInSituAid>
}
