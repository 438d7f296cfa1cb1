/*
 * Holds what one view inflation needs: name, context, optional attributes and parent, and a
 * fallback factory.
 */
package app.view.inflate

import android.content.Context
import android.util.AttributeSet
import android.view.View

data class InflateRequest(
    val name: String,
    val context: Context,
    val attrs: AttributeSet? = null,
    val parent: View? = null,
    val fallbackViewCreator: ViewFactory
) {
    val attributeSet: AttributeSet? get() = attrs

    companion object
}
