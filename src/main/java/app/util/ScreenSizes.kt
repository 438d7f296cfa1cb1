/*
 * Display helpers. Two density comparisons rank densities by their position in breakpoints rather
 * than by numeric value. A tablet check estimates the physical diagonal in inches. The update and
 * register entry points both delegate to logDisplayMetrics.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import kotlin.math.pow

abstract class ScreenSizes {

    companion object {

        // Known screen densities (dpi); densities are compared by their position in this list.
        private val breakpoints = arrayOf(
            120, 140, 160, 180, 200, 213, 220, 240, 260, 280, 300, 320, 340, 360,
            400, 420, 440, 480, 560, 600, 640
        )

        fun isDensityAbove(context: Context, density: Int): Boolean {
            // indexOf gives -1 for unlisted values. For example, 213 is at index 5, so it ranks
            // between 200 and 220. An unlisted device density compares below every listed
            // threshold.
            val threshold = breakpoints.indexOf(density)
            // Requires a strictly greater rank. If the density argument is unlisted, the threshold
            // is -1, so any listed device density counts as above it.
            return breakpoints.indexOf(context.resources.displayMetrics.densityDpi) > threshold
        }

        fun isDensityAtLeast(context: Context, density: Int): Boolean {
            val threshold = breakpoints.indexOf(density)
            // Uses the same ranking but is inclusive. With an unlisted argument, -1 >= -1 makes
            // this true even for an unlisted device density.
            return breakpoints.indexOf(context.resources.displayMetrics.densityDpi) >= threshold
        }

        fun isTablet(activity: Activity): Boolean {
            val display = activity.windowManager.defaultDisplay
            val metrics = DisplayMetrics()
            display.getMetrics(metrics)
            // Inches come from pixels divided by densityDpi on both axes. For example, 1080x1920
            // at 480 dpi gives 2.25 by 4.0 inches, about 4.6 diagonal, so the result is false.
            // 1600x2560 at 320 dpi gives 5 by 8 inches, about 9.4 diagonal, so the result is true.
            val widthInches = metrics.widthPixels.toDouble() / metrics.densityDpi
            val heightInches = metrics.heightPixels.toDouble() / metrics.densityDpi
            val diagonal = Math.sqrt(widthInches.pow(2.0) + heightInches.pow(2.0))
            return diagonal >= 7
        }

        fun update(context: Context) = logDisplayMetrics(context)
        fun register(context: Context) = logDisplayMetrics(context)

        fun logDisplayMetrics(context: Context) {
            try {
                val density = context.resources.displayMetrics.densityDpi
                val width = context.resources.displayMetrics.widthPixels
                val height = context.resources.displayMetrics.heightPixels
            } catch (e: Exception) {
                // no-op
            }
        }
    }
}
