package com.lorlerio.app.viewmodels.setup

import android.content.Context
import android.view.View
import java.io.Serializable

/**
 * The button row of an instruction step (read by InstructionActionFragment): primary is the
 * confirm button's label, secondary the back button's, tertiary the message above them. The
 * labels are string resources; one left 0 is not shown. supportsHold lets a hold on the confirm
 * button move on too, isSubtleStyle draws that button unfilled with dark text, and background (a
 * drawable, 0 for none) gives it its own fill.
 */
class InstructionActionViewModel(
    val primary: Int,
    val secondary: Int = 0,
    val hasSecondary: Boolean = secondary != 0,
    val tertiary: Int = 0,
    val hasTertiary: Boolean = tertiary != 0,
    val rootViewId: Int = -1,
    val supportsHold: Boolean = false,
    val isSubtleStyle: Boolean = false,
    val background: Int = 0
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

    /**
     * The names other screens give the same row (as ButtonParams): each form is picked by its
     * first argument's name.
     */
    companion object {
        /** The pairing presets (app.presets): the hint is the message above the buttons. */
        operator fun invoke(
            primaryLabelId: Int,
            hintLabelId: Int = 0,
            secondaryLabelId: Int = 0,
            supportsHold: Boolean = false,
            isSubtleStyle: Boolean = false,
            background: Int = 0
        ) = InstructionActionViewModel(primaryLabelId, secondaryLabelId, tertiary = hintLabelId,
            supportsHold = supportsHold, isSubtleStyle = isSubtleStyle, background = background)

        /** app.screens2.ScreenFactory: body is the message; buttonStyle fills the button. */
        operator fun invoke(title: Int, body: Int = 0, buttonStyle: Boolean = false) =
            InstructionActionViewModel(title, tertiary = body, isSubtleStyle = !buttonStyle)

        /**
         * app.screens.ScreenFactory: the button's label, the message, a secondary (subtle) button,
         * the row's id.
         */
        operator fun invoke(
            descriptionsBgColor: Int,
            descriptionsTxtColor: Int = 0,
            isSecondaryBtn: Boolean = false,
            lgTitleResId: Int = -1
        ) = InstructionActionViewModel(descriptionsBgColor, tertiary = descriptionsTxtColor,
            rootViewId = lgTitleResId, isSubtleStyle = isSecondaryBtn)
    }
}
