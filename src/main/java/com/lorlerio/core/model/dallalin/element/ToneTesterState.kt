/*
 * Models a tone test as either running with a percentage or completed with a result, and reports
 * Percentage.max as progress once completed.
 */
package com.lorlerio.core.model.dallalin.element

import com.lorlerio.core.model.legacy.Percentage

sealed class ToneTesterState {
    val progress: Percentage
        get() =
        when (this) {
            is ToneTesterState.inProgress -> percentage
            is ToneTesterState.completed -> Percentage.max
        }

    data class completed(val result: ToneTesterResult): ToneTesterState()
    data class inProgress(val percentage: Percentage): ToneTesterState()
}
