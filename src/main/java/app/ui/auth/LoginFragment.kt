/*
 * Drives password sign-in: onCreateView inflates the layout, then bindViewModels copies the
 * identity from the activity-scoped magic-link model into the activity-scoped login model, and
 * setListeners wires the buttons and observes login state; that order matters because each step
 * uses what the one before it set. A valid login click stores a device token built from the
 * identity and calls login(), and each status that comes back announces progress, navigates
 * onward, shows a snackbar or is only logged. Every IInjector member forwards to one shared
 * CompositeInjector.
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
import app.analytics.AnalyticsEvent
import app.auth.LoginStatus
import app.auth.LoginViewModel
import app.auth.MagicLinkViewModel
import app.databinding.EditorBinding
import app.di.CompositeInjector
import app.di.InjectorHolder
import app.factory.DeviceFactoryHost
import app.logging.Logger
import app.ui.base.BaseFragment
import app.ui.util.ErrorMessages
import app.ui.util.SnackbarHelper
import app.auth.LoginViewModelFactory
import app.auth.MagicLinkViewModelFactory
import com.lorlerio.app.activities.customer.passwordauth.ConfirmIdentityByPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.ForgotPasswordActivity
import com.lorlerio.app.activities.customer.passwordauth.RegisterByPasswordActivity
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

class LoginFragment : BaseFragment(), IInjector {

    private lateinit var binding: EditorBinding
    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this view and is the same
     * instance any other activity-scoped lookup of LoginViewModel returns.
     */
    private lateinit var loginViewModel: LoginViewModel

    // delegate all IInjector responsibility to CompositeInjector
    private val injector: CompositeInjector = InjectorHolder.injector

    /**
     * Only Submitting, Success and Error cause UI work; any other status is just logged.
     */
    private fun handleLoginStatus(status: LoginStatus) {
        when (status) {
            // The announcement text needs the activity, so nothing is announced while the fragment
            // is detached.
            LoginStatus.Submitting -> activity?.let {
                requireView().announceForAccessibility(
                    it.getString(R.string.signing_in)
                )
            }
            LoginStatus.Success -> {
                // With an existing customer account the user goes to the dashboard; without one,
                // to identity confirmation.
                if (InjectorHolder.injector.repositories.customerRepository.hasCustomerAccount()) {
                    with(requireActivity()) {
                        window.allowEnterTransitionOverlap = true
                        // NEW_TASK plus CLEAR_TASK finishes every activity in the current task, so
                        // Back from the dashboard cannot reach this screen;
                        // overridePendingTransition must follow startActivity to apply to this
                        // switch.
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
            LoginStatus.Error -> {
                // The error is read when the status arrives; if it is null, no message is shown.
                loginViewModel.error.get()?.let {
                    showError(ErrorMessages.messageFor(it, requireContext()))
                }
            }
            else -> Logger.log("Got a login status of $status")
        }
    }

    /**
     * Both models come from the activity's store, which is how the identity typed on the
     * magic-link screen reaches this one.
     */
    private fun bindViewModels() {
        loginViewModel = ViewModelProvider(
            requireActivity(),
            LoginViewModelFactory()
        ).get(LoginViewModel::class.java)

        // pull identity current from magic link input field
        val magicLinkModel = ViewModelProvider(
            requireActivity(),
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)
        // A one-time copy: later edits in the magic-link model do not reach identityKey.
        loginViewModel.identityKey.set(magicLinkModel.identityInput.get())

        binding.viewModel = loginViewModel
    }

    private fun setListeners() {
        binding.deleteButton.setOnClickListener { onLoginClick(it) }
        binding.cancelButton.setOnClickListener { onRegisterClick(it) }
        binding.saveButton.setOnClickListener { onForgotPasswordClick(it) }

        with(loginViewModel) {
            // Tied to this view's lifecycle rather than the activity's.
            state.observe(
                viewLifecycleOwner,
                LoginObserver { handleLoginStatus(it) }
            )
        }
    }

    /**
     * Validation comes first; on invalid input only a snackbar appears, and neither the token nor
     * login() is touched.
     */
    private fun onLoginClick(view: View) {
        if (!loginViewModel.isInputValid) {
            SnackbarHelper.makeWithText(
                view = activity?.run {
                    // Anchored to the first child of the activity's content frame rather than to
                    // this fragment's view.
                    val content = findViewById<View>(android.R.id.content)
                    val rootView = content as? ViewGroup
                    rootView?.getChildAt(0)
                } as View,
                text = getString(R.string.error_invalid_input),
                duration = 0
            ).show()
            return
        }

        // The token is stored before login() runs, so the model already holds it; a null identity
        // key is replaced by the fixed literal shown.
        loginViewModel.accessTokenName.set(
            DeviceFactoryHost.instance.buildAndroidToken(
                loginViewModel.identityKey.get() ?: "<missing>"
            )
        )

        loginViewModel.login()
    }

    private fun onRegisterClick(view: View) {
        launchActivity(Intent(context, RegisterByPasswordActivity::class.java))
    }

    private fun onForgotPasswordClick(view: View) {
        // mixpanelAPI is this fragment's own IInjector property, so the event goes through the
        // shared injector.
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.EmailForgotPassword)
        var myIntent: Intent = Intent(activity, ForgotPasswordActivity::class.java)
        // Started from the host activity, so the result for this request arrives in the activity's
        // onActivityResult, not in this fragment.
        requireActivity().startActivityForResult(myIntent, 1)
    }

    private fun showError(errorString: String) {
        SnackbarHelper.makeWithText(view as View, errorString, 0).show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false)
        bindViewModels()
        setListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The model outlives the view, so unsubscribeAll runs on every view teardown while the
        // model itself remains.
        loginViewModel.unsubscribeAll()
    }

    /* IInjector ************************************************************************************/

    override val appModeService: IAppModeService
        get() = injector.appModeService

    /**
     * Each getter reads the injector captured at construction on every access; nothing is cached
     * in the fragment.
     */
    override val backofficeHeartbeatService: IBackofficeHeartbeatService
        get() = injector.backofficeHeartbeatService

    override val backofficeMigrationManager: IBackofficeMigrationManager
        get() = injector.backofficeMigrationManager

    override val repositories: IRepositories
        get() = injector.repositories

    /**
     * The setter writes through, so a flow assigned here is what every other user of that injector
     * reads.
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
