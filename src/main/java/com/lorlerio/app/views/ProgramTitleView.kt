/*
 * A RelativeLayout that inflates program_title_view into itself; View.inflate with this as root
 * attaches the layout and returns this view as titleView.
 */
package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lorlerio.app.R

class ProgramTitleView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private lateinit var titleView: View

    

    init {
        inflateTitle()
    }

    private fun inflateTitle() {
        titleView = View.inflate(context, R.layout.program_title_view, this)
    }
}
