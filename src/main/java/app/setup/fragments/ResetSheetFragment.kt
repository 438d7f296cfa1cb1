/*
 * Lets the user open the FAQ link, go back, finish the setup flow, or reset Bluetooth. The next
 * button finishes the flow with true. Reset disables the reset and next buttons and runs
 * resetSweetblue(), bound to this fragment up to PAUSE. On either outcome it records
 * attemptedBtReset(true, false) and finishes the flow with false. The root view id comes from the
 * "ViewID" argument that newInstance fills from titleId.
 */
package app.setup.fragments

import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.hearingaid.HearingAidSetupFlowImpl
import app.rx.lifecycle.withLifecycle
import app.rx.subscribeCallbacks
import app.setup.SetupMenuFragment
import app.sheet.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.app.contracts.LifecycleEvent

class ResetSheetFragment: SetupMenuFragment() {

    /**
     * getInt returns 0 when the key is absent; the elvis only covers a null arguments bundle.
     */
    override val rootViewId: Int get() {
        return arguments?.getInt("ViewID") ?: 0
    }

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    /**
     * No super call is made here, so only these four handlers are attached by this class. A
     * missing view or button is skipped.
     */
    override fun bindButtonListeners() {
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset_faq)?.setOnClickListener { openHelpLink() }
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset_back)?.setOnClickListener { goBack() }
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset_next)?.setOnClickListener { setFlowCompleted() }
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset)?.setOnClickListener { onResetClicked() }
    }


    /**
     * Logs the FAQ event before opening the URL string with ACTION_VIEW. startActivity throws
     * ActivityNotFoundException if no app handles it.
     */
    private fun openHelpLink() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(getString(R.string.hap_menu_support_questions_url))
        startActivity(intent)
    }

    private fun goBack() {
        flowRequest.back()
    }

    private fun setFlowCompleted() {
        HearingAidSetupFlowImpl.finishFlow(this, true)
    }

    /**
     * Disabling the buttons blocks another reset or a finish while this one is pending. They are
     * not re-enabled here, because both outcomes end the flow.
     */
    private fun onResetClicked() {
        // disable the reset buttons
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset)?.isEnabled = false
        binding.stateArea.view?.findViewById<Button>(R.id.btn_reset_next)?.isEnabled = false

        bluetoothProvider.resetSweetblue()
                .withLifecycle(this, LifecycleEvent.PAUSE)
                .subscribeCallbacks(
                        onNext = { onResetSuccess(it) },
                        onError = { onResetError(it) }
                )
    }

    private fun onResetSuccess(it: Unit) {
        markBtResetAttempted()
    }

    private fun onResetError(it: Throwable) {
        markBtResetAttempted()
    }

    /**
     * Success and failure both land here, so a failed reset is recorded the same way and the flow
     * finishes with false.
     */
    private fun markBtResetAttempted() {
        configurationService.attemptedBtReset(true, false)
        HearingAidSetupFlowImpl.finishFlow(this, false)
    }

    companion object {
        /**
         * titleId is stored under "ViewID" and read back as rootViewId.
         */
        fun newInstance(bottomSheetState: ContextSheetViewModel, titleId: Int): ResetSheetFragment {
            return ResetSheetFragment().apply {
                arguments = bundleOf(
                        ViewModelHelper.bundleKey() to bottomSheetState,
                        "ViewID" to titleId
                )
            }
        }
    }
}
