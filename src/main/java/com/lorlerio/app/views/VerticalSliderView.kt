/*
 * Draws a vertical slider whose thumb image (secondImage) moves by translationY while the fill
 * image's ClipDrawable level follows it, and reports values through RxJava subjects. Values run
 * from minValue to maxValue and map to pixel positions through stepPixels. computeTrackBounds sets
 * stepPixels on the first pre-draw after the root has a height, and until then the ready flag
 * stops positions from being applied. Touches and the value setter turn a value into a position
 * and redraw; drags feed dragSubject, button steps feed changeSubject, and getValueChanges merges
 * and rounds both.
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
import android.view.ViewTreeObserver.OnPreDrawListener
import android.widget.RelativeLayout
import com.lorlerio.app.R
import databinding.ImagePairBinding
import rx.Observable
import rx.subjects.BehaviorSubject
import util.resolveColorAttr
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Vertical volume slider: a draggable thumb over a clip-drawable fill.
 */
class VerticalSliderView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), OnPreDrawListener {
	/**
	 * Drag values go out through this subject; getValueChanges skips an item replayed at subscription
	 * and collapses repeats.
	 */
	private val dragSubject = BehaviorSubject.create<Float>()
	private val changeSubject = BehaviorSubject.create<Float>()
	private val clipDrawableLazy: Lazy<ClipDrawable> = lazy { this.findClipDrawable(this) }
	private var minValue = 0f
	private var maxValue = 1f
	private var numSteps = 11
	/**
	 * With the defaults this is 1 / 10 = 0.1 per step.
	 */
	private var stepValue = (maxValue - minValue) / (numSteps - 1)
	private var trackHeight = 0
	private var levelMin = 0
	private var levelMax = 0
	private var stepPixels = 0
	/**
	 * Stays false until track sizes are known, and applyPosition does nothing while it is false.
	 */
	private var ready = false

	private val volumeDescription: String
		get() = "Volume " + (value * 100).toInt() + " percent"

	var value = minValue
		set(value) {
			// The field is stored first so onPreDraw can reapply it once layout is known, since
			// the position call here is ignored before then.
			field = value
			setSliderValue(valueToPosition(value))
			binding.contentLayout.contentDescription = volumeDescription
		}
	private val sliderClipDrawable: ClipDrawable
		get() = clipDrawableLazy.value
	private val sliderValue: Float
		get() = binding.secondImage.translationY

	private lateinit var binding: ImagePairBinding

	private fun findClipDrawable(view: VerticalSliderView): ClipDrawable {
		return view.binding.firstImage.drawable as ClipDrawable
	}

	private fun inflateBinding() {
		binding = ImagePairBinding.inflate(LayoutInflater.from(context), this, true)
		binding.root.viewTreeObserver.addOnPreDrawListener(this)
	}

	private fun computeTrackBounds(sliderBackground: View) {
		if (sliderBackground.height > 0) {
			trackHeight = sliderBackground.height - binding.secondImage.height
			// ClipDrawable levels run from 0 to 10000
			levelMin = 10000 * (binding.secondImage.height / 2) / sliderBackground.height
			// Integer maths: a 500 px background and a 40 px thumb give trackHeight 460, levelMin
			// 10000*20/500 = 400, levelMax 9600 and stepPixels 46. A zero height skips all of
			// this, so ready stays false.
			levelMax = 10000 * (binding.secondImage.height / 2 + trackHeight) / sliderBackground.height
			stepPixels = (sliderBackground.height - binding.secondImage.height) / (numSteps - 1)
			ready = true
		}
	}

	private fun roundToPrecision(value: Float, precisionDigits: Int): Float {
		// Precision is (numSteps - 1) raised to the number of digits, so 11 steps and 1 digit give
		// 10, and 0.46 rounds to 0.5.
		val precision = (numSteps - 1.0).pow(precisionDigits).toInt().toFloat()
		return (value * precision).roundToInt() / precision
	}

	private fun positionToValue(sliderValue: Float): Float {
		// The top of the track is maxValue. A y of 230 with stepPixels 46 gives 1 - 230/460 = 0.5,
		// which is then clamped between 0 and maxValue.
		return 0f.coerceAtLeast(
			(maxValue - (maxValue - minValue) * (sliderValue / ((numSteps - 1) * stepPixels)))
				.coerceAtMost(maxValue)
		)
	}

	private fun valueToPosition(calculatedValue: Float): Float {
		// This is the inverse of positionToValue: 0.5 maps to 0.5 * 460 = 230 px, clamped to the
		// track.
		val position = (maxValue - calculatedValue / (maxValue - minValue)) * ((numSteps - 1) * stepPixels)
		return 0f.coerceAtLeast(position.coerceAtMost(((numSteps - 1) * stepPixels).toFloat()))
	}

	private fun applyPosition(value: Float) {
		if (!ready) return    // hasn't been laid out yet
		binding.secondImage.translationY = value
		// Position 0 gives frac 0 and level levelMax, so the fill is fullest when the thumb is at
		// the top.
		val frac = value / trackHeight
		sliderClipDrawable.level = levelMin + ((levelMax - levelMin) * (1 - frac)).toInt()
	}

	private fun setSliderValue(value: Float) {
		applyPosition(value)
	}

	fun decrement() {
		value = (value - stepValue).coerceAtLeast(minValue)
		announceForAccessibility(context.getString(R.string.volume_decreased))
		// Only button steps go through changeSubject, and getValueChanges merges them with drags.
		changeSubject.onNext(value)
	}

	fun increment() {
		value = (value + stepValue).coerceAtMost(maxValue)
		announceForAccessibility(context.getString(R.string.volume_increased))
		changeSubject.onNext(value)
	}

	/**
	 * The listener is removed after the first pre-draw that finds the root shown with a height.
	 * Returning true lets that frame draw.
	 */
	override fun onPreDraw(): Boolean {
		if (binding.root.isShown) {
			computeTrackBounds(binding.root)
			applyPosition(valueToPosition(value))
		}
		if (ready) binding.root.viewTreeObserver.removeOnPreDrawListener(this)
		return true
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		super.onTouchEvent(event)
		// Every touch event, whether down, move or up, sets the value from the finger's y and
		// rounds it to a step. Returning true keeps the rest of the gesture coming to this view.
		val newValue = roundToPrecision(positionToValue(event.y), 1)
		value = newValue
		dragSubject.onNext(newValue)
		performClick()
		return true
	}

	override fun performClick(): Boolean {
		super.performClick()
		volumeDescription
		return true
	}

	init {
		inflateBinding()
	}

	override fun setEnabled(enabled: Boolean) {
		binding.firstImage.isEnabled = enabled
		// The disabled and enabled colors come from theme attributes, falling back to DKGRAY when
		// one does not resolve. mutate keeps the tint from reaching other users of the same
		// drawable.
		var fillColor = if (enabled) resolveColorAttr(android.R.attr.colorForeground, context) ?: Color.DKGRAY
			else resolveColorAttr(2130903284, context) ?: Color.DKGRAY
		binding.firstImage.drawable.mutate().setColorFilter(
			fillColor,
			PorterDuff.Mode.SRC_IN
		)
		binding.secondImage.isEnabled = enabled
		fillColor = if (enabled) resolveColorAttr(android.R.attr.colorForeground, context) ?: Color.DKGRAY
			else resolveColorAttr(2130903284, context) ?: Color.DKGRAY
		binding.secondImage.background.setColorFilter(
			fillColor,
			PorterDuff.Mode.SRC_IN
		)
		binding.secondImage.drawable.mutate().setColorFilter(
			if (enabled) resolveColorAttr(
				2130903314,
				context
			) ?: Color.DKGRAY else resolveColorAttr(2130903283, context) ?: Color.DKGRAY, PorterDuff.Mode.SRC_IN
		)
		super.setEnabled(enabled)
	}

	/** The value's changes, as the volume screen reads them. */
	val valueEmitter: Observable<Float>
		get() = getValueChanges()

	/**
	 * The value property already generates a JVM setValue(Float), so this function needs a
	 * different JVM name to avoid a clash.
	 */
	@JvmName("assignValue")
	fun setValue(value: Float) {
		this.value = value
	}

	fun getValueChanges(): Observable<Float> {
		val drags = Observable.defer<Float> {
			// A BehaviorSubject replays its latest item to each new subscriber. defer checks for
			// that item on each subscription, and skip(1) drops the replay so only new drags pass.
			if (dragSubject.hasValue()) dragSubject.distinctUntilChanged().skip(1)
			else dragSubject.distinctUntilChanged()
		}
		// changeSubject is not skipped, so its latest button step is replayed. The merged stream
		// is rounded, and repeats after rounding are dropped.
		return Observable.merge(drags, changeSubject)
			.map { this.roundValueFor(it) }.distinctUntilChanged()
	}

	fun setNumSteps(numSteps: Int) {
		this.numSteps = numSteps
		// numSteps must be above 1 for the step maths to work. stepPixels only picks up the new
		// count in computeTrackBounds.
		stepValue = (maxValue - minValue) / (numSteps - 1)
	}

	private fun roundValueFor(volume: Float): Float {
		return roundToPrecision(volume, 1)
	}
}
