/*
 * A header row that inflates its layout, tints a title background with a theme color, and
 * optionally takes its title text from an XML attribute.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.lorlerio.app.R
import app.databinding.HeaderRowBinding
import app.di.StyleableIds
import util.resolveColorAttr

class LoaderView : FrameLayout {

    /**
     * Resolved on first use inside init, falling back to the primaryTextColor resource when the
     * theme attribute does not resolve; NONE skips synchronization and assumes single-thread
     * access.
     */
    private val backgroundColor: Int by lazy(LazyThreadSafetyMode.NONE) {
        resolveColorAttr(R.attr.primary_text_color, context) ?:
        ContextCompat.getColor(context, R.color.primaryTextColor)
    }

    /**
     * Code-created instances pass null, so init stops after styling the background.
     */
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    private lateinit var binding: HeaderRowBinding

    fun init(attrs: AttributeSet?) {
        binding = HeaderRowBinding.inflateWithParent(LayoutInflater.from(context), this, true)

        // If getDrawable yields null, the tint is skipped and a null background is set.
        val gradientDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.title_background)
        gradientDrawable?.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)

        binding.contentLayout.setBackgroundDrawable(gradientDrawable)

        if (attrs == null) return
        val a = context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.LoaderView,
            0, 0
        )

        // The text is set only when the attribute is present, so otherwise the layout's own text
        // stays.
        if (a.hasValue(R.styleable.LoaderView_LoaderText)) {
            binding.titleText.text = a.getString(R.styleable.LoaderView_LoaderText)
        }

        a.recycle()

    }

    /**
     * Replaces the title from a string resource after construction.
     */
    fun setText(resId: Int) {
        binding.titleText.setText(resId)
    }

}
