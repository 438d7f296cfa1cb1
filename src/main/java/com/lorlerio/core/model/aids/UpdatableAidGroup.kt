/*
 * Wraps an optional left and right updatable aid and routes software version reads and serial
 * number writes by the group's orientation. For a single-ear orientation, the call goes to that
 * aid and throws if the aid is absent. Any other orientation chains the call through the left aid
 * and then the right aid, so both must be present.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.interfaces.IUpdatableAid
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import rx.Observable

class UpdatableAidGroup(
    override val orientation: Orientation,
    override val left: IUpdatableAid? = null,
    override val right: IUpdatableAid? = null
) : AidGroup<IUpdatableAid>(orientation, left, right), IUpdatableAidGroup {
    /**
     * The parent returns its list typed from its generic parameter. Each element is cast back
     * here, which throws ClassCastException if an element is not an IUpdatableAid.
     */
    override fun aidsFor(orientation: Orientation): List<IUpdatableAid> {
        return super.aidsFor(orientation).map { it as IUpdatableAid }
    }

    override fun readSoftwareVersion(): Observable<String> {
        if (orientation == Orientation.leftEar) {
            return left?.readSoftwareVersion() ?: throw Exception("Tried to read the left aid software version but it's missing!")
        }
        if (orientation == Orientation.rightEar) {
            return right?.readSoftwareVersion() ?: throw Exception("Tried to write the right aid software version but it's missing!")
        }
        // The right read is subscribed only after the left read emits. The left version is used
        // only to trigger it, so the values emitted are the right aid's. If the left observable
        // completes empty, the right aid is never read.
        return left!!.readSoftwareVersion().flatMap {
            right!!.readSoftwareVersion()
        }
    }

    override fun writeSerialNumber(serialNumber: String): Observable<Boolean> {
        if (orientation == Orientation.leftEar) {
            return left?.writeSerialNumber(serialNumber) ?: throw Exception("Tried to write the left aid serial but it's missing!")
        }
        if (orientation == Orientation.rightEar) {
            return right?.writeSerialNumber(serialNumber) ?: throw Exception("Tried to write the right aid serial but it's missing!")
        }
        // Both aids receive the same serial string, right after left. The right aid's Boolean
        // results are what subscribers see.
        return left!!.writeSerialNumber(serialNumber).flatMap {
            right!!.writeSerialNumber(serialNumber)
        }
    }
}
