/*
 * Gives each fragment a ViewModelHelper keyed by a string id that survives saved state: onCreate
 * reuses the id saved under the bundle key or makes a random UUID, and onSaveInstanceState writes
 * it back. getViewModel, setViewModel and the viewModel property go through the helper, and
 * onResume asks it to render. The helper exists only after onCreate, so earlier calls throw.
 */
package app.setup

import android.os.Bundle
import app.base.BaseFragment
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.interfaces.IViewModelFragment
import java.io.Serializable
import java.util.UUID

/**
 * Base class for fragments that require saving state
 */
abstract class ViewModelFragment<T>: BaseFragment(), IViewModelFragment<T> where T : Any, T : Serializable {
    protected lateinit var viewModelHelper: ViewModelHelper

    /**
     * Life cycle methods
     */

    private fun restoreOrCreateId(savedInstanceState: Bundle?): String {
        // A missing bundle or missing key both give a fresh UUID, which starts a new identity.
        return if (savedInstanceState?.getString(ViewModelHelper.ArgKey.bundleKey()) == null) {
            UUID.randomUUID().toString()
        } else {
            savedInstanceState.getString(ViewModelHelper.ArgKey.bundleKey()) ?: UUID.randomUUID().toString()
        }
    }
    override fun onResume() {
        super.onResume()
        viewModelHelper.renderIfAttached()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(ViewModelHelper.ArgKey.bundleKey(), viewModelHelper.bundleIdentifier)
        super.onSaveInstanceState(outState)
    }

    /** The view model in property form, as the screens around the fragment read it. */
    @get:JvmName("viewModelValue")
    val viewModel: T
        get() = getViewModel()

    @Suppress("UNCHECKED_CAST")
    fun getViewModel(): T {
        return this.viewModelHelper.loadViewModel() as T
    }

    fun setViewModel(newViewModel: T) {
        this.viewModelHelper.setViewModel(newViewModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.viewModelHelper = ViewModelHelper(restoreOrCreateId(savedInstanceState), this, this)
    }
}
