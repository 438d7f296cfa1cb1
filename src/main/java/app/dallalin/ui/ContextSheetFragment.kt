/*
 * A setup-menu sheet that shows whichever layout root its arguments name and wires three buttons:
 * one opens the FAQ address in an outside viewer, one steps the flow back, and one finishes the
 * hosting activity. The factory packs the view model under ViewModelHelper.BUNDLE_KEY and the root
 * id under "ViewID", and rootViewId reads that id back. After each render by the parent, the
 * buttons are looked up again and their listeners attached.
 */
package app.dallalin.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.setup.SetupMenuFragment
import sheets.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R

// Sheet whose root view id comes from the arguments; offers the FAQ link, back and close.
class ContextSheetFragment : SetupMenuFragment() {
    /**
     * A missing arguments bundle or a missing "ViewID" key both give 0.
     */
    override val rootViewId: Int get() = arguments?.getInt("ViewID") ?: 0

    private fun onOpenWebsiteClicked(view: View) {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        val i = Intent(Intent.ACTION_VIEW)
        // The address comes from a string resource, and ACTION_VIEW leaves it to the system to
        // pick an app that handles it.
        i.data = Uri.parse(getString(R.string.faqURL))
        startActivity(i)
    }

    private fun onBackClicked(view: View) {
        flowRequest.back.invoke()
    }

    private fun onCloseClicked(view: View) {
        activity?.finish()
    }

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        // Listeners are attached only after the parent has rendered, so the lookups find the
        // buttons that exist in the rendered view.
        bindButtonListeners()
    }

    override fun bindButtonListeners() {
        // Each lookup is null-safe, so if the view or a button is absent, that listener is skipped
        // without an error.
        binding.fragment.view?.findViewById<Button>(R.id.openButton)?.setOnClickListener { onOpenWebsiteClicked(it) }
        binding.fragment.view?.findViewById<Button>(R.id.previousButton)?.setOnClickListener { onBackClicked(it) }
        binding.fragment.view?.findViewById<Button>(R.id.closeButton)?.setOnClickListener { onCloseClicked(it) }
    }

    // region Factory
    companion object Factory {
        fun create(contextSheetViewModel: ContextSheetViewModel, viewId: Int): ContextSheetFragment {
            val fragment = ContextSheetFragment()
            fragment.arguments = bundleOf(
                ViewModelHelper.BUNDLE_KEY to contextSheetViewModel,
                "ViewID" to viewId
            )
            return fragment
        }

        /** This factory as app.screens2.ScreenFactory reaches it, with the argument names it gives. */
        val factory get() = ScreenFactoryForm
    }

    object ScreenFactoryForm {
        /**
         * The second argument, named iconRes here, is passed straight through as the sheet's root
         * view id.
         */
        fun create(model: ContextSheetViewModel, iconRes: Int) = Factory.create(model, iconRes)
    }
    // endregion
}
