/*
 * Forwards resolveColorAttr to app.ui.util, keeping the same argument order.
 */
package theme

import android.content.Context

fun resolveColorAttr(attr: Int, context: Context) = app.ui.util.resolveColorAttr(attr, context)
