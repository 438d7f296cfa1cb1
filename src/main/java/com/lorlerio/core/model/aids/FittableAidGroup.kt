/*
 * Holds up to two fittable aids, one per side, and fits each aid with the fitting that matches it.
 * A side's fitting is found by looking up that side's device for the current customer through the
 * injector's repositories, then comparing the device id with each fitting's device_id. Each side's
 * fit is mapped to Unit, and the two are concatenated so the left fit runs before the right.
 */
package com.lorlerio.core.model.aids

import app.di.InjectorHolder
import com.lorlerio.core.interfaces.IAdvancedAudioAid
import com.lorlerio.core.interfaces.IFittableAid
import com.lorlerio.core.interfaces.IFittableAidGroup
import com.lorlerio.core.model.fittings.Fitting
import rx.Observable

private const val TAG = "FittableAidGroup"

class FittableAidGroup(
        override val orientation: Orientation,
        override val left: IFittableAid? = null,
        override val right: IFittableAid? = null
) : AidGroup<IFittableAid>(orientation, left, right), IFittableAidGroup {

    override fun aidsFor(orientation: Orientation): List<IAdvancedAudioAid> {
        val list = ArrayList<IAdvancedAudioAid>()
        for (aid in super.aidsFor(orientation)) {
            // Each aid from the base class is cast to IAdvancedAudioAid, so an aid of any other
            // type throws ClassCastException.
            list += aid as IAdvancedAudioAid
        }
        return list
    }

    private fun fittingByAid(fittings: List<Fitting>, orientation: DeviceOrientation): Fitting? {
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(orientation, InjectorHolder.injector.repositories.customerRepository.getCurrent())

        // If a side has no device, the whole fit fails with an exception. If the device exists but
        // no fitting has its id, the result is null and that side is skipped.
        val searchId = device?.id ?: throw Exception("Can't find the $orientation aid! missing Backoffice id!")
        return fittings.firstOrNull { it.device_id == searchId }
    }

    override fun fit(fittings: List<Fitting>, program: Program): Observable<Unit> {
        val tasks: MutableList<Observable<Unit>> = mutableListOf()
        left?.let { aid ->
            val fitting = fittingByAid(fittings,DeviceOrientation.left)
            fitting?.let {
                tasks += aid.fit(fitting, program).map { Unit }
            }
        }
        right?.let { aid ->
            fittingByAid(fittings, DeviceOrientation.right)?.let { fitting ->
                tasks += aid.fit(fitting, program).map {Unit}
            }
        }

        // Concat subscribes to each fit in turn. When no fitting matched, the list is empty and
        // the result completes at once.
        return Observable.concat(tasks)
    }

    /**
     * The chosen side must hold an aid; otherwise !! throws.
     */
    override fun fit(deviceOrientation: DeviceOrientation, fitting: Fitting, program: Program): Observable<Unit> {
        return when (deviceOrientation) {
            DeviceOrientation.left -> left!!.fit(fitting, program).map { Unit }
            DeviceOrientation.right -> right!!.fit(fitting, program).map { Unit }
        }
    }

}
