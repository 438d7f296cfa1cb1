/*
 * Builds ActionHandle pairs for two recurring screen layouts. Each pair is made of an upper
 * fragment and a lower fragment, both created through their factory methods.
 */
package app.screens

import com.lorlerio.app.R

import com.lorlerio.core.model.customers.Identity
import app.flow.ActionHandle
import app.params.ButtonParams
import app.params.ItemParams
import app.setup.InstructionActionFragment
import app.setup.InstructionImageFragment
import app.ui.IdentityVerifyFragment
import app.ui.ProgressFragment

/**
 * Factory class for common screen patterns.
 */
object ScreenFactory {

    /**
     * Creates a simple image + action screen.
     */
    fun createScreen(buttonTextRes: Int): ActionHandle {
        // Pairs a placeholder image with a secondary-style action button. The caller's
        // buttonTextRes is passed on as descriptionsBgColor, and the label and button id are fixed
        // resources.
        return ActionHandle(
                InstructionImageFragment.create(
                        ItemParams(R.drawable.ic_generic_placeholder)
                ),
                InstructionActionFragment.create(
                        ButtonParams(
                                descriptionsBgColor = buttonTextRes,
                                descriptionsTxtColor = R.string.instruction_action_text,
                                isSecondaryBtn = true,
                                lgTitleResId = R.id.instruction_action_button)
                )
        )
    }

    /**
     * Creates an identity verification screen with progress.
     *
     * @param identity Identity to verify
     */
    fun createIdentityScreen(identity: Identity): ActionHandle {
        // Places a progress fragment created with true above the verification fragment for the
        // given identity.
        return ActionHandle(
                ProgressFragment.create(true),
                IdentityVerifyFragment.create(identity)
        )
    }
}
