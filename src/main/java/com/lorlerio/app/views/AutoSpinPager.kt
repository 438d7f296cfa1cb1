package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that turns to the next page every [interval] ms while auto-scroll runs, and wraps
 * from the last page back to the first.
 */
class AutoSpinPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    var interval = 4000L

    private var spinning = false

    private val spin = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                setCurrentItem((currentItem + 1) % count, true)
            }
            postDelayed(this, interval)
        }
    }

    fun startAutoScroll() {
        if (spinning) return
        spinning = true
        postDelayed(spin, interval)
    }

    fun stopAutoScroll() {
        spinning = false
        removeCallbacks(spin)
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }
}
