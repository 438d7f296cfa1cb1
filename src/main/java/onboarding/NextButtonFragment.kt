/*
 * Shows a setup sheet with a message chosen by the caller and a single Next button that calls
 * flowRequest.next(). The factory builds a ContextSheetViewModel from three states: the message,
 * the Next label tied to setup_next_button, and an empty state. It stores this in the arguments
 * under ViewModelHelper.argKey().
 */
package onboarding

import com.lorlerio.app.R

import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.setup.SetupMenuFragment
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.UiState
import app.viewmodels.ViewModelHelper
import android.view.View
import android.widget.Button

/**
 * Allow for the display of a message, and a next button.
 */
class NextButtonFragment : SetupMenuFragment() {

    override val rootViewId = R.id.setup_next_button_screen

    private fun onNextClicked(view: View) {
        flowRequest.next()
    }

    override fun bindButtonListeners() {
        // The id bound here must match the id given to the Size state in create, or the button
        // gets no listener.
        ui.sheet.view?.findViewById<Button>(R.id.setup_next_button)?.setOnClickListener(::onNextClicked)
    }

    companion object NextButtonFragmentFactory {
        /**
         * messageId must be a string resource, and it becomes the Toggle state shown as the
         * sheet's message.
         */
        fun create(@StringRes messageId: Int): NextButtonFragment {
            val fragment = NextButtonFragment()
            val key = ViewModelHelper.argKey()
            val value = ContextSheetViewModel(listOf(
                    UiState.Toggle(messageId),
                    UiState.Size(R.string.setup_next, R.id.setup_next_button),
                    UiState.Empty()
            ))
            fragment.arguments = bundleOf(key to value)
            return fragment
        }
    }
}
