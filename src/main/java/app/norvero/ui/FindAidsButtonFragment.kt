/*
 * Shows one primary button whose click calls startSearch on the host activity. The host is cast
 * only when the button is tapped, not when the view is created.
 */
package app.norvero.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity

class FindAidsButtonFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The button is looked up null-safely, so a layout without primaryButton gets no listener
        // instead of crashing.
        val view = inflater.inflate(R.layout.fragment_find_hearing_aids_button, container, false)
        view?.findViewById<Button>(R.id.primaryButton)?.apply {
            // The host is cast on click, so hosting this fragment outside
            // FindMyNorveRoActivity throws ClassCastException on tap.
            setOnClickListener {
                (activity as FindMyNorveRoActivity).startSearch()
            }
        }

        return view
    }

    companion object
}
