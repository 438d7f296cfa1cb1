/*
 * A vertical slider whose value runs from 0 at the bottom of the track to 1 at the top, in 11
 * steps of 0.1. The thumb is the second image of an inflated pair, and it is moved by setting its
 * translationY in pixels. Track size and step size are unknown until the first pre-draw in which
 * the root is shown. Until then, thumb moves are skipped and only currentValue is kept; it is
 * applied once the track is measured. Touches convert the y position back to a value rounded to
 * one decimal and emit it. observeValue merges those emissions with externalValues.
 */
package com.lorlerio.app.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.ClipDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.lorlerio.app.R
import app.databinding.ImagePairBinding
import logging.Logger
import rx.Observable
import rx.subjects.BehaviorSubject
import theme.resolveColorAttr
import kotlin.math.pow

class EqualizerSliderView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), ViewTreeObserver.OnPreDrawListener {
    private lateinit var binding: ImagePairBinding

    private val maxValue = 1f
    private val minSliderValue = 0f
    private val stepCount = 11
    /**
     * With a range of 1 and 11 steps this is 1 / 10 = 0.1.
     */
    private val stepDelta = (maxValue - minSliderValue) / (stepCount - 1)
    private var trackMaxOffset = 0
    private var minThumbPercent = 0 // Top of thumb clamp value
    private var maxThumbPercent = 0 // Bottom of thumb clamp value
    private var stepSize = 0
    private var initialized = false

    private val valueSubject = BehaviorSubject.create<Float>()

    private val externalValues = BehaviorSubject.create<Float>()

    private val sliderClipHolder: ClipDrawable by lazy {
        findClipDrawable(this)
    }

    private val sliderClipDrawable get() = sliderClipHolder

    /**
     * Logical value in [0, 1]. It is kept apart from the thumb pixels so it survives until the
     * track is measured.
     */
    private var currentValue: Float = minSliderValue

    private val sliderValue get() = binding.imageTwo.translationY

    init {
        setUpLayout()
    }

    var value: Float
        get() = currentValue
        set(value) {
            currentValue = value
            setSliderValue(valueToPosition(value))
        }

    private fun setSliderValue(value: Float) {
        setThumbPosition(value)
    }

    /**
     * @return [Float] slider value in [0, 1], where 1 is the top and 0 is the bottom of the track
     */
    private fun positionToValue(someSliderValue: Float): Float {
        // Inverse of valueToPosition, clamped to [0, 1]. With stepSize 45 the track spans 450 px,
        // so y = 90 gives 1 - 90 / 450 = 0.8. A touch below the track clamps to 0, and one above
        // it clamps to 1.
        val normalizedValue = Math.max(0f, Math.min(maxValue - ((maxValue - minSliderValue) * (someSliderValue / (stepSize * (stepCount - 1)))), maxValue))

        return normalizedValue
    }

    private fun valueToPosition(calculatedValue: Float): Float {
        // Value 0.8 gives 1 - 0.8 = 0.2 of the track from the top. With a 450 px track that is 90
        // px, clamped to [0, 450].
        val sliderValue = maxValue - (calculatedValue / (maxValue - minSliderValue))
        val sliderMaxValue = stepSize * (stepCount - 1)

        return Math.max(0f, Math.min(sliderValue * sliderMaxValue, sliderMaxValue.toFloat()))
    }

    private fun roundTo(value: Float, precision: Int): Float {
        val factor = 10.0.pow(precision.toDouble()).toInt().toFloat()

        // Math.round on a Float returns an Int, which is divided by the float factor. With
        // precision 1 the factor is 10, so 0.83 becomes 8 / 10 = 0.8.
        return Math.round(value * factor) / factor
    }

    private fun setThumbPosition(value: Float) {
        // stepSize is still 0 before measureTrack runs, so positions computed earlier are
        // meaningless. The stored currentValue is redrawn from onPreDraw instead.
        if (!initialized) {
            Logger.log("Skip draw because not initialized")
            return
        }

        val clampedValue = value

        binding.imageTwo.translationY = clampedValue
    }

    override fun setEnabled(enabled: Boolean) {
        binding.imageOne.isEnabled = enabled

        // mutate() gives this view its own drawable state, so the color filter does not spread to
        // other users of the same resource.
        val imageOneDrawable = binding.imageOne.drawable.mutate()
        val imageOneColorId = if (enabled) android.R.attr.colorForeground else R.attr.colorText_not_activated

        // If the theme attribute does not resolve, the fixed fallback color literal is used.
        imageOneDrawable.setColorFilter(resolveColorAttr(imageOneColorId, context) ?: 0xffff0000.toInt(), PorterDuff.Mode.SRC_IN)

        binding.imageTwo.isEnabled = enabled

        val imageTwoColorId = if (enabled) android.R.attr.colorForeground else R.attr.colorText_not_activated

        binding.imageTwo.background.setColorFilter(resolveColorAttr(imageTwoColorId, context) ?: 0xffff0000.toInt(), PorterDuff.Mode.SRC_IN)

        val imageTwoDrawable = binding.imageTwo.drawable.mutate()
        val imageTwoImageColorId = if (enabled) R.attr.colorOnBottomSecondary else R.attr.colorOn_not_activated

        imageTwoDrawable.setColorFilter(resolveColorAttr(imageTwoImageColorId, context) ?: 0xffff0000.toInt(), PorterDuff.Mode.SRC_IN)

        super.setEnabled(enabled)
    }

    private fun setUpLayout () {
        binding = ImagePairBinding.inflate(LayoutInflater.from(context), this, true)

        binding.root.viewTreeObserver.addOnPreDrawListener(this)

        // Returning true consumes the whole gesture, so every move event keeps updating the value
        // and emitting it.
        binding.root.setOnTouchListener { _, event ->
            val newValue = roundTo(positionToValue(event.y), 1)
            // Assigning through value both stores the value and moves the thumb to its snapped
            // position.
            value = newValue
            valueSubject.onNext(newValue)

            true
        }
    }

    /**
     * Runs on each pre-draw until the root is shown; the listener is removed once the track is
     * measured.
     */
    override fun onPreDraw(): Boolean {
        if (binding.root.isShown) {
            // Measured only while shown, since heights read before the view is laid out and
            // visible would not be final.
            measureTrack(binding.root)

            setThumbPosition(valueToPosition(currentValue))
        }

        // Removed only after a shown pass, so earlier pre-draws keep retrying. Returning true
        // never cancels the frame.
        if (binding.root.isShown) binding.root.viewTreeObserver.removeOnPreDrawListener(this)

        return true
    }

    private fun measureTrack(sliderBackground: View) {
        // Example: a 500 px root with a 50 px thumb gives a 450 px offset, thumb-centre clamps of
        // 25 * 10000 / 500 = 500 and 475 * 10000 / 500 = 9500, and a stepSize of 45.
        trackMaxOffset = sliderBackground.height - binding.imageTwo.height
        minThumbPercent = binding.imageTwo.height / 2 * 10000 / sliderBackground.height
        maxThumbPercent = (trackMaxOffset + binding.imageTwo.height / 2) * 10000 / sliderBackground.height
        // Integer division truncates. A 505 px root with a 50 px thumb gives 455 / 10 = 45, so the
        // bottom 5 px are never reached.
        stepSize = (sliderBackground.height - binding.imageTwo.height) / (stepCount - 1)
        initialized = true
    }

    private fun roundSliderValue(someSliderValue: Float) = roundTo(someSliderValue, 1)

    fun observeValue(): Observable<Float> {
        // User values are deduplicated before the merge. The combined stream is rounded to one
        // decimal and deduplicated again, so repeated touches at the same step emit only once.
        val a = Observable.merge(valueSubject.distinctUntilChanged(), externalValues).map(::roundSliderValue).distinctUntilChanged()

        return a
    }

    companion object {

        private fun findClipDrawable(view: EqualizerSliderView) = view.binding.imageOne.drawable as ClipDrawable
    }
}
