package orientation

import android.content.Context
import aid.display.AidDisplayMappings
import app.analytics.StopAction
import app.setup.InstructionImageFragment
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import instruction.ActionHandle

/**
 * The ear side step of the setup flow: the aid's orientation image above the EarSideFragment
 * sheet.
 */
object OrientationScreens {
    fun create(context: Context, stopAction: StopAction): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(AidDisplayMappings.lookup.orientationMappings.image())),
            EarSideFragment.newInstance(stopAction)
        )
}
