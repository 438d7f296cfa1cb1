/*
 * Builds a Density from the display's pixel density and the user's font scale.
 */
package app.layout

import android.content.Context

public fun getDensity(context: Context): Density {
    return createDensity(
        context.resources.displayMetrics.density,
        context.resources.configuration.fontScale
    )
}
