/*
 * Defines a closed set of small screen-state values, each a Serializable subclass holding a few
 * fields, so any of them can be stored in a Bundle.
 */
package app.viewmodels

import java.io.Serializable

sealed class UiState : Serializable {

    class Description(val code: Int, val contentDescription: CharSequence) : UiState()

    class Size(val width: Int, val height: Int) : UiState()

    class Range2(val start: Int, val end: Int) : UiState()

    class Toggle(val count: Int, val enabled: Boolean = false) : UiState()

    class Position(val row: Int, val column: Int) : UiState()

    class Text(val text: String) : UiState()

    /** A text the sheet's fragment fills in, found under its view id. */
    class Label(val id: Int) : UiState()

    class Titled(val title: String, val duration: Int) : UiState()

    /**
     * These are plain classes, not data classes, so instances compare equal only when they are the
     * same object.
     */
    class Empty : UiState()
}
