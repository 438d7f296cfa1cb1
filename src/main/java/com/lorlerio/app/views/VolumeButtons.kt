/*
 * Inflates a two-button layout and keeps both buttons' enabled state in step with this view, which
 * can start disabled through an XML attribute.
 */
package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.lorlerio.app.R
import app.databinding.DualButtonBinding

class VolumeButtons(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
	lateinit var binding: DualButtonBinding

	init {
		setup(attrs)
	}

	private fun setup(attrs: AttributeSet?) {
		binding = DualButtonBinding.inflate(LayoutInflater.from(context), this, true)
		val a = this.context.theme.obtainStyledAttributes(attrs, R.styleable.volume_buttons, 0, 0)
		// Index 0 is the first attribute of the volume_buttons styleable; without it the view
		// keeps its default enabled state.
		if (a.hasValue(0)) {
			this.isEnabled = a.getBoolean(0, true)
		}
		// recycle returns the TypedArray for reuse, so all reads must happen before this.
		a.recycle()
	}

	override fun setEnabled(enabled: Boolean) {
		super.setEnabled(enabled)
		this.binding.secondButton.isEnabled = enabled
		this.binding.firstButton.isEnabled = enabled
	}
}
