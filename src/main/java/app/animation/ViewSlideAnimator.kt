/*
 * Slides a view in from one screen edge to its laid-out position, optionally fading it in as well.
 * The start offset is applied just before the view's next draw, so the first frame already shows
 * the view off screen. After that, ViewPropertyAnimator eases the translation back to zero.
 */
package app.animation

import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator

object ViewSlideAnimator {
  enum class SlideDirection {
    LEFT, RIGHT, TOP, BOTTOM
  }

  fun slideIn(
    view: View,
    direction: SlideDirection = SlideDirection.RIGHT,
    duration: Long = 500L,
    fade: Boolean = true
  ) {
    view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
      override fun onPreDraw(): Boolean {
        // Removing the listener first makes the setup run once; if it stayed, every later draw
        // would reset the offset and restart the slide.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        // The offset uses the full display size, not the view's own size. For example, RIGHT on a
        // display 1080 px wide starts at translationX 1080.
        val viewWidth = view.resources.displayMetrics.widthPixels.toFloat()
        val viewHeight = view.resources.displayMetrics.heightPixels.toFloat()
        when (direction) {
          SlideDirection.RIGHT -> view.translationX = viewWidth
          SlideDirection.LEFT -> view.translationX = -viewWidth
          SlideDirection.TOP -> view.translationY = -viewHeight
          SlideDirection.BOTTOM -> view.translationY = viewHeight
        }

        if (fade) view.alpha = 0.0f

        val animate = view.animate().setDuration(duration).setInterpolator(DecelerateInterpolator(2f))
        when (direction) {
          SlideDirection.LEFT, SlideDirection.RIGHT -> animate.translationX(0f)
          else -> animate.translationY(0f)
        }

        if (fade) animate.alpha(1.0f)

        animate.start()
        // Returning true lets this frame draw with the offset and alpha already applied.
        return true
      }
    })
  }
}
