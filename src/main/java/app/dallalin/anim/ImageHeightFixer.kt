package app.dallalin.anim

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

// Pins the layout to a fixed height instead of its weight, once, before the next draw.
class ImageHeightFixer(
    private val layout: FrameLayout,
    private val height: Int,
) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        // Removed before doing anything else, so the height is pinned once per registration.
        layout.viewTreeObserver.removeOnPreDrawListener(this)
        val params = layout.layoutParams as? LinearLayout.LayoutParams
        params?.let {
            it.weight = 0f
            it.height = height
            layout.layoutParams = it
        }
        // Returning true lets this draw go ahead; the new params apply on the next layout pass.
        return true
    }
}
