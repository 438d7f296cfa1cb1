package com.lorlerio.app.viewmodels.setup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import java.io.Serializable

/**
 * The image pane of an instruction step (read by InstructionImageFragment). imageRes -1 means no
 * image: the pane then takes no space. includePadding false draws the image without its padding;
 * maxHeight (pixels) caps its height, keeping its shape (adjustViewBounds); topMarginDp sets it
 * that far down. initialPlaybackDelayS is kept for an animated image; the pane plays none.
 */
class InstructionImageViewModel(
    val imageRes: Int = -1,
    val label: CharSequence = "",
    val leftIcon: Boolean = false,
    val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
    placement: Placement = Placement.center,
    val padding: Int = 0,
    val leftIconImageResource: Int = 0,
    val animated: Boolean = false,
    val includePadding: Boolean = true,
    val maxHeight: Int = Int.MAX_VALUE,
    val adjustViewBounds: Boolean = maxHeight != Int.MAX_VALUE,
    val topMarginDp: Int = 0,
    val initialPlaybackDelayS: Int = 0
) : Serializable {
    private var placement: Placement = placement

    /**
     * Which frame of the image is shown first.
     */
    var imageIndex: Int = 0
        private set

    fun setPlacement(placement: Placement) {
        this.placement = placement
    }

    fun setImageIndex(index: Int) {
        imageIndex = index
    }

    /** The image. */
    fun a(context: Context): Drawable? = ContextCompat.getDrawable(context, imageRes)

    /** The image resource, -1 for none. */
    fun b(): Int = imageRes

    /** The label under the image. */
    fun c(): CharSequence = label

    /** Padding around the image, in pixels. */
    fun d(): Int = if (includePadding) padding else 0

    fun e(): Placement = placement

    fun f(): ImageView.ScaleType = scaleType

    /** Whether the left icon is shown. */
    fun g(): Boolean = leftIcon || leftIconImageResource != 0

    /** Visibility of the label: gone when it is empty. */
    fun h(): Int = if (label.isEmpty()) View.GONE else View.VISIBLE

    /**
     * The names other screens give the same pane (as ItemParams): each form is picked by its
     * first argument's name.
     */
    companion object {
        /** The pairing presets (app.presets): matchingTargetPt is the image's height at most. */
        operator fun invoke(
            resource: Int,
            matchingTargetPt: Int = Int.MAX_VALUE,
            descriptionId: CharSequence = "",
            includePadding: Boolean = true,
            imageScaleMode: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
            imageAnchorGravity: Placement = Placement.center
        ) = InstructionImageViewModel(resource, descriptionId, scaleType = imageScaleMode,
            placement = imageAnchorGravity, includePadding = includePadding,
            maxHeight = matchingTargetPt)

        /** app.screens2.ScreenFactory. */
        operator fun invoke(
            resId: Int,
            adjustViewBounds: Boolean = true,
            placement: Placement = Placement.center,
            scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
            top_margin_dp: Int = 0
        ) = InstructionImageViewModel(resId, scaleType = scaleType, placement = placement,
            adjustViewBounds = adjustViewBounds, topMarginDp = top_margin_dp)

        /** The measurement screens: titleRes is the picture over the step. */
        operator fun invoke(titleRes: Int, placement: Placement = Placement.center) =
            InstructionImageViewModel(titleRes, placement = placement)

        /** The result screen. */
        operator fun invoke(
            instructionRes: Int,
            scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
            placement: Placement = Placement.center
        ) = InstructionImageViewModel(instructionRes, scaleType = scaleType, placement = placement)

        /** The welcome screen: noInset draws the image without its padding. */
        operator fun invoke(imageRes: Int, noInset: Boolean) =
            InstructionImageViewModel(imageRes, includePadding = !noInset)

        /** The apply and step screens (app.setup.InstructionScreen): placementOverride places the image. */
        operator fun invoke(
            imageRes: Int,
            label: CharSequence,
            leftIcon: Boolean,
            scaleType: ImageView.ScaleType,
            placementOverride: Placement,
            leftIconImageResource: Int = 0
        ) = InstructionImageViewModel(imageRes, label, leftIcon, scaleType, placementOverride,
            leftIconImageResource = leftIconImageResource)

        /** The error screens (aid.display.ErrorMappings). */
        operator fun invoke(imageSrc: Int, animated: Boolean = false, padding: Int = 0) =
            InstructionImageViewModel(imageSrc, animated = animated, padding = padding)
    }
}
