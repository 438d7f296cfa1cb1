package com.lorlerio.core.interfaces

import com.lorlerio.core.model.dallalin.element.Tone
import com.lorlerio.core.model.dallalin.element.ToneTesterResult
import com.lorlerio.core.model.legacy.Percentage

interface IToneTesterDelegate {
    fun onCompleted(result: ToneTesterResult)
    fun onProgressUpdate(percentage: Percentage)
    /**
     * Returns nothing, unlike IDallaLinDelegate's version, which returns an Observable.
     */
    fun onShouldPlayTone(tone: Tone)
}
