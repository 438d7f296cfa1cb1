/*
 * Builds left-side setup screens. Each one is an ActionHandle that pairs an instruction image
 * fragment with a second fragment: a button panel, a device search, a device setup or an
 * orientation step. Methods that take a Context read the match_100 dimension from resources and
 * truncate it to an Int for the image's matching target. Methods that take a StopAction pass it,
 * with the left orientation, to the second fragment. The fit and bottom presets need no Context,
 * because they use fixed drawables anchored to the bottom and scaled to fit center. RightPresets
 * mirrors these methods for the right side.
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

object LeftPresets {
    /**
     * Pairs the left orientation's default image with a left-styled button that supports hold,
     * labelled by label_find_left over label_hold_to_search.
     */
    fun createDefault(context: Context): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(DeviceOrientation.left).defaultImage(),
                    matchingTargetPt =
                        context.resources.getDimension(
                            R.dimen.match_100,
                        ).toInt(),
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primaryLabelId = R.string.label_find_left,
                    hintLabelId = R.string.label_hold_to_search,
                    supportsHold = true,
                    background = R.drawable.button_pressable_left,
                ),
            ),
        )

    /**
     * Sizes the image like createDefault but uses the search image, then adds a search fragment
     * that receives the left side and the caller's stopAction.
     */
    fun createWithStop(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        // A single local keeps the image lookup and the fragment on the same side, so changing it
        // here changes both.
        val side = DeviceOrientation.left

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).searchImage(),
                    matchingTargetPt =
                        context.resources.getDimension(
                            R.dimen.match_100,
                        ).toInt(),
                ),
            ),
            DeviceSearchFragment.newInstance(side, stopAction),
        )
    }

    /**
     * Shows the left insert image with an empty description and no padding, paired with a subtle
     * neutral button that carries a chevron as its secondary label.
     */
    fun createFit(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = R.drawable.background_insert_left,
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
     * Has the same layout as createFit; only the image and the primary label differ. Unlike
     * RightPresets, it keeps label_close and the plain neutral background.
     */
    fun createBottom(): ActionHandle =
        ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = R.drawable.background_push_button_left,
                    descriptionId = "",
                    includePadding = false,
                    imageScaleMode = ImageView.ScaleType.FIT_CENTER,
                    imageAnchorGravity = Placement.bottom,
                ),
            ),
            InstructionActionFragment.newInstance(
                ButtonParams(
                    primaryLabelId = R.string.label_close,
                    hintLabelId = R.string.label_instructions_detail,
                    supportsHold = true,
                    secondaryLabelId = R.string.glyph_chevron,
                    isSubtleStyle = true,
                    background = R.drawable.button_pressable_neutral,
                ),
            ),
        )

    /**
     * Uses the default image as in createDefault, but the second fragment is DeviceSetupFragment
     * for the left side, with the stopAction.
     */
    fun createStopPreset(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.left

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).defaultImage(),
                    matchingTargetPt =
                        context.resources.getDimension(
                            R.dimen.match_100,
                        ).toInt(),
                ),
            ),
            DeviceSetupFragment.newInstance(side, stopAction),
        )
    }

    /**
     * Shows the orientation image with an empty description, followed by an orientation fragment
     * for the left side. The Context again only supplies the image size.
     */
    fun createCompact(
        context: Context,
        stopAction: StopAction,
    ): ActionHandle {
        val side = DeviceOrientation.left

        return ActionHandle(
            InstructionImageFragment.newInstance(
                ItemParams(
                    resource = AidDisplayMappings.forOrientation(side).orientationImage(),
                    descriptionId = "",
                    matchingTargetPt =
                        context.resources.getDimension(
                            R.dimen.match_100,
                        ).toInt(),
                ),
            ),
            OrientationFragment.newInstance(side, stopAction),
        )
    }
}
