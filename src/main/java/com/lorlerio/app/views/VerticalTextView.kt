package com.lorlerio.app.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class VerticalTextView(context: Context?, attrs: AttributeSet?) : TextView(context, attrs) {
	var topDown = true

	override fun onDraw(canvas: Canvas) {
		paint.color = currentTextColor
		paint.drawableState = drawableState
		// Top-down text shifts the canvas right by the width and turns 90°. Bottom gravity reads
		// bottom-to-top, so the canvas shifts down by the height and turns -90°.
		if (topDown) {
			canvas.translate(width.toFloat(), 0f)
			canvas.rotate(90f)
		} else {
			canvas.translate(0f, this.height.toFloat())
			canvas.rotate(-90f)
		}
		canvas.translate(this.compoundPaddingLeft.toFloat(), this.extendedPaddingTop.toFloat())
		this.layout.draw(canvas)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The specs are swapped and then the result too, because the text is laid out horizontally
		// before the rotation.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec)
		setMeasuredDimension(measuredHeight, measuredWidth)
	}

	init {
		var g = gravity
		topDown = true
		if (Gravity.isVertical(g)
			&& g and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
		) {
			topDown = false
			// Bottom gravity only picks the direction. It is replaced by TOP while the horizontal
			// bits are kept.
			g = g and Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.TOP
			gravity = g
		}
	}
}
