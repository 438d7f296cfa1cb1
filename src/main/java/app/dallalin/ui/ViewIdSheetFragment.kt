/*
 * A plain setup sheet with no buttons of its own, which shows the layout root named in its
 * arguments. The factory stores the view model under ViewModelHelper.BUNDLE_KEY and the id under
 * viewIdKey. newInstance only forwards to create.
 */
package app.dallalin.ui

import androidx.core.os.bundleOf
import app.setup.SetupMenuFragment
import sheets.ContextSheetViewModel
import app.viewmodels.ViewModelHelper

class ViewIdSheetFragment : SetupMenuFragment() {
    /**
     * If the arguments or the key are missing, the id is 0.
     */
    override val rootViewId: Int get() = arguments?.getInt(viewIdKey) ?: 0

    // region Factory
    companion object Factory {
        val factory get() = this
        fun newInstance(viewModel: ContextSheetViewModel, menuView: Int) = create(viewModel, menuView)

        /**
         * create and rootViewId both use this one key, so the id written is the id read.
         */
        private val viewIdKey = "ViewID"

        fun create(contextSheetViewModel: ContextSheetViewModel, viewId: Int): ViewIdSheetFragment {
            val intentArgs = bundleOf(
                ViewModelHelper.BUNDLE_KEY to contextSheetViewModel,
                viewIdKey to viewId
            )
            val fragment = ViewIdSheetFragment()
            fragment.arguments = intentArgs
            return fragment
        }
    }
    // endregion
}
