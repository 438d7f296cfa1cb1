/*
 * Builds right-side setup screens as ActionHandles, mirroring LeftPresets method for method with
 * DeviceOrientation.right and right-side drawables. Each handle pairs an instruction image
 * fragment with a second fragment: either a button panel, or a search, setup or orientation
 * fragment that takes the side and the caller's StopAction. Methods that take a Context size the
 * image from the match_100 dimension truncated to an Int. createFit and createBottom use fixed
 * drawables anchored to the bottom and scaled to fit center, so they need no Context.
 */
package app.presets

import com.lorlerio.app.R

import android.content.Context
import android.widget.ImageView
import app.analytics.StopAction
import app.setup.InstructionActionFragment
import app.setup.InstructionImageFragment
import app.setup.fragments.DeviceSearchFragment
import app.setup.fragments.DeviceSetupFragment
import app.setup.fragments.OrientationFragment
import aid.display.AidDisplayMappings
import com.lorlerio.core.model.aids.DeviceOrientation
import app.steps.ActionHandle
import app.setup.params.ButtonParams
import app.setup.params.ItemParams
import app.setup.params.Placement

object RightPresets {
    /**
     * Pairs the right default image with a right-styled button that supports hold; it differs from
     * the left version only in orientation, label and background.
     */
    fun createDefault(context: Context): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(DeviceOrientation.right).defaultImage(),
                    matchingTargetPt = context.resources.getDimension(R.dimen.match_100).toInt(),
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primaryLabelId = R.string.label_find_right,
                    hintLabelId = R.string.label_hold_to_search,
                    supportsHold = true,
                    background = R.drawable.button_pressable_right,
                ),
            ),
        )

    /**
     * Sizes the search image like the default, then adds a search fragment bound to the right side
     * and the stopAction.
     */
    fun createWithStop(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).searchImage(),
                    matchingTargetPt = context.resources.getDimension(R.dimen.match_100).toInt(),
                ),
            ),
            DeviceSearchFragment.newInstance(side, stopAction),
        )
    }

    /**
     * Matches the left fit preset in image settings and button, except that it uses the right
     * insert drawable.
     */
    fun createFit(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = R.drawable.background_insert_right,
                    descriptionId = "",
                    includePadding = false,
                    imageScaleMode = ImageView.ScaleType.FIT_CENTER,
                    imageAnchorGravity = Placement.bottom,
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primaryLabelId = R.string.label_done,
                    hintLabelId = R.string.label_instructions_detail,
                    supportsHold = true,
                    secondaryLabelId = R.string.glyph_chevron,
                    isSubtleStyle = true,
                    background = R.drawable.button_pressable_neutral,
                ),
            ),
        )

    /**
     * Unlike the left bottom preset, this uses label_close_right and
     * button_pressable_neutral_right, so the two sides are not symmetrical here.
     */
    fun createBottom(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = R.drawable.background_push_button_right,
                    descriptionId = "",
                    includePadding = false,
                    imageScaleMode = ImageView.ScaleType.FIT_CENTER,
                    imageAnchorGravity = Placement.bottom,
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primaryLabelId = R.string.label_close_right,
                    hintLabelId = R.string.label_instructions_detail,
                    supportsHold = true,
                    secondaryLabelId = R.string.glyph_chevron,
                    isSubtleStyle = true,
                    background = R.drawable.button_pressable_neutral_right,
                ),
            ),
        )

    /**
     * Shows the default image, followed by the setup fragment for the right side; stopAction is
     * passed straight through.
     */
    fun createStopPreset(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).defaultImage(),
                    matchingTargetPt = context.resources.getDimension(R.dimen.match_100).toInt(),
                ),
            ),
            DeviceSetupFragment.newInstance(side, stopAction),
        )
    }

    /**
     * Shows the orientation image with an empty description, then the orientation fragment for the
     * right side, sized from the same dimension as the other Context-based presets.
     */
    fun createCompact(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.right

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).orientationImage(),
                    descriptionId = "",
                    matchingTargetPt = context.resources.getDimension(R.dimen.match_100).toInt(),
                ),
            ),
            OrientationFragment.newInstance(side, stopAction),
        )
    }
}
