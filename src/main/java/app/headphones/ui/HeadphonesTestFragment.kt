/*
 * Runs the level-picking step of the headphone test against the host activity's result object. For
 * its current tone, the user picks a level with the indicator views or the up and down buttons.
 * Each pick stores the decibel value on that object, refreshes the indicators and loops the
 * matching MP3 asset through one MediaPlayer. Next records the level for the tone, resets the
 * picker and advances. When advance reports the last tone, the same object goes to
 * HeadphonesSubmitFragment in a bundle.
 */
package app.headphones.ui

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity
import com.lorlerio.app.views.HeadphoneDallaLinDBIndicatorView
import dallalin.model.DallaLin

class HeadphoneDallaLinConsumerFragment : BaseFragment() {
    /**
     * The position in this array is the index into DallaLin.decibelLevels, so the order must
     * follow that list rather than the numbers in the ids. There must be at least as many ids as
     * levels.
     */
    private val levelIndicatorIds = arrayOf(
            R.id.levelIndicator90,
            R.id.levelIndicator85,
            R.id.levelIndicator70,
            R.id.levelIndicator65,
            R.id.levelIndicator60,
            R.id.levelIndicator55,
            R.id.levelIndicator50,
            R.id.levelIndicator45,
            R.id.levelIndicator40,
            R.id.levelIndicator35,
            R.id.levelIndicator80,
            R.id.levelIndicator75
    )

    /**
     * Index into DallaLin.decibelLevels, not a decibel value; it is kept in range by setLevel.
     */
    private var currentLevel = 0

    private lateinit var fragView: View
    lateinit var headphonesActivity: HeadphonesDallaLinActivity
    /**
     * Created with the fragment and released with its view; once nulled it stays null for this
     * instance, and playLevelAudio then returns early.
     */
    private var mediaPlayer: MediaPlayer? = MediaPlayer()

    /**
     * Derives both the tone label and the indicator states from shared state, so it must run after
     * currentLevel or the current tone changes.
     */
    private fun updateLevelDisplay() {
        val currentFreq = headphonesActivity.getResult().currentTone
        if (currentFreq != null) {
            fragView.findViewById<TextView>(R.id.currentEarLabel)?.apply {
                text = this@HeadphoneDallaLinConsumerFragment.resources.getString(R.string.headphones_tone_description, currentFreq.frequency, currentFreq.getTitle(requireContext()))
            }
        }

        // Indicators fill from the start of the list: with currentLevel 2, positions 0, 1 and 2
        // are engaged and the rest are not.
        for (index in 0 until DallaLin.decibelLevels.size) {
            view?.findViewById<HeadphoneDallaLinDBIndicatorView>(levelIndicatorIds[index])?.let {
                it.setEngaged(index <= currentLevel)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        headphonesActivity = activity as HeadphonesDallaLinActivity
        // Tones are generated again each time the view is created.
        headphonesActivity.getResult().generateTones()

        fragView = inflater.inflate(R.layout.headphones_fragment_test, container, false)
        fragView.findViewById<Button>(R.id.nextButton).setOnClickListener { onNextClicked(it) }

        // Each indicator's listener captures its own position, which setLevel then uses as the
        // level index.
        for ((i, id) in levelIndicatorIds.withIndex()) {
            fragView.findViewById<HeadphoneDallaLinDBIndicatorView>(id).setOnClickListener { onLevelClicked(i, it) }
        }

        fragView.findViewById<View>(R.id.increaseLevelButton).setOnClickListener { onIncreaseClicked(it) }
        fragView.findViewById<View>(R.id.decreaseLevelButton).setOnClickListener { onDecreaseClicked(it) }

        activity?.findViewById<View>(R.id.backButton)?.setOnClickListener { onBackClicked(it) }
        return fragView
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the current level so audio and indicators resume where they were.
        setLevel(currentLevel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops playback first, then releases the player and drops the reference so no later call
        // touches a released player.
        stopPlayback()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun onNextClicked(view: View) = onAnswerSubmitted()
    private fun onLevelClicked(levelIndex: Int, view: View) {
        // Next stays disabled after a reset until the user makes a choice by any of the three
        // controls.
        fragView.findViewById<Button>(R.id.nextButton).isEnabled = true
        setLevel(levelIndex)
    }

    private fun onIncreaseClicked(view: View) {
        fragView.findViewById<Button>(R.id.nextButton).isEnabled = true
        setLevel(currentLevel + 1)
    }

    private fun onDecreaseClicked(view: View) {
        fragView.findViewById<Button>(R.id.nextButton).isEnabled = true
        setLevel(currentLevel - 1)
    }

    private fun onBackClicked(view: View) = (activity as HeadphonesDallaLinActivity).showExitDialog()

    private fun setLevel(levelIndex: Int) {
        // Out-of-range requests are ignored, so pressing increase at the last level or decrease at
        // level 0 changes nothing and doesn't replay audio.
        if (levelIndex < 0 || levelIndex > DallaLin.decibelLevels.size - 1) {
            return
        }
        currentLevel = levelIndex
        val level = DallaLin.decibelLevels[currentLevel]
        // The chosen decibel value is written to the shared result object, which onAnswerSubmitted
        // later records.
        headphonesActivity.getResult().currentDb = level
        updateLevelDisplay()
        playLevelAudio()
    }

    // Loops the current tone's audio file at the selected level
    private fun playLevelAudio() {
        if (mediaPlayer == null) {
            return
        }

        // With no current tone there is nothing to play and the previous sound keeps running.
        val frequency = headphonesActivity.getResult().currentTone ?: return
        // Playback must be stopped and reset before a new data source can be set on the same
        // player.
        stopPlayback()

        // The asset name depends on both the tone and the current decibel value, so each level
        // change loads a different file.
        val audioFileName = frequency.getTone(headphonesActivity.getResult().currentDb)
        context?.assets?.openFd("MP3s/$audioFileName")?.let {
            mediaPlayer?.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            // The descriptor is closed once the player has been given its source; prepare then
            // loads synchronously before looping starts.
            it.close()

            mediaPlayer?.prepare()
            mediaPlayer?.setVolume(1.0f, 1.0f)
            mediaPlayer?.isLooping = true
            mediaPlayer?.start()
        }
    }

    private fun disableNext() {
        fragView.findViewById<Button>(R.id.nextButton)?.isEnabled = false
        stopPlayback()
        resetLevel()
    }

    private fun stopPlayback() {
        mediaPlayer?.also {
            // Stop and reset happen only while playing, which returns the player to the idle state
            // needed by setDataSource.
            if (it.isPlaying) {
                it.stop()
                it.reset()
            }
        }
    }

    private fun resetLevel() {
        // Moves back to the first level without playing it; playback resumes only on the next
        // setLevel.
        currentLevel = 0
        updateLevelDisplay()
    }

    private fun onAnswerSubmitted() {
        val freq = headphonesActivity.getResult().currentTone ?: return
        // The level is keyed by tone, so recording the same tone again overwrites its earlier
        // value.
        headphonesActivity.getResult().results[freq] = headphonesActivity.getResult().currentDb
        InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.headphoneTestFrequencySaved(
                frequency = freq.frequency.toString(),
                level = headphonesActivity.getResult().results[freq].toString(),
                orientation = headphonesActivity.getResult().orientation
        ))
        // Disables Next, silences the tone and resets to level 0 before advancing, so the next
        // tone starts from a cleared picker.
        disableNext()

        // advance reports whether the tone just recorded was the last one.
        val isLastResult = headphonesActivity.getResult().advance()
        if (isLastResult) {
            val submitFragment = HeadphonesSubmitFragment()
            val bundle = Bundle()
            // The result object must be Serializable to go into the bundle; the submit fragment
            // reads it back under the same key.
            bundle.putSerializable("dallaLin", headphonesActivity.getResult())
            submitFragment.arguments = bundle

            (activity as HeadphonesDallaLinActivity).replaceFragment(submitFragment)
        } else {
            // currentLevel is now 0 after the reset, so the new tone starts playing at the first
            // level.
            setLevel(currentLevel)
        }
    }
}

/** The name the intro screen gives this fragment. */
typealias HeadphonesTestFragment = HeadphoneDallaLinConsumerFragment
