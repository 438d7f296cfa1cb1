/*
 * Shows the sheet where the user either goes on or practises again. Both create and newInstance
 * build it with the reset model. The main button advances the setup flow. On test devices a long
 * press also puts a developer quick-test flag on the host activity's intent before advancing.
 * Practice again logs an analytics event, clears the shared DallaLin repository and opens
 * PracticeActivity. Listeners are bound again after every render.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.analytics.AnalyticsEvent
import app.screens2.SessionStore.Factory
import app.setup.SetupMenuFragment
import app.state.EmulatorDetector
import app.viewmodels.ViewModelHelper
import app.viewmodels.setup.general.ContextSheetViewModel
import com.lorlerio.app.activities.profile.practice.PracticeActivity
import com.lorlerio.core.model.dallalin.DallaLinRepository

class DallaLinMenuFragment : SetupMenuFragment() {


    companion object {

        fun create() = newInstance()

        fun newInstance(): DallaLinMenuFragment {
            return DallaLinMenuFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(
                        ViewModelHelper.bundleKey,
                        Factory.resetModel()
                    )
                }
            }
        }
    }

    override val rootViewId: Int
        get() = R.id.fragment_dallalin_menu

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)
        bindButtonListeners()
    }

    override fun bindButtonListeners() {
        // Main
        val primaryButton = binding.fragment.view?.findViewById<Button>(R.id.button_main)
        primaryButton?.setOnClickListener { onNextClicked() }
        // The long-press listener is added only when EmulatorDetector reports a test device, so
        // other devices get the normal click alone.
        if (EmulatorDetector.isTestDevice() && primaryButton != null) {
            primaryButton.setOnLongClickListener {

                onDeveloperLongClicked()
            }
        }

        // Practice again
        binding.fragment.view?.findViewById<Button>(R.id.button_primary)
            ?.setOnClickListener { onResetClicked() }
    }

    private fun onNextClicked() {
        flowRequest.next()
    }

    private fun onDeveloperLongClicked(): Boolean {

        // The flag is put on the activity's own intent, where later steps reading that intent can
        // see it.
        activity?.intent?.putExtra("developerModeQuickTest", true)

        flowRequest.next()
        // Returning true consumes the long press, so Android does not also deliver a normal click,
        // which would call next a second time.
        return true
    }

    private fun onResetClicked() {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.PracticeAgain)
        // The repository is cleared before PracticeActivity starts, so the new practice begins
        // with no stored data. This fragment's activity stays open.
        DallaLinRepository.repository.clear()
        startActivity(Intent(requireContext(), PracticeActivity::class.java))
    }
}
