/*
 * Draws ten bars of rising height across the padded width. Bars up to the level are darker, and
 * the level is clamped to 0..1 when it is set.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A row of bars, lit from the left up to the sound level (0 to 1).
 */
class SoundLevelIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val bars = 10
    private var level = 0f
    private val lit = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val unlit = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }

    fun setLevel(value: Float) {
        level = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val step = (width - paddingLeft - paddingRight).toFloat() / bars
        // This rounds to the nearest bar: level 0.34 lights 3 bars and 0.35 lights 4.
        val litBars = Math.round(level * bars)
        for (i in 0 until bars) {
            val left = paddingLeft + i * step
            // Bar i reaches (i + 1) / 10 of the padded height, so the first bar is a tenth as tall
            // as the last, which is full height.
            val barTop = paddingTop + (height - paddingTop - paddingBottom) * (1f - (i + 1f) / bars)
            canvas.drawRect(left + step * 0.15f, barTop, left + step * 0.85f, (height - paddingBottom).toFloat(),
                if (i < litBars) lit else unlit)
        }
    }
}
