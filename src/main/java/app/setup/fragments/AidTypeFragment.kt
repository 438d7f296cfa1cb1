/*
 * Stores the hearing aid type the user picks and moves the setup on, or logs the user out. Picking
 * MDHEARINGCORE opens the orientation instruction activity. Each of the other three types adds a
 * StopInstructionFragment step to the hosting InstructionHost and advances it. Logout runs
 * appModeService.logout(), bound to the host activity up to PAUSE, and opens GetStartedActivity on
 * both success and error. The hosting activity must be an InstructionHost, or the casts throw
 * ClassCastException.
 */
package app.setup.fragments

import android.content.Intent
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.StopAction
import app.di.InjectorHolder
import app.rx.lifecycle.withLifecycle
import app.rx.subscribeCallbacks
import app.setup.SetupMenuFragment
import app.setup.instruction.InstructionHost
import app.sheet.ContextSheetViewModel
import app.viewmodels.UiState.Position
import app.viewmodels.UiState.Size
import app.viewmodels.UiState.Toggle
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.GetStartedActivity
import com.lorlerio.app.activities.setup.general.OrientationInstructionActivity
import com.lorlerio.app.contracts.ActivityLifecycleEvent
import com.lorlerio.core.model.products.MDHEARINGCORE
import com.lorlerio.core.model.products.NEOXSPRO
import com.lorlerio.core.model.products.VOLTMAX
import com.lorlerio.core.model.products.VOLTMAX2

/**
 * Lets the user pick the hearing aid type or log out.
 */
class AidTypeFragment : SetupMenuFragment() {

    /**
     * Unlike the other aid types, MDHEARINGCORE leaves the instruction host flow and starts a
     * separate activity instead of adding a step.
     */
    private fun onMdHearingCoreClick() {
        InjectorHolder.injector.configurationService.setAidType(MDHEARINGCORE)
        openOrientationInstruction()
    }

    /**
     * Stores VOLTMAX, then appends a stop-instruction step built with this fragment's context and
     * moves the host on to it. requireContext throws IllegalStateException if the fragment is
     * detached.
     */
    private fun onVoltMaxClick() {
        InjectorHolder.injector.configurationService.setAidType(VOLTMAX)
        //TODO refactor this
        (activity as InstructionHost).run {
            add(StopInstructionFragment.buildViewModel(requireContext()))
            next()
        }
    }

    /**
     * Same path as onVoltMaxClick; only the stored aid type differs.
     */
    private fun onVoltMax2Click() {
        InjectorHolder.injector.configurationService.setAidType(VOLTMAX2)
        //TODO refactor this
        (activity as InstructionHost).run {
            add(StopInstructionFragment.buildViewModel(requireContext()))
            next()
        }
    }

    /**
     * Same path as onVoltMaxClick, storing NEOXSPRO.
     */
    private fun onNeoxsProClick() {
        InjectorHolder.injector.configurationService.setAidType(NEOXSPRO)
        //TODO refactor this
        (activity as InstructionHost).run {
            add(StopInstructionFragment.buildViewModel(requireContext()))
            next()
        }
    }

    private fun onLogoutClick() {
        logout()
    }

    /**
     * The logout stream is tied through withLifecycle to the host activity with
     * ActivityLifecycleEvent.PAUSE. Its result is handled by the two callbacks below.
     */
    private fun logout() {
        //TODO refactor this
        (activity as InstructionHost)
                .let {
                    InjectorHolder.injector.appModeService.logout().withLifecycle(it, ActivityLifecycleEvent.PAUSE)
                }.subscribeCallbacks(
                        onNext = { onLogoutSuccess(it) },
                        onError = { onLogoutError(it) }
                )
    }

    /**
     * Success and error both call openGetStarted, so the user reaches the get-started screen
     * whatever the logout result.
     */
    private fun onLogoutSuccess(it: Unit) {
        openGetStarted()
    }

    private fun onLogoutError(it: Throwable) {
        openGetStarted()
    }

    private fun openGetStarted() {
        Intent(context, GetStartedActivity::class.java).also {
            context?.startActivity(it)
        }
    }

    /**
     * Puts StopAction.Stop into the extras under StopAction's simple class name, the same key
     * convention the setup fragments use for their arguments.
     */
    private fun openOrientationInstruction() {
        Intent(context, OrientationInstructionActivity::class.java).also {
            it.putExtra(StopAction::class.java.simpleName, StopAction.Stop)
            context?.startActivity(it)
        }
    }

    /**
     * A fixed id that does not depend on the arguments, unlike the orientation fragments.
     */
    override val rootViewId: Int get() {
        return R.id.instruct_select_aid
    }

    /**
     * Calls super first so the base listeners stay in place. Each button is looked up in
     * stateArea's view, and a missing view or button is skipped by the safe calls.
     */
    override fun bindButtonListeners() {
        super.bindButtonListeners()
        binding.stateArea.view?.findViewById<Button>(R.id.btnMdHearingCore)?.setOnClickListener { onMdHearingCoreClick() }
        binding.stateArea.view?.findViewById<Button>(R.id.btnVoltMax)?.setOnClickListener { onVoltMaxClick() }
        binding.stateArea.view?.findViewById<Button>(R.id.btnVoltMax2)?.setOnClickListener { onVoltMax2Click() }
        binding.stateArea.view?.findViewById<Button>(R.id.btnNeoxsPro)?.setOnClickListener { onNeoxsProClick() }
        binding.stateArea.view?.findViewById<Button>(R.id.btnLogout)?.setOnClickListener { onLogoutClick() }
    }

    companion object {

        /**
         * Builds a list of a Toggle title, four Size entries that each pair a label with a button
         * id, and a Position entry for logout. The list is wrapped in a ContextSheetViewModel and
         * stored under ViewModelHelper.bundleKey(). The stopAction argument only supplies the
         * Position entry's action resource.
         */
        fun newInstance(stopAction: StopAction): AidTypeFragment {

            return AidTypeFragment().apply {
                arguments = bundleOf(
                        ViewModelHelper.bundleKey() to listOf(
                                Toggle(R.string.select_aid),
                                Size(R.string.select_aid_neoxspro, R.id.btnNeoxsPro),
                                Size(R.string.select_aid_voltmax2, R.id.btnVoltMax2),
                                Size(R.string.select_aid_voltmax, R.id.btnVoltMax),
                                Size(R.string.select_aid_mdhearingcore, R.id.btnMdHearingCore),
                                Position(R.string.logout, stopAction.actionRes())
                        ).let { ContextSheetViewModel(it) }
                )
            }
        }
    }
}
