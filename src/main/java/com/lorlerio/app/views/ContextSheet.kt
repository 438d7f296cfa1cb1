package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.viewmodels.ContextSheetViewModel
import ui.severity.ComponentLayoutBuilder

/**
 * The sheet at the bottom of the setup screens: [render] builds its rows from the model's
 * states (texts, titles and buttons, in order) and [view] is what it shows.
 */
class ContextSheet(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @get:JvmName("sheetView")
    var view: View? = null
        private set
    fun getView() = view

    fun render(model: ContextSheetViewModel) {
        removeAllViews()
        val content = ComponentLayoutBuilder(model.states, 0).createView(this)
        addView(content)
        view = content
    }
}
