/*
 * Draws a light ring centered in the view's padded area, with a darker arc over it whose sweep
 * follows the stored value. Setting the value also sets the spoken percentage and asks for a
 * redraw.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorlerio.core.model.legacy.Percentage

/**
 * A ring that fills clockwise from the top as the hearing test progresses.
 */
class ProgressProfileView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var percentage = 0f

    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Six density-independent pixels. onDraw insets the oval by half of this, because a stroke
        // is drawn centered on its path and the outer half would otherwise be clipped.
        strokeWidth = 6f * resources.displayMetrics.density
        color = Color.LTGRAY
    }
    private val progress = Paint(track).apply { color = Color.DKGRAY; strokeCap = Paint.Cap.ROUND }
    private val oval = RectF()

    fun setPercentage(value: Percentage) {
        percentage = value.value
        contentDescription = "${value.asInt()}%"
        invalidate()
    }

    fun getPercentage(): Float = percentage

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = track.strokeWidth / 2
        // The ring uses the smaller padded side, and left and top center that square along the
        // longer side.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom).toFloat()
        val left = paddingLeft + (width - paddingLeft - paddingRight - size) / 2
        val top = paddingTop + (height - paddingTop - paddingBottom - size) / 2
        oval.set(left + inset, top + inset, left + size - inset, top + size - inset)
        canvas.drawOval(oval, track)
        // The arc starts at -90 degrees, the top, and sweeps 360 times the value, so 0.25 draws a
        // quarter ring.
        canvas.drawArc(oval, -90f, 360f * percentage, false, progress)
    }
}
