/*
 * Builds the screens of a hearing-aid instruction flow, each as an ActionHandle that pairs an
 * InstructionImageFragment with either a bottom sheet fragment or an InstructionActionFragment
 * button. Screens that depend on the ear take an Orientation, which the three private when-helpers
 * map to image or title resource ids drawn from AidDisplayMappings or R.string. The object keeps
 * no state, so the public functions can be called in any order, and each call creates new fragment
 * instances.
 */
package app.screens2

import aid.display.AidDisplayMappings
import android.content.Context
import android.widget.ImageView
import app.R
import app.actions.ActionHandle
import app.dallalin.ui.AidInfoFragment
import app.dallalin.ui.ContextSheetFragment
import app.dallalin.ui.PersonalizeFragment
import app.items.ButtonParams
import app.items.ItemParams
import app.items.Placement
import app.setup.InstructionActionFragment
import app.setup.InstructionImageFragment
import app.sheets.ContextSheetViewModel
import app.viewmodels.UiState
import com.lorlerio.core.errors.ContextualException
import com.lorlerio.core.model.aids.Orientation

object ScreenFactory {
    /**
     * Returns the object itself, so ScreenFactory.instance and ScreenFactory are the same
     * reference.
     */
    val instance get() = this

    /**
     * Despite its name, returns an image resource id taken from
     * AidDisplayMappings.lookup.generalMappings, choosing the both-ears, left-ear or right-ear
     * picture. The when has no else branch, so it compiles only while these three branches cover
     * every Orientation value, and a new value needs a branch here and in orientationSpacing.
     */
    private fun orientationMargin(orientation: Orientation): Int {
        return when (orientation) {
            Orientation.both -> AidDisplayMappings.lookup.generalMappings.bothEarsImage()
            Orientation.leftEar -> AidDisplayMappings.lookup.generalMappings.leftEarImage()
            Orientation.rightEar -> AidDisplayMappings.lookup.generalMappings.rightEarImage()
        }
    }

    /**
     * Same mapping as orientationMargin, but picks the device-image variants; in this object only
     * deviceScreen uses it.
     */
    private fun orientationSpacing(orientation: Orientation): Int {
        return when (orientation) {
            Orientation.both -> AidDisplayMappings.lookup.generalMappings.bothEarsDeviceImage()
            Orientation.leftEar -> AidDisplayMappings.lookup.generalMappings.leftEarDeviceImage()
            Orientation.rightEar -> AidDisplayMappings.lookup.generalMappings.rightEarDeviceImage()
        }
    }

    /**
     * Only Orientation.both gets the plural title; left and right both fall to the else branch and
     * share the single-aid title.
     */
    private fun orientationTitleRes(orientation: Orientation): Int {
        return when (orientation) {
            Orientation.both -> R.string.check_for_ir_signal_title
            else -> R.string.check_for_ir_signal_single_aid_title
        }
    }

    /**
     * Fills the sheet from the exception and falls back to app strings when its fields are null.
     * For example, a null user_message shows generic_error, and a null self_serve_call_to_action
     * shows contact_customer_service. The third row is always the customer service phone number,
     * and self_serve_url is passed to AidInfoFragment unchanged.
     */
    fun errorScreen(orientation: Orientation, contextualException: ContextualException, context: Context): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = orientationMargin(orientation),
                                adjustViewBounds = false,
                                placement = Placement.bottom
                        )
                ),
                sheet = AidInfoFragment.newInstance(
                        contextSheetViewModel = ContextSheetViewModel(listOf(
                                UiState.Text(contextualException.user_message ?: context.getString(R.string.generic_error)),
                                UiState.Titled(contextualException.self_serve_call_to_action ?: context.getString(R.string.contact_customer_service), R.drawable.notice_read_icn),
                                UiState.Position(R.string.customer_service_phone_number, R.drawable.phone_outline_icn)
                        )),
                        layoutId = R.drawable.gray_arrow,
                        url = contextualException.self_serve_url
                )
        )
    }

    /**
     * Shows the ear image for the orientation at the bottom, with a context sheet made of a header
     * toggle and two detail rows that use the aid-off and aid-on icons.
     */
    fun guideScreen(orientation: Orientation): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = orientationMargin(orientation),
                                adjustViewBounds = false,
                                placement = Placement.bottom
                        )
                ),
                sheet = ContextSheetFragment.factory.create(
                        model = ContextSheetViewModel(listOf(
                                UiState.Toggle(R.string.this_is_how_it_all_works_header),
                                UiState.Size(
                                        R.string.this_is_how_it_all_works_detail_1,
                                        R.drawable.turning_aid_off_small
                                ),
                                UiState.Position(
                                        R.string.this_is_how_it_all_works_detail_2,
                                        R.drawable.turning_aid_on_small
                                )
                        )),
                        iconRes = 2131231292
                )
        )
    }

    /**
     * Fixed screen that ignores orientation: the activation illustration plus an introduction
     * sheet built with the same three UiState kinds as guideScreen.
     */
    fun introScreen(): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = R.drawable.activation_illustration,
                                adjustViewBounds = false,
                                placement = Placement.bottom
                        )
                ),
                sheet = ContextSheetFragment.factory.create(
                        model = ContextSheetViewModel(listOf(
                                UiState.Toggle(R.string.hearing_check_introduction_header),
                                UiState.Size(
                                        R.string.hearing_check_introduction_detail_1,
                                        R.drawable.turning_aid_off_small
                                ),
                                UiState.Position(
                                        R.string.hearing_check_introduction_detail_2,
                                        2131230955
                                )
                        )),
                        iconRes = 2131231286
                )
        )
    }

    /**
     * Has no sheet: it centres the verification image with a 30 dp top margin and places a styled
     * get-started button below it through InstructionActionFragment.
     */
    fun welcomeScreen(): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = R.drawable.verification_icon,
                                scaleType = ImageView.ScaleType.FIT_CENTER,
                                top_margin_dp = 30
                        )
                ),
                action = InstructionActionFragment.newInstance(
                        params = ButtonParams(
                                title = R.string.get_started,
                                body = R.string.get_started_detail,
                                buttonStyle = true
                        )
                )
        )
    }

    /**
     * Crops the ear image to fill its view, unlike the other screens, and uses the personalize
     * sheet instead of a text sheet.
     */
    fun imageScreen(orientation: Orientation): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = orientationMargin(orientation),
                                scaleType = ImageView.ScaleType.CENTER_CROP,
                                placement = Placement.bottom
                        )
                ),
                sheet = PersonalizeFragment.factory.create()
        )
    }

    /**
     * Pairs the device image from orientationSpacing with a button whose title depends on
     * orientation. For example, leftEar gives leftEarDeviceImage and the single-aid title, while
     * both gives bothEarsDeviceImage and the plural title.
     */
    fun deviceScreen(orientation: Orientation): ActionHandle {
        return ActionHandle(
                fragment = InstructionImageFragment.newInstance(
                        params = ItemParams(
                                resId = orientationSpacing(orientation),
                                scaleType = ImageView.ScaleType.FIT_CENTER,
                                placement = Placement.bottom
                        )
                ),
                action = InstructionActionFragment.newInstance(
                        params = ButtonParams(
                                title = orientationTitleRes(orientation),
                                body = R.string.instructions_with_aids_detail,
                                buttonStyle = true
                        )
                )
        )
    }
}
