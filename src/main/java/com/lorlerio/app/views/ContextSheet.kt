package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.viewmodels.ContextSheetViewModel
import ui.severity.ComponentLayoutBuilder

/**
 * The sheet at the bottom of the setup screens: [render] builds its rows from the model's
 * states (texts, titles and buttons, in order) and [view] is what it shows. An entry that
 * carries a picture in place of a button id is an instruction: its words beside the picture.
 */
class ContextSheet(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @get:JvmName("sheetView")
    var view: View? = null
        private set
    fun getView() = view

    fun render(model: ContextSheetViewModel) {
        removeAllViews()
        val content = ComponentLayoutBuilder(model.states, 0).createView(this) as ViewGroup
        for (i in 0 until content.childCount) {
            val entry = content.getChildAt(i) as? Button ?: continue
            if (runCatching { resources.getResourceTypeName(entry.id) }.getOrNull() != "drawable") continue
            content.removeViewAt(i)
            content.addView(TextView(context).apply {
                text = entry.text
                setCompoundDrawablesWithIntrinsicBounds(entry.id, 0, 0, 0)
            }, i)
        }
        addView(content)
        view = content
    }
}
