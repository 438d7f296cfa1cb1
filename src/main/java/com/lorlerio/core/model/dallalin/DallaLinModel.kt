/*
 * Holds the mutable state of one hearing test run for one orientation and test type, including its
 * result, the frequencies still to test, progress and any error. The state flags read only the
 * state enum, and toString logs sizes rather than full lists.
 */
package com.lorlerio.core.model.dallalin

import com.lorlerio.core.interfaces.IDallaLinResult
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.dallalin.element.Frequency
import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.legacy.Percentage

class DallaLinModel(
    var orientation: DeviceOrientation,
    var testType: DallaLinTypeEnum,
    var state: DallaLinStateEnum,
    var dallaLinResult: IDallaLinResult,
    var initialFrequencies: List<Frequency>,
    var remainingFrequencies: List<Frequency>,
    var percentage: Percentage,
    var tone: Tone?,
    var error: Throwable?
) {

    /**
     * Counts finished frequencies plus the current tone's fraction, divided by all frequencies;
     * e.g. 10 initial, 6 remaining and a tone progress of 0.5 give (10 - 6 + 0.5) / 10 = 0.45.
     */
    fun getTotalProgress(toneTesterProgress: Percentage): Percentage {
        val progress = (initialFrequencies.size - remainingFrequencies.size + toneTesterProgress.value).toFloat() / initialFrequencies.size.toFloat()

        // Percentage.min is used whenever Percentage.from yields null.
        return Percentage.from(progress) ?: Percentage.min
    }

    val isCompleted: Boolean
        get() = state == DallaLinStateEnum.Completed

    val isRunning: Boolean
        get() = state == DallaLinStateEnum.Active

    val isStopped: Boolean
        get() = state == DallaLinStateEnum.Stopped

    override fun toString(): String =
            "DallaLinLog: DallaLin(orientation=$orientation, testType=$testType, state=$state, initialFrequencies=${initialFrequencies.size}, remainingFrequencies=${remainingFrequencies.size}, dallaLinResult=${dallaLinResult.audiogram.results.size}, percentage=$percentage, tone=$tone, error=$error)"
}
