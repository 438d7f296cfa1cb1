/*
 * Holds up to two in-situ aids on top of AidGroup and returns them typed as IInSituAid.
 */
package com.lorlerio.core.model.aids

import com.lorlerio.core.interfaces.IInSituAid
import com.lorlerio.core.interfaces.IInSituAidGroup

class InSituAidGroup(
        override val orientation: Orientation,
        override val left: IInSituAid? = null,
        override val right: IInSituAid? = null
) : AidGroup<IInSituAid>(orientation, left, right), IInSituAidGroup {

    override fun aidsFor(orientation: Orientation): List<IInSituAid> {
        val list = ArrayList<IInSituAid>()
        // An aid of any other type fails this cast.
        for (aid in super.aidsFor(orientation)) {
            list += aid as IInSituAid
        }
        return list
    }
}
