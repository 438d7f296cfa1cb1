/*
 * Explains the stored headphone test result one frequency range at a time. onCreate wires the
 * close button and calls loadAudiogramResult. That method reads the result from preferences into
 * the dallaLinResult field. It then calls setRangeStatus once each for the low, mid and high
 * ranges, which writes a left and a right label from whether each ear struggles in that range.
 * With no stored result, all labels keep their inflated text.
 */
package com.lorlerio.app.activities.headphones

import com.lorlerio.app.R

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.databinding.DetailsScrollBinding
import app.di.InjectorHolder
import app.home.BaseActivity
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.http.api.Range

class HeadphonesDashboardInterpretingYourAudiogramActivity : BaseActivity() {
  private lateinit var binding: DetailsScrollBinding
  /**
   * Set by loadAudiogramResult before any setRangeStatus call, since setRangeStatus reads it.
   */
  private var dallaLinResult: HeadphonesDallaLinResult? = null

  private fun setRangeStatus(
      leftLabel: TextView,
      rightLabel: TextView,
      range: Range
  ) {
    // Both values are nullable Booleans, hence the explicit == true and == false checks below. A
    // null value fails both checks and falls through to the "scored correctly" text for that ear.
    val leftProblems = dallaLinResult?.struggles("left", range)
    val rightProblems = dallaLinResult?.struggles("right", range)

    // Neither ear struggles in this range: one shared message, right label hidden
    if (leftProblems == false && rightProblems == false) {
      leftLabel.text = this.getString(R.string.interpret_scored_normal_in_both)
      rightLabel.visibility = View.GONE
      return
    }

    // For example, if the left ear struggles in Range.Low and the right does not, the left label
    // gets the problems text with "left" and the range label. The right label gets the correctly
    // text with "right".
    if (leftProblems == true) {
      leftLabel.text = this.getString(R.string.interpret_scored_with_problems, "left", range.label)
    } else {
      leftLabel.text = this.getString(R.string.interpret_scored_correctly, "left", range.label)
    }

    if (rightProblems == true) {
      rightLabel.text = this.getString(R.string.interpret_scored_with_problems, "right", range.label)
    } else {
      rightLabel.text = this.getString(R.string.interpret_scored_correctly, "right", range.label)
    }
  }

  private fun closeScreen(
      activity: HeadphonesDashboardInterpretingYourAudiogramActivity,
      it: View?
  ) {
    // Finishing returns to whichever screen opened this one.
    activity.finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = DetailsScrollBinding.inflate(layoutInflater)
    setContentView(binding.root)
    val detailLayout = binding.root
    applyTopInsets(detailLayout)

    binding.actionButton.setOnClickListener {
      closeScreen(this, it)
    }

    loadAudiogramResult()
  }

  fun loadAudiogramResult() {
    dallaLinResult = InjectorHolder
        .getInjector()
        .sharedPreferencesService
        .preferences
        .headphoneDallaLinResult

    if (dallaLinResult == null) {
      return
    }

    setRangeStatus(binding.interpretingAudiogramLowFeqLeftEar, binding.interpretingAudiogramLowFeqRightEar, Range.Low)
    setRangeStatus(binding.interpretingAudiogramMidFeqLeftEar, binding.interpretingAudiogramMidFeqRightEar, Range.Mid)
    setRangeStatus(binding.interpretingAudiogramHighFeqLeftEar, binding.interpretingAudiogramHighFeqRightEar, Range.High)
  }
}
