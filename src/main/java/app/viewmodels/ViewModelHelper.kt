/*
 * Stores a fragment's Serializable view model in the fragment's arguments Bundle under
 * bundleIdentifier and hands it to the fragment's renderViewForCurrentState on the UI thread.
 * setViewModel writes the value and then calls renderIfAttached. renderIfAttached reads it back
 * and renders only when the fragment has both a context and an activity.
 */
package app.viewmodels

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorlerio.app.interfaces.IViewModelFragment
import java.io.Serializable

class ViewModelHelper(val bundleIdentifier: String, private val fragment: Fragment, private val viewModelFragment: IViewModelFragment<*>) {
    fun loadViewModel(): Serializable {
        val args = fragment.arguments

        // An absent key and a key mapped to null both count as unset and throw.
        if (args == null || !args.containsKey(bundleIdentifier) || args.getSerializable(bundleIdentifier) == null) {
            throw NullPointerException("Trying to get a ViewModel before it was set!")
        }

        return args.getSerializable(bundleIdentifier)!!
    }

    fun setViewModel(newViewModel: Serializable) {
        // An existing arguments Bundle is written to in place, and a new one is assigned only when
        // there was none.
        val bundle = (fragment.arguments ?: Bundle())

        if (fragment.arguments == null) {
            fragment.arguments = bundle
        }

        bundle.putSerializable(bundleIdentifier, newViewModel)

        renderIfAttached()
    }

    fun renderIfAttached() {
        // Before the fragment is attached nothing renders. A later call to renderIfAttached reads
        // whatever value is stored then.
        if (fragment.context != null) {
            loadViewModel().let { viewModel ->
                fragment.activity?.runOnUiThread {
                    renderViewModel(this@ViewModelHelper, viewModel)
                }
            }
        }
    }

    object ArgKey {
        /**
         * Inside ArgKey, bundleKey names the companion property, so argKey() returns BUNDLE_KEY
         * while bundleKey() returns beforeOnCreateKey.
         */
        fun argKey() = bundleKey
        fun bundleKey() = beforeOnCreateKey
    }

    companion object {
        val bundleKey: String
            get() = BUNDLE_KEY
        fun bundleKey() = bundleKey
        fun argKey() = bundleKey
        fun argumentsKey() = bundleKey
        const val BUNDLE_KEY = "VIEWMODEL_BUNDLE_KEY"
        val FILE_NAME: String
            get() = BUNDLE_KEY
        val bundleIdentifier: String
            get() = BUNDLE_KEY

        private const val BEFORE_ON_CREATE_KEY = "VIEWMODEL_BEFORE_ONCREATE"
        val beforeOnCreateKey: String
            get() = BEFORE_ON_CREATE_KEY

        private fun renderViewModel(helper: ViewModelHelper, viewModel: Serializable) {
            // The cast is unchecked, so a stored value of the wrong type fails only once the
            // fragment's renderViewForCurrentState uses it.
            @Suppress("UNCHECKED_CAST")
            (helper.viewModelFragment as IViewModelFragment<Serializable>).renderViewForCurrentState(viewModel)
        }
    }
}
