/*
 * A two-image horizontal slider: the first image shows a ClipDrawable fill, and the second is a
 * thumb moved by translationX. Touches on the root are converted to a value in minValue..maxValue,
 * rounded to one decimal, which moves the thumb and is pushed to valueChanges. Pixel geometry is
 * computed in onPreDraw once the view is shown. Until then, position updates are skipped, and
 * onPreDraw re-applies the current value. Values map onto (stepCount-1)*stepSize pixels of travel.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.lorlerio.app.R
import app.databinding.TwoImageBinding
import logging.Logger
import rx.Observable
import rx.subjects.BehaviorSubject
import app.di.StyleableIds
import util.resolveColorAttr
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class HorizontalSliderView(context: Context, attrs: AttributeSet) :
    RelativeLayout(context, attrs),
    ViewTreeObserver.OnPreDrawListener {

    /**
     * Only touch input pushes to this subject, so assigning value in code moves the thumb without
     * emitting. Being a BehaviorSubject, it replays the latest value to new subscribers.
     */
    private val valueSubject = BehaviorSubject.create<Float>()

    private lateinit var binding: TwoImageBinding

    /**
     * Lazy so the cast runs after binding is inflated; the first image's drawable must be a
     * ClipDrawable, otherwise the cast throws.
     */
    private val sliderClipDrawable: ClipDrawable by lazy {
        binding.firstImage.drawable as ClipDrawable
    }

    /**
     * Pixel geometry filled by computeLayout; it stays zero until the first shown pre-draw.
     */
    private var maxTranslation = 0
    private var minClipLevel = 0
    private var maxClipLevel = 0
    private var stepSize = 0
    private var initialized = false

    private var minValue = 0.0f
    private var maxValue = 1.0f
    private var stepCount = 11

    /**
     * The stored field is not clamped, only the derived pixel position is.
     */
    var value: Float = minValue
        set(newValue) {
            field = newValue
            //set slider location
            setSliderValue(
                valueToPosition(newValue)
            )
        }

    init {
        readAttributes(attrs)
    }

    private fun setSliderValue(value: Float) {
        updateSliderPosition(value)
    }

    private fun updateSliderPosition(value: Float) {
        if (!initialized) {
            Logger.log("Skip draw because not initialized")
            return
        }

        binding.secondImage.translationX = value

        // Interpolates the clip level between the thumb centre at either end. Example with
        // geometry 360/500/9500: 180 px gives relValue 0.5 and level 500 + round(0.5*9000) = 5000.
        val relValue = value/maxTranslation
        sliderClipDrawable.level = minClipLevel + Math.round(relValue * (maxClipLevel - minClipLevel))
    }

    private fun readAttributes(attrs: AttributeSet) {
        binding =
            TwoImageBinding.inflate(LayoutInflater.from(context), this, true)

        //read attributes
        val a = context.obtainStyledAttributes(attrs, StyleableIds.HorizontalSliderView, 0, 0)
        try {
            minValue = a.getFloat(R.styleable.HorizontalSliderView_minValue, 0.0f)
            maxValue = a.getFloat(R.styleable.HorizontalSliderView_maxValue, 10.0f)
            stepCount = a.getInteger(R.styleable.HorizontalSliderView_stepCount, 11)
        } finally {
            a.recycle()
        }

        // The listener stays attached until a pre-draw happens while the view is shown.
        binding.root.viewTreeObserver.addOnPreDrawListener(this)

        // Returning true consumes every touch event, so down and move events all update the value;
        // event.x is relative to the root.
        binding.root.setOnTouchListener { view: View, event: MotionEvent ->

            value = roundTo(positionToValue(event.x), 1)

            //inform about the new value
            valueSubject.onNext(value)

            true
        }

    }

    /**
     * Example: a 400 px background, a 40 px thumb and stepCount 11 give maxTranslation 360,
     * minClipLevel 20*10000/400 = 500, maxClipLevel 380*10000/400 = 9500 and stepSize 36.
     * ClipDrawable levels run 0..10000, so the fill ends at the thumb centre. Integer division
     * truncates stepSize: a 405 px background still gives 360 px of travel. stepCount must be
     * above 1.
     */
    private fun computeLayout(sliderBackground: View) {
        maxTranslation = sliderBackground.width - binding.secondImage.width
        minClipLevel = ( binding.secondImage.width/2 * 10000) / sliderBackground.width
        maxClipLevel = ((maxTranslation + binding.secondImage.width/2) * 10000) / sliderBackground.width
        stepSize = ((sliderBackground.width - binding.secondImage.width) / (stepCount - 1))
        Logger.log("sliderStepSize=$stepSize minClipLevel=$minClipLevel maxClipLevel=$maxClipLevel")
        initialized = true
    }

    override fun onPreDraw(): Boolean {

        //go ahead only if drawn
        if (binding.root.isShown) {

            //compute layout
            computeLayout(binding.root)

            //set slider position
            updateSliderPosition(valueToPosition(value))

        }

        //remove pre draw listener
        if (binding.root.isShown) binding.root.viewTreeObserver.removeOnPreDrawListener(this)

        return true
    }

    /**
     * Example: roundTo(3.46, 1) uses d = 10 and round(34.6) = 35, giving 3.5.
     */
    private fun roundTo(input: Float, decimalPlace: Int): Float {
        val d = 10.0.pow(decimalPlace).toInt()
        return (Math.round(input * d).toFloat()) / d.toFloat()
    }

    /**
     * Maps x over (stepCount-1)*stepSize pixels onto minValue..maxValue, clamped to [minValue, maxValue].
     * Example: x = 180 of 360 px with range 10 gives 5.0.
     */
    private fun positionToValue(someSliderValue: Float): Float {

        //the proper value based on the position
        val calculatedValue = minValue + ((someSliderValue/ ((stepCount-1)*stepSize)) * (maxValue-minValue))

        //return a constrained value
        return max(minValue, min(calculatedValue , maxValue))
    }

    /**
     * Inverse of positionToValue. With range 0..10 and 360 px of travel, 5.0 maps to 180 px;
     * results are clamped to 0..travel.
     */
    private fun valueToPosition(calculatedValue: Float) : Float {
        //compute position based on value, step size and min- and max-values
        val scaledPosition = ((calculatedValue-minValue)/(maxValue-minValue)) * ((stepCount-1)*stepSize)

        //constrain the scaled value
        return max(0.0f, min(scaledPosition, ((stepCount-1)*stepSize).toFloat()))
    }

    /**
     * distinctUntilChanged drops repeats, such as move events that round to the same value.
     */
    val valueChanges: Observable<Float>
        get() = valueSubject.distinctUntilChanged()

    /**
     * mutate() gives a drawable its own state, so the tint does not spread to other users of the
     * same resource. Color.RED is used whenever an attribute does not resolve.
     */
    override fun setEnabled(enabled: Boolean) {
        binding.firstImage.isEnabled = enabled
        binding.firstImage.drawable.mutate().setColorFilter(
            if (enabled) resolveColorAttr(android.R.attr.colorForeground, context) ?: Color.RED else
                resolveColorAttr(R.attr.primary_text_color, context) ?: Color.RED,
            PorterDuff.Mode.SRC_IN
        )

        binding.secondImage.isEnabled = enabled
        binding.secondImage.background.setColorFilter(
            if (enabled) resolveColorAttr(android.R.attr.colorForeground, context) ?: Color.RED else
                resolveColorAttr(R.attr.primary_text_color, context) ?: Color.RED,
            PorterDuff.Mode.SRC_IN
        )
        binding.secondImage.drawable.mutate().setColorFilter(
            if (enabled) resolveColorAttr(R.attr.accent_color, context) ?: Color.RED else
                resolveColorAttr(R.attr.divider_color, context) ?: Color.RED,
            PorterDuff.Mode.SRC_IN
        )
        super.setEnabled(enabled)
    }

}
