/*
 * A Button that loads left and right compound drawables from two custom attributes and places them
 * at their intrinsic sizes.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import androidx.appcompat.widget.AppCompatDrawableManager
import com.lorlerio.app.R
import app.di.StyleableIds

class MultiImageButton(context: Context, attrs: AttributeSet?) : Button(context, attrs) {

    init {
        applyDrawables(attrs)
    }

    /**
     * Each call obtains and recycles its own TypedArray and loads the value's resource id through
     * AppCompatDrawableManager. It returns null when the attribute is absent, leaving that side
     * empty.
     */
    private fun loadDrawable(attrs: AttributeSet, stylable: Int): Drawable? {
        var drawableLeft: Drawable? = null
        context.theme.obtainStyledAttributes(attrs, StyleableIds.MultiImageButton, 0, 0)
            .apply {
                //read drawable from resource attribute
                if (hasValue(stylable)) {
                    val tv = TypedValue()
                    getValue(stylable, tv)
                    drawableLeft = AppCompatDrawableManager.get().getDrawable(context, tv.resourceId)
                }
            }
            .recycle()
        return drawableLeft
    }

    private fun applyDrawables(attrs: AttributeSet?) {

        // Skipped in the layout editor and when built without attributes, so no compound drawables
        // are set.
        if (isInEditMode || attrs == null) {
            return
        }

        val drawableLeft = loadDrawable(attrs, R.styleable.MultiImageButton_drawableLeft)
        val drawableRight = loadDrawable(attrs, R.styleable.MultiImageButton_drawableRight)

        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null)
    }
}
