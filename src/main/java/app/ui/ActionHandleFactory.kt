package app.ui

import app.setup.InstructionImageFragment
import com.lorlerio.app.R
import com.lorlerio.app.viewmodels.setup.InstructionImageViewModel as ItemParams
import instruction.ActionHandle
import onboarding.NextButtonFragment

/**
 * Steps shown by the onboarding fragments when their work fails.
 */
object ActionHandleFactory {
    /**
     * The fitting could not be written to the aids: the error image and message, and a next
     * button that carries on with the flow.
     */
    fun createDefault(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(R.drawable.ic_something_went_wrong)),
            NextButtonFragment.create(R.string.error_applying_fitting_connection)
        )
}
