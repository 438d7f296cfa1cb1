/*
 * Inflates the placeholder layout as an empty fragment; both factory functions return a new
 * instance.
 */
package app.magiclink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorlerio.app.R

class PlaceholderFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.placeholder, container, false)
    }

    companion object Factory {
        /**
         * Delegates to newInstance, so both names produce identical fragments.
         */
        fun create() = newInstance()

        fun newInstance(): PlaceholderFragment {
            return PlaceholderFragment()
        }
    }
}
