package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import app.analytics.Tab

/**
 * The tab bar at the bottom of the home screens. Its children, in layout order, are the tabs of
 * [Tab] in declaration order; tapping one selects it and tells the listener.
 */
class BottomBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var selectionListener: ((Tab) -> Unit)? = null

    fun setSelectionListener(listener: (Tab) -> Unit) {
        selectionListener = listener
        val tabs = Tab.values()
        for (index in 0 until minOf(childCount, tabs.size)) {
            getChildAt(index).setOnClickListener {
                select(tabs[index])
                selectionListener?.invoke(tabs[index])
            }
        }
    }

    /** Marks the child of [tab] as selected and the others as not. */
    fun select(tab: Tab) {
        for (index in 0 until childCount) {
            getChildAt(index).isSelected = index == tab.ordinal
        }
    }
}
