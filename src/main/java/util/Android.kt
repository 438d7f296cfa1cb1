/*
 * Thin forwards to helpers in app.ui.util, app.rx and app.errors.
 */
package util

import android.content.Context
import app.errors.recordException as recordError
import com.lorlerio.core.model.legacy.TimeInterval

fun resolveColorAttr(attr: Int, context: Context) = app.ui.util.resolveColorAttr(attr, context)
fun runAfter(interval: TimeInterval, block: () -> Unit) = app.rx.runAfter(interval, block)
/**
 * The import alias keeps this call from resolving to this same extension.
 */
fun Throwable.recordException() = recordError()
