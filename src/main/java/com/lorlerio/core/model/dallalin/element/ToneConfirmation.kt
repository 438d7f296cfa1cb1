/*
 * Marks a tone as confirmed or unconfirmed; both subclasses expose it through the shared tone
 * property.
 */
package com.lorlerio.core.model.dallalin.element

sealed class ToneConfirmation(val tone: Tone) {
    class Confirmed(tone: Tone): ToneConfirmation(tone)
    class Unconfirmed(tone: Tone): ToneConfirmation(tone)
}
