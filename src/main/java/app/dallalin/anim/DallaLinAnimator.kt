/*
 * Drives the progress screen's move from intro to test as a chain of view animations. Each stage
 * starts from the end action of the one before, so the stages run strictly in sequence. The frame
 * holding the image is first pinned to its current pixel height, then faded and slid upward out of
 * view. After that the subtitle, progress view and both buttons fade in, and when the first
 * button's fade ends the view model is told the tone is ready and asked to start.
 */
package app.dallalin.anim

import android.view.View
import android.view.animation.DecelerateInterpolator
import app.databinding.ProgressScreenBinding
import dallalin.viewmodel.DallaLinViewModel

class DallaLinAnimator(
    private val binding: ProgressScreenBinding,
    private val dallaLinViewModel: DallaLinViewModel,
) {
    // Fades out the intro, slides the image away, then reveals the test views one after another.
    fun start2() {
        val frameLayout = binding.frameLayout
        // Read before anything moves, so start2 expects frameLayout to be laid out already; the
        // same value sizes both the pin and the slide distance.
        val frameLayoutHeight = frameLayout.height

        // Before the next draw, swaps the frame's layout weight for this fixed height, so later
        // visibility changes in the parent do not resize it through its weight.
        frameLayout.viewTreeObserver.addOnPreDrawListener(
            ImageHeightFixer(frameLayout, frameLayoutHeight)
        )

        binding.subtitleText.animate()
            .alpha(0f)
            .setStartDelay(3000)
            .setDuration(300)
            .withEndAction {
                binding.subtitleText.visibility = View.GONE
            }
            .start()

        // Only this fade's end action continues the chain; the subtitle fade runs alongside it
        // with the same timing and leads nowhere.
        binding.imageView.animate()
            .alpha(0f)
            .setStartDelay(3000)
            .setDuration(300)
            .withEndAction {
                frameLayout.animate()
                    .translationY(-frameLayout.top.toFloat() - frameLayoutHeight)
                    .setStartDelay(300)
                    .setDuration(700)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .withEndAction {
                        frameLayout.visibility = View.GONE

                        // The subtitle that faded out earlier is reused here and shown again from
                        // alpha 0.
                        binding.subtitleText.apply {
                            visibility = View.VISIBLE
                            alpha = 0f
                            animate()
                                .alpha(1f)
                                .setStartDelay(300)
                                .setDuration(800)
                                .setInterpolator(DecelerateInterpolator(2f))
                                .start()
                        }

                        binding.progressView.apply {
                            visibility = View.VISIBLE
                            alpha = 0f
                            animate()
                                .alpha(1f)
                                .setStartDelay(300)
                                .setDuration(800)
                                .setInterpolator(DecelerateInterpolator(2f))
                                .withEndAction {
                                    binding.firstButton.apply {
                                        visibility = View.VISIBLE
                                        alpha = 0f
                                        animate()
                                            .alpha(1f)
                                            .setStartDelay(700)
                                            .setDuration(800)
                                            .setInterpolator(DecelerateInterpolator(2f))
                                            .withEndAction {
                                                // Reached about 6.9 s after start2 (3000+300, then
                                                // 300+700, 300+800 and 700+800 ms); the second
                                                // button's fade ends at the same moment but triggers
                                                // nothing.
                                                dallaLinViewModel.setToneReady(true)
                                                dallaLinViewModel.tryStart()
                                            }
                                            .start()
                                    }
                                    binding.secondButton.apply {
                                        visibility = View.VISIBLE
                                        alpha = 0f
                                        animate()
                                            .alpha(1f)
                                            .setStartDelay(700)
                                            .setDuration(800)
                                            .setInterpolator(DecelerateInterpolator(2f))
                                            .start()
                                    }
                                }
                                .start()
                        }
                    }
                    .start()
            }
            .start()
    }
}
