/*
 * Confirmation step: Next shows the progress dialog and asks the view model to fetch a
 * prescription. On success, the host activity runs its notification-permission flow before the
 * step advances. On failure, an error dialog appears, using an orientation-specific message when
 * the configuration service has an orientation. A separate link button logs an analytics event and
 * opens the support URL through a VIEW intent.
 */
package app.fitting.request

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import aid.display.ErrorMappings
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.util.subscribeBy
import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingRequestActivity

class ProFittingConfirmFragment(arguments: Bundle) : ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_profitting_confirm

    override val backgroundRes: Int
        get() = R.drawable.onecare_background_grey

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {}

    override fun initViews() {
        super.initViews()
        initProgressDialog(R.string.request_dealer_connect_title, R.string.request_dealer_connect_subtitle)
        // The safe calls leave a button unwired if the layout lacks it.
        binding.root.findViewById<Button>(R.id.externalLinkButton)?.setOnClickListener(::onLinkClicked)
        binding.root.findViewById<Button>(R.id.nextButton)?.setOnClickListener(::onSubmitClicked)
    }

    private fun openExternalLink() {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        Intent(Intent.ACTION_VIEW).run {
            // The URL comes from a string resource; the system picks whatever app handles the VIEW
            // intent.
            data = Uri.parse(getString(R.string.base_support_url))
            startActivity(this)
        }
    }

    private fun onLinkClicked(view: View) {
        openExternalLink()
    }

    private fun onSubmitClicked(view: View) {
        setProgressVisible(true)

        // The dialog is shown before the request starts, and both result handlers hide it again.
        requestViewModel.fetchPrescription().subscribeBy(onSuccess = this::onSubmitSucceeded, onError = this::onSubmitFailed)
    }

    private fun onSubmitSucceeded(it: Unit) {
        setProgressVisible(false)
        (activity as ProFittingRequestActivity).runWithNotificationPermission {
            goToNextStep()
        }
    }

    private fun goToNextStep() {
        steps.next()
    }

    private fun onSubmitFailed(it: Throwable) {
        setProgressVisible(false)
        showErrorDialog()
    }

    private fun showErrorDialog() {
        // Starts from the generic message, which the orientation mapping's notFoundMessage
        // replaces when an orientation is set. A null message, possible only when detached from a
        // context, shows no dialog.
        var errorMessage = context?.getString(R.string.an_error_has_occurred)
        val orientation = InjectorHolder.injector.configurationService.orientation
        if (orientation != null) {
            errorMessage = getString(ErrorMappings.getOrientationMapping(orientation).notFoundMessage)
        }
        if (errorMessage != null) {
            context?.let { AlertDialog.Builder(it) }?.run {
                // An empty title leaves only the message and the OK button.
                setTitle("")
                setMessage(errorMessage)
                setPositiveButton(R.string.ok) { dialog, which ->
                    dismissDialog(dialog, which)
                }
                show()
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        dialog.cancel()
    }
}
