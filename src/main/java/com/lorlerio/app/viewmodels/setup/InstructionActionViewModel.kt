package com.lorlerio.app.viewmodels.setup

import android.content.Context
import android.view.View
import java.io.Serializable

/**
 * The button row of an instruction step (read by InstructionActionFragment): primary is the
 * confirm button's label, secondary the back button's, tertiary the message above them. The
 * labels are string resources; one left 0 is not shown.
 */
class InstructionActionViewModel(
    val primary: Int,
    val secondary: Int = 0,
    val hasSecondary: Boolean = secondary != 0,
    val tertiary: Int = 0,
    val hasTertiary: Boolean = tertiary != 0,
    val rootViewId: Int = -1
) : Serializable {
    /** Confirm button label. */
    fun a(context: Context): CharSequence = context.getString(primary)

    /** Confirm button visibility. */
    fun b(): Int = View.VISIBLE

    /** The message; empty when there is none. */
    fun c(context: Context): CharSequence = if (hasTertiary) context.getString(tertiary) else ""

    /** Back button label; empty when there is none. */
    fun d(context: Context): CharSequence = if (hasSecondary) context.getString(secondary) else ""

    /** Back button visibility. */
    fun e(): Int = if (hasSecondary) View.VISIBLE else View.GONE

    /** Id given to the row's root view; -1 keeps the inflated one. */
    fun f(): Int = rootViewId
}
