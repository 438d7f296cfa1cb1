/*
 * Lets the customer deactivate their account after a confirmation dialog. Confirming shows the
 * header layout, then runs the repository's deactivate call followed by the app mode service's
 * logout, as one observable chain bound to the PAUSE lifecycle event. Completion logs
 * AccountDeactivated and calls finishActivity. An error hides the header again, logs an analytics
 * error event and shows a generic snackbar. The close text, the keep-account text and the dialog's
 * cancel button all just call finishActivity.
 */
package com.lorlerio.app.activities.settings

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lorlerio.app.R
import app.home.HomeActivity
import app.analytics.AnalyticsEvent
import app.databinding.ScrollFormBinding
import app.di.InjectorHolder
import extensions.ErrorFormatter
import extensions.subscribeWithHandlers
import lifecycle.LifecycleEvent
import lifecyclebinding.LifecycleBinding
import app.ui.util.SnackbarHelper
import com.lorlerio.core.errors.ApiError
import retrofit2.adapter.rxjava.HttpException
import rx.Observable

class DeactivateAccountActivity : HomeActivity() {

    private lateinit var binding: ScrollFormBinding

    private fun setupListeners() {
        binding.titleText.setOnClickListener(::onCloseClicked)
        binding.bodyText.setOnClickListener(::onKeepAccountClicked)
        binding.actionButton.setOnClickListener(::showDeactivateConfirm)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScrollFormBinding.inflate((layoutInflater))
        setContentView(binding.root)
        applyTopInsets(binding.root)
        setupListeners()
    }

    /**
     * Close activity on click
     */
    private fun onCloseClicked(view: View) {
        finishActivity()
    }

    /**
     * Keep the account if clicked
     */
    private fun onKeepAccountClicked(view: View) {
        finishActivity()
    }

    /**
     * Deactivation process after showing popup & clicking yes on pop-up
     */
    private fun deactivateAccount() {
        // flatMap subscribes to logout only after deactivate emits, once per emitted item. If
        // deactivate completes without emitting, logout is not called and completion still fires.
        var disp = buildDeactivateObservable()
        disp = disp.flatMap { logoutObservable() }
        // onError covers a failure in either call. A logout that fails after a successful
        // deactivation also lands in handleDeactivateError.
        LifecycleBinding.bind(disp, this, LifecycleEvent.PAUSE).subscribeWithHandlers(
            onError = ::handleDeactivateError,
            onCompleted = ::onDeactivateSuccess,
        )
    }

    private fun showDeactivateConfirm(view: View) {
        // create() is used instead of show() so the dialog's window exists and its background can
        // be set to red before the dialog appears.
        val dialog: Dialog = AlertDialog.Builder(this).run {
            setTitle(R.string.delete_account_title)
            setMessage(R.string.delete_account_message)
            setPositiveButton(R.string.simple_delete_text, ::onConfirmDeactivate)
            setNegativeButton(R.string.simple_cancel_text, ::onCancelDeactivate)
            create()
        }
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.RED))
        dialog.show()
    }

    /**
     * Get the customer repository and call deactivate of the current customer logged in
     */
    private fun buildDeactivateObservable(): Observable<*> {
        // Deactivates whichever customer the repository currently reports as signed in.
        val customerRepository = InjectorHolder.injector.repositories.customerRepository
        return customerRepository.deactivate(customerRepository.currentCustomer())
    }

    private fun onConfirmDeactivate(dialog: DialogInterface, i: Int) {
        // The header layout is shown when the request starts and hidden again only on error.
        binding.headerLayout.visibility = View.VISIBLE
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.DeactivateAccountButtonPressed)

        deactivateAccount()
    }

    private fun onCancelDeactivate(dialog: DialogInterface, i: Int) {
        // Cancelling also leaves the screen, not just the dialog.
        dialog.cancel()
        finishActivity()
    }

    private fun logoutObservable(): Observable<*> {
        return InjectorHolder.injector.appModeService.logout()
    }

    // ERROR
    private fun handleDeactivateError(it: Throwable) {
        binding.headerLayout.visibility = View.GONE
        showErrorSnackbar(it)
    }

    private fun onDeactivateSuccess() {
        InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.AccountDeactivated)
        finishActivity()
    }

    private fun showErrorSnackbar(t: Throwable) {
        // An HttpException is converted to an ApiError for formatting; any other throwable is
        // formatted as it is.
        val displayError = if (t is HttpException) ApiError.from(t) else t
        // The reported file and line come from the top frame of the original throwable, not from
        // the converted error.
        val location = t.stackTrace[0]
        InjectorHolder.injector.mixpanelAPI.logEvent(
            AnalyticsEvent.ErrorEvent.DeactivateAccountError(
                displayError = ErrorFormatter.format(displayError),
                fileName = location?.fileName,
                lineNumber = location?.lineNumber,
            ),
        )

        // The snackbar is anchored on the first child of the content view. It always shows the
        // generic unknown-error text, whatever the error was.
        val container = findViewById<View>(android.R.id.content) as? ViewGroup
        val snackBar = SnackbarHelper.makeWithText(
            container?.getChildAt(0) as View,
            getString(R.string.unknown_error_message),
            0,
        )
        snackBar.show()
    }
}
