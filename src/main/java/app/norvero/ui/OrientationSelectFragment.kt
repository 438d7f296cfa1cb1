/*
 * Wires the left and right orientation controls so that a tap stores the chosen ear on the host
 * FindMyNorveRoActivity and then starts the search. setCurrentOrientation always runs before
 * startSearch.
 */
package app.norvero.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity
import com.lorlerio.core.model.aids.Orientation

class OrientationSelectFragment : Fragment() {

    /**
     * Keeps the inflated view, which onCreateView returns.
     */
    private var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_orientation_select, container, false)
        // The cast throws at view creation if the host is not FindMyNorveRoActivity.
        val activity = activity as FindMyNorveRoActivity
        // The controls are looked up on the host activity, not on rootView; a control that isn't
        // found is skipped and gets no listener.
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

        return rootView
    }

    companion object
}
