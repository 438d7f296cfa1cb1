/*
 * Builds Material snackbars whose background and text colors come from theme attributes, falling
 * back to red when an attribute does not resolve to a color int.
 */
package app.ui.util

import com.lorlerio.app.R

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

  fun make(
    view: View,
    resId: Int,
    duration: Int
  ): Snackbar {
    // Both entry points end in makeWithText, so text from a resource gets the same coloring.
    val text = view.resources.getText(resId)
    return makeWithText(view, text, duration)
  }

  fun makeWithText(
    view: View,
    text: CharSequence,
    duration: Int
  ): Snackbar {
    val snackbar = Snackbar.make(view, text, duration)
    val snackbarView = snackbar.view
    val snackbarBackgroundColor = resolveColorAttr(R.attr.snackbarBackgroundColor, view.context)
    snackbarView.setBackgroundColor(snackbarBackgroundColor ?: Color.RED)
    val snackbarTextColor = resolveColorAttr(R.attr.snackbarTextColor, view.context)
    val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
    textView.setTextColor(snackbarTextColor ?: Color.RED)
    return snackbar
  }
}
