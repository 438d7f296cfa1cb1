/*
 * Groups updatable aids and picks one aid for a Device by its orientation.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.devices.Device
import rx.Observable

interface IUpdatableAidGroup : IAidGroup<IUpdatableAid> {
    fun readSoftwareVersion(): Observable<String>
    fun writeSerialNumber(serialNumber: String): Observable<Boolean>

    companion object {
        fun updatableAidFor(aids: IUpdatableAidGroup, device: Device): IUpdatableAid? {
            // A null hearingAidInfo or orientation, or any other value, gives null. So does a side
            // that is not an IUpdatableAid.
            return when (device.hearingAidInfo()?.orientation) {
                DeviceOrientation.left -> aids.left as? IUpdatableAid
                DeviceOrientation.right -> aids.right as? IUpdatableAid
                else -> null
            }
        }
    }
}
