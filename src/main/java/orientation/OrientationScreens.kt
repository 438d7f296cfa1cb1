package orientation

import android.content.Context
import app.analytics.StopAction
import app.di.InjectorHolder
import app.presets.LeftPresets
import app.presets.RightPresets
import com.lorlerio.core.model.aids.Orientation
import instruction.ActionHandle

/**
 * The orientation step of the setup flow: the orientation image beside the OrientationFragment
 * of the configured side (the left one only for a left-ear setup).
 */
object OrientationScreens {
    fun create(context: Context, stopAction: StopAction): ActionHandle =
        if (InjectorHolder.injector.configurationService.orientation == Orientation.leftEar) {
            LeftPresets.createCompact(context, stopAction)
        } else {
            RightPresets.createCompact(context, stopAction)
        }
}
