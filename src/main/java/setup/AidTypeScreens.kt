package setup

import android.content.Context
import app.analytics.StopAction
import app.setup.InstructionImageFragment
import app.setup.fragments.AidTypeFragment
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import instruction.ActionHandle

/**
 * The aid type step of the setup flow: the setup image above the AidTypeFragment sheet.
 */
object AidTypeScreens {
    fun create(context: Context, stopAction: StopAction): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(R.drawable.ic_onboarding_setup_placeholder)),
            AidTypeFragment.newInstance(stopAction)
        )
}
