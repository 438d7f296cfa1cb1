/*
 * Maps each DeviceOrientation to its string resource id, both as an extension and as a plain
 * function that Java sees as orientationResIdOf.
 */
package app.aid.display

import com.lorlerio.app.R

import androidx.annotation.StringRes
import com.lorlerio.core.model.aids.DeviceOrientation

@StringRes
fun DeviceOrientation.orientationResId(): Int {
    return when (this) {
        DeviceOrientation.left -> R.string.orientation_left
        DeviceOrientation.right -> R.string.orientation_right
    }
}

/** The same, called with the orientation as its argument. */
@JvmName("orientationResIdOf")
fun orientationResId(orientation: DeviceOrientation): Int = orientation.orientationResId()
