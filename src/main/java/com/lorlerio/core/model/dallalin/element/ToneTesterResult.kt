/*
 * Outcome of one tone test: a valid result carrying its tone, or the empty singleton.
 */
package com.lorlerio.core.model.dallalin.element

sealed class ToneTesterResult {
    data class valid(val tone: Tone): ToneTesterResult()

    object empty: ToneTesterResult()
}
