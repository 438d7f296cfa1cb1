/*
 * Shows a progress screen whose header is either visible with a tinted spinner or hidden, chosen
 * by a flag kept in the fragment arguments. The constructor writes the flag and onCreateView reads
 * it back through requireArguments.
 */
package app.ui

import com.lorlerio.app.R

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment

class ProgressFragment(progressEnabled: Boolean = false): Fragment() {
    // Kept in the arguments, so a fragment the system recreates shows the same header.
    private val progressEnabled get() = requireArguments().getBoolean(PROGRESS_ENABLED)

    /**
     * Runs for every construction, including the no-argument one that the default value allows.
     */
    init {
        arguments = bundleOf(PROGRESS_ENABLED to progressEnabled)
    }

    companion object {
        private const val PROGRESS_ENABLED = "progressEnabled"

        fun create(progressEnabled: Boolean) = newInstance(progressEnabled)

        fun newInstance(progressEnabled: Boolean) : ProgressFragment {
            return ProgressFragment(progressEnabled)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_progress, container, false)
        // Looked up once because both branches change its visibility.
        val progressHeader = view?.findViewById<View>(R.id.fragment_progress_header)

        if (progressEnabled) {
            context?.also { context ->
                progressHeader?.visibility = View.VISIBLE
                // SRC_IN keeps the spinner's shape and replaces its color with the accent color.
                view?.findViewById<ProgressBar?>(R.id.fragment_progress_spinner)?.indeterminateDrawable?.setColorFilter(
                        ContextCompat.getColor(context, R.color.truelevel_red),
                        PorterDuff.Mode.SRC_IN)
            }
        } else {
            // INVISIBLE keeps the header's space in the layout, unlike GONE.
            progressHeader?.visibility = View.INVISIBLE
        }
        return view
    }
}
