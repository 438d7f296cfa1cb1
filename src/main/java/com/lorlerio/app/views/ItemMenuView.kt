/*
 * A menu row that inflates an icon and a label, takes the label from the standard android:text
 * attribute, and swaps label color and icon tint when enabled changes.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.lorlerio.app.R
import app.databinding.IconTextBinding

class ItemMenuView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private lateinit var binding: IconTextBinding

    init {
        setup(attrs)
    }

    private fun setup(attrs: AttributeSet) {

        //inflate
        binding = IconTextBinding.inflate(LayoutInflater.from(context), this, true)

        //read the text attribute
        val automaticStyleable = intArrayOf(android.R.attr.text)

        //fetch
        context.obtainStyledAttributes(attrs, automaticStyleable)
            .apply {

                //set text
                binding.label.text = getText(0)


            }
            .recycle()

    }

    /**
     * Only the label color and the icon tint change here, between secondaryTextColor and
     * dividerColor.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {

            //enabled view
            binding.label.setTextColor(ContextCompat.getColor(context, R.color.secondaryTextColor))
            binding.icon.clearColorFilter()

        } else {

            //disable view
            binding.label.setTextColor(ContextCompat.getColor(context, R.color.dividerColor))

            // The icon filter is set only when disabling; enabling clears it.
            binding.icon.setColorFilter(ContextCompat.getColor(context, R.color.dividerColor), PorterDuff.Mode.SRC_IN)
        }
    }

}
