/*
 * Narrows IAidGroup to IInSituAid members, so aidsFor returns in-situ aids.
 */
package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Orientation

interface IInSituAidGroup : IAidGroup<IInSituAid> {
    override fun aidsFor(orientation: Orientation): List<IInSituAid>
}
