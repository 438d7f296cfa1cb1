package com.lorlerio.app.viewmodels.setup

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import java.io.Serializable

/**
 * The image pane of an instruction step (read by InstructionImageFragment). imageRes -1 means no
 * image: the pane then takes no space.
 */
class InstructionImageViewModel(
    val imageRes: Int = -1,
    val label: CharSequence = "",
    val leftIcon: Boolean = false,
    val scaleType: ImageView.ScaleType = ImageView.ScaleType.CENTER_INSIDE,
    placement: Placement = Placement.center,
    val padding: Int = 0,
    val leftIconImageResource: Int = 0,
    val animated: Boolean = false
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
    fun d(): Int = padding

    fun e(): Placement = placement

    fun f(): ImageView.ScaleType = scaleType

    /** Whether the left icon is shown. */
    fun g(): Boolean = leftIcon || leftIconImageResource != 0

    /** Visibility of the label: gone when it is empty. */
    fun h(): Int = if (label.isEmpty()) View.GONE else View.VISIBLE
}
