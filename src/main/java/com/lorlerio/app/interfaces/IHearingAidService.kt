/*
 * Contract that gives access to the configured hearing aids as Rx streams. There is one general
 * group stream, plus typed views for updating, in-situ, advanced audio, fitting and clearing the
 * tuning hash. The service also checks Bluetooth requisites, removes aids from the device and
 * starts the setup flow for a DeviceOrientation.
 */
package com.lorlerio.app.interfaces

import app.analytics.BluetoothRequisite
import android.app.Activity
import com.lorlerio.core.interfaces.IAdvancedAudioAidGroup
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.interfaces.IClearTuningHashAidGroup
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.interfaces.IInSituAidGroup
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import rx.Observable

interface IHearingAidService {
    /**
     * Every group stream emits the configured group; the typed views leave a side null where its aid lacks the capability.
     */
    val norveRo: Observable<IAidGroup<*>>
    val updatableAidGroup: Observable<IUpdatableAidGroup>
    val inSituAidGroup: Observable<IInSituAidGroup>
    val advancedAudioAidGroup: Observable<IAdvancedAudioAidGroup>
    val fittableAidGroup: Observable<IFittableAidGroup>
    val clearTuningHashAidGroup: Observable<IClearTuningHashAidGroup>
    /**
     * Nullable and settable, unlike the other group streams.
     */
    var norveRoGroupObservable: Observable<IAidGroup<*>>?
    fun checkoutBluetoothRequisites(missing: List<BluetoothRequisite>): List<BluetoothRequisite>
    fun removeAidsFromDevice(): Observable<Unit>
    fun presentHearingAidSetupFlow(context: Activity, deviceOrientation: DeviceOrientation)
}

/**
 * Extension wrappers that read the matching properties as function calls.
 */
fun IHearingAidService.getNorveRo() = norveRo
fun IHearingAidService.getUpdatableAidGroup() = updatableAidGroup
fun IHearingAidService.getFittableAidGroup() = fittableAidGroup
