/*
 * Runs password registration: onCreateView inflates the form, then bindViewModels resets the
 * activity-scoped register model, copies in the identity from the activity-scoped magic-link
 * model, binds the form and observes register state. The submit button calls register() only when
 * the passwords match and are valid; each status then drives the host activity's progress spinner,
 * a snackbar or navigation. On Success the model is reset before leaving; on Error, and whenever
 * the view is destroyed, the pending request is cancelled. Every IInjector member forwards to one
 * shared CompositeInjector.
 */
package app.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.R
import app.auth.MagicLinkViewModel
import app.auth.RegisterStatus
import app.auth.RegisterViewModel
import app.databinding.EditFormBinding
import app.di.CompositeInjector
import app.di.InjectorHolder
import app.logging.Logger
import app.ui.base.BaseFragment
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper
import app.auth.MagicLinkViewModelFactory
import app.auth.RegisterViewModelFactory
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.interfaces.IAppModeService
import com.lorlerio.app.interfaces.IBackofficeHeartbeatService
import com.lorlerio.app.interfaces.IConfigurationService
import com.lorlerio.app.interfaces.IHearingAidService
import com.lorlerio.app.interfaces.IHearingAidSetupFlow
import com.lorlerio.app.interfaces.IInjector
import com.lorlerio.app.interfaces.IMeasurementFlow
import com.lorlerio.app.interfaces.IMixpanelAPI
import com.lorlerio.core.interfaces.IAidProgrammingService
import com.lorlerio.core.interfaces.IAppDatabase
import com.lorlerio.core.interfaces.IBackofficeMigrationManager
import com.lorlerio.core.interfaces.IBluetoothAidService
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IBluetoothService
import com.lorlerio.core.interfaces.IHeadphonesService
import com.lorlerio.core.interfaces.IRepositories
import com.lorlerio.core.preferences.ISharedPreferencesService

class RegisterFragment : BaseFragment(), IInjector {

    private lateinit var binding: EditFormBinding
    /**
     * Fetched from the activity's store, so it survives this view; that is why bindViewModels
     * resets it on every view creation.
     */
    private lateinit var registerViewModel: RegisterViewModel

    // delegate all IInjector responsibility to CompositeInjector
    private val injector: CompositeInjector = InjectorHolder.injector

    /**
     * The spinner belongs to the host activity's layout, not this fragment's binding, and is
     * looked up again for every status.
     */
    private fun handleRegisterStatus(status: RegisterStatus) {
        val progressSpinner = requireActivity().findViewById<View>(R.id.progress_spinner_wrapper)

        when (status) {
            // Submitting shows the spinner and the two password statuses hide it, while Success
            // and Error leave its visibility unchanged.
            RegisterStatus.Submitting -> progressSpinner.visibility = View.VISIBLE
            RegisterStatus.PasswordInvalid -> {
                progressSpinner.visibility = View.GONE
                showError(getString(R.string.error_password_minimum))
            }
            RegisterStatus.PasswordsDontMatch -> {
                progressSpinner.visibility = View.GONE
                showError(getString(R.string.error_password_match))
            }
            RegisterStatus.Success -> {
                // Reset is called before navigating, whichever branch follows.
                registerViewModel.reset()

                // Same routing as sign-in: an existing account leads to the dashboard, otherwise
                // to identity confirmation.
                if (InjectorHolder.injector.repositories.customerRepository.hasCustomerAccount()) {
                    // activity?.run skips navigation if the fragment is detached; CLEAR_TASK with
                    // NEW_TASK clears this task so Back cannot return to the form, and the
                    // transition override must follow startActivity.
                    activity?.run {
                        window.allowEnterTransitionOverlap = true
                        startActivity(
                            Intent(this, AidDashboardActivity::class.java)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                        overridePendingTransition(R.anim.no_slide, R.anim.fade_out)
                    }
                } else {
                    launchActivity(Intent(context, ConfirmIdentityByPasswordActivity::class.java))
                }
            }
            RegisterStatus.Error -> {
                // A null error message shows nothing, but cancelRequest still runs.
                registerViewModel.errorMessage.get()?.let {
                    showError(
                        ErrorMessages.messageFor(it, activity)
                    )
                }
                registerViewModel.cancelRequest()
            }
            else -> Logger.log("Got a register status of $status")
        }
    }

    private fun bindViewModels() {
        registerViewModel = ViewModelProvider(
            requireActivity(),
            RegisterViewModelFactory()
        ).get(RegisterViewModel::class.java)

        // Reset precedes the identity copy, so whatever reset clears cannot undo that copy.
        registerViewModel.reset()

        // pull identity current from magic link input field
        val magicLinkModel = ViewModelProvider(
            requireActivity(),
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)

        // A one-time copy: later edits on the magic-link screen do not reach identityInput.
        registerViewModel.identityInput.set(magicLinkModel.identityInput.get())

        binding.formModel = registerViewModel

        with(registerViewModel) {
            // Observed on this view's lifecycle, so the observer goes away with the view.
            state.observe(
                viewLifecycleOwner,
                RegisterObserver { handleRegisterStatus(it) }
            )
        }
    }

    private fun setListeners() {
        binding.saveButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onSubmitClick(view: View) {
        // When the check fails nothing happens here, so this click never calls register() with
        // mismatched or invalid passwords.
        if (registerViewModel.passwordsMatchAndValid()) {
            registerViewModel.register()
        }
    }

    private fun showError(errorString: String) {
        // The inline error view is hidden before the snackbar appears, so the two are not shown
        // together.
        binding.errorView.visibility = View.GONE
        SnackbarHelper.makeWithText(requireView(), errorString, 0).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_register, container, false)
        bindViewModels()
        setListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The model outlives the view, so cancelRequest runs on every view teardown while the
        // model itself remains.
        registerViewModel.cancelRequest()
    }

    /* IInjector ************************************************************************************/

    override val appModeService: IAppModeService
        get() = injector.appModeService

    /**
     * Getters read the captured injector on every access and cache nothing here.
     */
    override val backofficeHeartbeatService: IBackofficeHeartbeatService
        get() = injector.backofficeHeartbeatService

    override val backofficeMigrationManager: IBackofficeMigrationManager
        get() = injector.backofficeMigrationManager

    override val repositories: IRepositories
        get() = injector.repositories

    /**
     * Writes through to the shared injector, changing the flow for every holder of it.
     */
    override var hearingAidSetupFlow: IHearingAidSetupFlow
        set(value) {
            injector.hearingAidSetupFlow = value
        }
        get() = injector.hearingAidSetupFlow

    override val bluetoothService: IBluetoothService
        get() = injector.bluetoothService

    override val bluetoothProvider: IBluetoothProvider
        get() = injector.bluetoothProvider

    override val hearingAidService: IHearingAidService
        get() = injector.hearingAidService

    override val headphonesService: IHeadphonesService
        get() = injector.headphonesService

    override val measurementFlow: IMeasurementFlow
        get() = injector.measurementFlow

    override val appDatabase: IAppDatabase
        get() = injector.appDatabase

    override val configurationService: IConfigurationService
        get() = injector.configurationService

    override val aidService: IBluetoothAidService
        get() = injector.aidService

    override val mixpanelAPI: IMixpanelAPI
        get() = injector.mixpanelAPI

    override val sharedPreferencesService: ISharedPreferencesService
        get() = injector.sharedPreferencesService

    override val aidProgrammingService: IAidProgrammingService
        get() = injector.aidProgrammingService
}
