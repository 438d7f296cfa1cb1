/*
 * Holds the current text input session atomically, starting with none.
 */
package app.textinput

import java.util.concurrent.atomic.AtomicReference

class TextInputState(platformTextInputService: PlatformTextInputService) {

    private val session = AtomicReference<TextInputSession?>(null)
}
