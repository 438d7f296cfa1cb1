package input.keys

import android.view.KeyEvent

/**
 * Helpers for platform [KeyEvent] objects.
 */
object KeyEvents {

    /**
     * Returns [nativeKeyEvent] as it is.
     */
    @JvmStatic
    fun toAndroidKeyEvent(nativeKeyEvent: KeyEvent): KeyEvent {
        // The same instance is returned, not a copy.
        return nativeKeyEvent
    }


}
