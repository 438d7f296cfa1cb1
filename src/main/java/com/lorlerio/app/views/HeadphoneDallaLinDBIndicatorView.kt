/*
 * A clickable, focusable view that shows a dB-level image as its background. While engaged it
 * shows the drawable selected by EQIndex from a fixed list of twelve. While not engaged it shows
 * R.drawable.db. Both flags can be set from the Engageable and EqIndexed styled attributes at
 * inflation, and changing engaged triggers a redraw that swaps the background.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.lorlerio.app.R
import res.Styleables

class HeadphoneDallaLinDBIndicatorView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * EQIndex indexes this array, so valid values are 0 to 11.
     */
    private val backgroundResIds = arrayOf(
        R.drawable.db_0,
        R.drawable.db_5,
        R.drawable.db_10,
        R.drawable.db_15,
        R.drawable.db_20,
        R.drawable.db_25,
        R.drawable.db_30,
        R.drawable.db_35,
        R.drawable.db_40,
        R.drawable.db_45,
        R.drawable.db_inactive,
        R.drawable.db_inactive2
    )

    /**
     * The JVM name is changed because the engaged property already generates a setEngaged(boolean)
     * setter with the same signature.
     */
    @JvmName("engage")
    fun setEngaged(engaged: Boolean) {
        this.engaged = engaged
    }

    var engaged = false
        set(value) {
            field = value

            // The background itself is chosen in onDraw, so invalidating is what applies the
            // change.
            invalidate()
        }

    var EQIndex = 0

    init {
        setUp(attrs)
    }

    private fun updateBackground() {
        setBackgroundResource(backgroundResIds[EQIndex])
    }

    private fun setUp(attrs: AttributeSet?) {
        var a = context.theme.obtainStyledAttributes(attrs, Styleables.Engageable, 0, 0)

        if (a.hasValue(0)) {
            engaged = a.getBoolean(0, false)
        }

        a.recycle()

        a = context.theme.obtainStyledAttributes(attrs, Styleables.EqIndexed, 0, 0)

        if (a.hasValue(0)) {
            val eqIndexVal = a.getInt(0, -1);

            // -1 is the default for a missing or unreadable value, and in that case EQIndex stays
            // at 0.
            if (eqIndexVal != -1) {
                EQIndex = eqIndexVal
            }
        }

        isClickable = true
        isFocusable = true

        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The background is picked on every draw from the current engaged and EQIndex values, so a
        // change to EQIndex alone shows only after the next redraw.
        when {
            engaged -> updateBackground()
            else -> setBackgroundResource(R.drawable.db)
        }
    }
}
