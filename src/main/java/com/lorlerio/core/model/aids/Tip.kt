/*
 * Lists the two ear tip types, each with a display label and a lowercase key.
 */
package com.lorlerio.core.model.aids

enum class Tip(val label: String, val key: String) {
    OpenComfortTip(label = "Open ComfortTIP", key = "open comfort tip"),
    ClosedComfortTip(label = "Closed ComfortTIP", key = "closed comfort tip");
}
