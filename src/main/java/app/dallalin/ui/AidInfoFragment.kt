/*
 * Shows an information sheet whose layout and web address are fixed when it is built. One button
 * opens the address with a view intent and another opens the aid dashboard. newInstance puts the
 * layout id and url into arguments and also sets the url field. The field does not survive when
 * the system rebuilds the fragment from its arguments, so the click handler falls back to the
 * "Url" argument. Listeners are bound again after every render, because rendering goes through the
 * base class first.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.core.os.bundleOf
import app.setup.SetupMenuFragment
import app.viewmodels.ViewModelHelper
import app.viewmodels.setup.general.ContextSheetViewModel
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity

class AidInfoFragment : SetupMenuFragment() {

    companion object {
        /**
         * The layout id goes into arguments under "ViewID" and is read back by rootViewId. The url
         * is held in a field and also kept in arguments under "Url".
         */
        fun newInstance(
            contextSheetViewModel: ContextSheetViewModel,
            layoutId: Int,
            url: String?
        ): AidInfoFragment {
            val fragment =
                AidInfoFragment().apply {
                    setUrl(url)
                    arguments = bundleOf(
                        ViewModelHelper.bundleKey to contextSheetViewModel,
                        "ViewID" to layoutId,
                        "Url" to url
                    )
                }
            return fragment
        }
    }

    private var url: String? = null

    /**
     * Without arguments this gives 0, so the base class gets no real layout id until newInstance
     * has run.
     */
    override val rootViewId: Int
        get() = arguments?.getInt("ViewID") ?: 0

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    /**
     * Sets only the field; the "Url" argument is left as it is.
     */
    fun setUrl(url: String?) {
        this.url = url
    }

    override fun bindButtonListeners() {
        binding.fragment.view?.findViewById<Button>(R.id.button_left)
            ?.setOnClickListener { onUrlClicked() }

        binding.fragment.view?.findViewById<Button>(2131230957)
            ?.setOnClickListener { onDashboardClicked() }
    }

    private fun onDashboardClicked() {
        activity?.let { it.startActivity(Intent(activity, AidDashboardActivity::class.java)) }
    }

    private fun onUrlClicked() {
        startActivity(Intent().apply {
            action = Intent.ACTION_VIEW
            // The field is read first and the argument second. A rebuilt fragment, whose field
            // starts as null again, therefore still opens the address it was created with.
            data = Uri.parse((url ?: arguments?.getString("Url")).orEmpty())
        })
    }
}
