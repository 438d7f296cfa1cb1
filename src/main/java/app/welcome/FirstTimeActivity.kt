/*
 * Sets up the first screen of first-time use on top of InstructionHost. onCreate pairs an image
 * fragment, whose drawable is resolved from the theme's welcome attribute, with a
 * HearingLossErrorFragment. It hands that pair to the host as its action handle.
 */
package app.welcome

import com.lorlerio.app.R

import android.os.Bundle
import app.dallalin.ui.HearingLossErrorFragment
import app.instruction.ActionHandle
import app.instruction.InstructionHost
import app.items.ItemParams
import app.setup.InstructionImageFragment
import app.ui.util.resolveResourceId

/**
 * First Time
 *
 *
 * Contains the content of first time use.
 */
abstract class FirstTimeActivity: InstructionHost() {

    companion object {
        val key: String
            get() = firstTimeShowingKey
        /**
         * key and firstTimeExtraKey both return this string. The intent extra read in onCreate
         * must be set under it, and it defaults to false when absent.
         */
        private val firstTimeShowingKey = "firstTimeShowing"
        fun firstTimeExtraKey() = key
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val welcomeActionHandle = ActionHandle(
            InstructionImageFragment.newInstance(ItemParams(resolveResourceId(R.attr.welcome, this), noInset = false)),
            HearingLossErrorFragment.newInstance(intent.getBooleanExtra(firstTimeShowingKey, false))
        )

        actionHandle = welcomeActionHandle
    }
}
