/*
 * Declares the contract that runs a DallaLin tone test per Frequency and Orientation. It also
 * extends IToneTesterDelegate, so it receives the tone tester's callbacks, and it reports to the
 * IDallaLinListener given through setListener.
 */
package com.lorlerio.core.interfaces

import app.dallalin.ToneTester
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinTypeEnum
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import rx.Observable

interface IDallaLinAdministrator : IToneTesterDelegate {

    fun testType(): DallaLinTypeEnum
    fun testableTones(): List<Frequency>
    /**
     * Nullable, so callers must handle having no ToneTester.
     */
    fun toneTester(): ToneTester?

    fun analyzer(orientation: Orientation): IDallaLinAnalyser
    fun onError(error: Throwable)
    fun playTone(hearingAid: IAid, tone: Tone): Observable<IInSituAid>
    fun setListener(listener: IDallaLinListener)
    fun startToneTestFor(frequency: Frequency, orientation: Orientation)
    fun stop()

}
