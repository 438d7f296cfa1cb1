/*
 * Shows the search signal for the selected ear. onCreateView wires the same left/right orientation
 * controls as the selection screen and tints the speaker icon. The host then calls
 * showActiveProgress to pick which ear's progress bar is visible, and updateSignalLevel to swap
 * the speaker icon and set that bar's progress. Both update methods work through rootView, so they
 * do nothing until the view exists.
 */
package app.norvero.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity
import com.lorlerio.core.model.aids.Orientation
import com.idevicesinc.sweetblue.utils.Percent

class SignalLevelFragment : Fragment() {

    /**
     * Stays null until onCreateView runs. The null-safe calls in the update methods then make them
     * no-ops.
     */
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_signal_level, container, false)
        // The cast throws at view creation if the host is not FindMyNorveRoActivity.
        val activity = activity as FindMyNorveRoActivity
        activity.findViewById<View>(R.id.orientation_left_ray)?.let {
            it.setOnClickListener {
                activity.setCurrentOrientation(Orientation.leftEar)
                activity.startSearch()
            }
        }
        activity.findViewById<View>(R.id.orientation_right_ray)?.let {
            it.setOnClickListener {
                activity.setCurrentOrientation(Orientation.rightEar)
                activity.startSearch()
            }
        }
        // Tinting the speaker icon here also applies to each icon that updateSignalLevel sets
        // later, because setImageDrawable keeps the color filter.
        rootView?.findViewById<ImageView>(R.id.speaker)?.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.md_theme_textColor
            )
        )
        return rootView
    }

    /**
     * Shows the selected ear's bar and hides the other one. A null orientation, or any other
     * value, leaves both bars as they were.
     */
    fun showActiveProgress(selectedOrientation: Orientation?) {
        when (selectedOrientation) {
            Orientation.leftEar -> {
                rootView?.findViewById<ProgressBar>(R.id.progressLeft)?.visibility = View.VISIBLE
                rootView?.findViewById<ProgressBar>(R.id.progressRight)?.visibility = View.GONE
            }

            Orientation.rightEar -> {
                rootView?.findViewById<ProgressBar>(R.id.progressRight)?.visibility = View.VISIBLE
                rootView?.findViewById<ProgressBar>(R.id.progressLeft)?.visibility = View.GONE
            }

            else -> {}
        }
    }

    /**
     * The icon swap needs an attached context, but the progress update does not. With a null
     * orientation only the icon changes. For example, leftEar with 50 percent selects the medium
     * icon and sets progressLeft to 50.
     */
    fun updateSignalLevel(selectedOrientation: Orientation?, percent: Percent) {
        context?.let {
            // Buckets: below 33 shows low, 33 to 65 shows medium, and 66 or more shows full. For
            // example, 32 shows low, 33 shows medium, 65 shows medium and 66 shows full.
            if (percent.toInt() < 33) {
                rootView?.findViewById<ImageView>(R.id.speaker)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.low
                    )
                )
            } else if (percent.toInt() in 33 until 66) {
                rootView?.findViewById<ImageView>(R.id.speaker)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.medium
                    )
                )
            } else {
                rootView?.findViewById<ImageView>(R.id.speaker)?.setImageDrawable(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.full
                    )
                )
            }

        }
        // The raw percentage goes straight into the bar, so this assumes the bars use the
        // ProgressBar default max of 100.
        when (selectedOrientation) {
            Orientation.leftEar -> {
                rootView?.findViewById<ProgressBar>(R.id.progressLeft)?.progress = percent.toInt()
            }

            Orientation.rightEar -> {
                rootView?.findViewById<ProgressBar>(R.id.progressRight)?.progress = percent.toInt()
            }

            else -> {}
        }
    }

    companion object
}
