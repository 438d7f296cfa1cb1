/*
 * A ViewPager that can take the height of its tallest child. While maxHeight is 0 and the parent
 * allows wrapping, it measures every child with an unspecified height and keeps the maximum. That
 * maximum is then enlarged by 25% on screens above high density and by 15% otherwise. The cached
 * height is then forced as an exact spec unless the parent already gives one.
 */
package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import androidx.viewpager.widget.ViewPager
import app.util.ScreenSizes

class HeightWrappingViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Once nonzero it is never recomputed, so later child changes do not resize the pager. Setting
     * it from outside skips measuring altogether.
     */
    var maxHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpecification = heightMeasureSpec
        val mode = MeasureSpec.getMode(heightMeasureSpec)

        // Only if we have to wrap the height, measure the height of every child and take the maximum
        if (maxHeight == 0) {
            if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
                // The first measure lets the pager populate its children before they are measured.
                super.onMeasure(widthMeasureSpec, heightMeasureSpecification)

                val childCount = childCount

                for (i in 0 until childCount) {
                    val child = getChildAt(i)

                    // measure the child with our width and an unspecified height
                    child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

                    val measuredHeight = child.measuredHeight

                    if (measuredHeight > maxHeight) {
                        maxHeight = measuredHeight
                    }
                }
            }

            // Example: a tallest child of 400 px becomes 400 + 100 = 500 above high density, or
            // 400 + 60 = 460 otherwise. If nothing was measured it stays 0 and is retried on the
            // next pass.
            if (ScreenSizes.isDensityAbove(context, DisplayMetrics.DENSITY_HIGH)) {
                maxHeight += (maxHeight * 0.25).toInt()
            } else {
                maxHeight += (maxHeight * 0.15).toInt()
            }

        }

        // An EXACTLY spec from the parent is kept as given.
        if (maxHeight != 0 && mode != MeasureSpec.EXACTLY) {
            heightMeasureSpecification = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpecification)
    }
}
