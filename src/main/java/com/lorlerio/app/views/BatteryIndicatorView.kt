/*
 * Draws a battery outline with a cap on its right and fills the body from the left in proportion
 * to a level held between 0 and 1. Setting the level clamps it, updates the spoken description and
 * asks for a redraw, so onDraw always uses the latest value.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt

/**
 * Draws a battery whose body is filled to the battery level (0 to 1), red when the level is
 * below [LOW_LEVEL].
 */
class BatteryIndicatorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        /**
         * onDraw compares with a strict less-than, so 0.19 draws red and 0.2 draws gray.
         */
        const val LOW_LEVEL = 0.2f
    }

    private var level = 0f

    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.DKGRAY
    }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val rect = RectF()

    fun setBatteryLevel(value: Float) {
        // Out-of-range input is clamped, so 1.4 is stored as 1 and -0.1 as 0.
        level = value.coerceIn(0f, 1f)
        contentDescription = batteryDescription()
        invalidate()
    }

    fun getBatteryLevel(): Float = level

    /** The level as a percentage, for announcing. */
    fun batteryDescription(): String = "${(level * 100).roundToInt()}%"

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val stroke = outline.strokeWidth
        // The cap takes 8% of the width at the right, for example 8 px of 100, and the body ends
        // where the cap starts.
        val capWidth = width * 0.08f
        val bodyRight = width - capWidth - paddingRight
        rect.set(paddingLeft + stroke, paddingTop + stroke, bodyRight - stroke, height - paddingBottom - stroke)
        canvas.drawRect(rect, outline)
        canvas.drawRect(bodyRight, height * 0.35f, width - paddingRight.toFloat(), height * 0.65f, outline)
        fill.color = if (level < LOW_LEVEL) Color.RED else Color.DKGRAY
        val inner = stroke * 2
        // The fill sits two stroke widths inside the outline on each side, and level 0.5 covers
        // half of that inner width.
        val right = rect.left + inner + (rect.width() - 2 * inner) * level
        canvas.drawRect(rect.left + inner, rect.top + inner, right, rect.bottom - inner, fill)
    }
}
