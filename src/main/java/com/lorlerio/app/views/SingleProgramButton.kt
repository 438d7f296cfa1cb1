package com.lorlerio.app.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

/**
 * The button of one hearing-aid program on the program screen: an image button that is
 * disabled and tinted while its program is the one in use.
 */
class SingleProgramButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs)
