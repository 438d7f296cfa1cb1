/*
 * Shows the magic-link request form and reacts to the request status of a view model shared with
 * the activity. onCreateView inflates the binding, then wires the view model and the submit
 * button. A click validates the identity and, only if it is valid, asks the view model to request
 * a link. Each status change drives the activity's translucent progress indicator, an error
 * snackbar on the host activity, or a move to the check-inbox screen. When the view is destroyed,
 * cancelRequest is called on the view model.
 */
package app.magiclink

import app.auth.MagicLinkStatus
import app.auth.MagicLinkViewModel
import app.auth.MagicLinkViewModelFactory
import app.databinding.AbstractEditTextBinding
import app.di.CompositeInjector
import app.di.InjectorHolder
import app.logging.Logger
import app.ui.BaseFragment
import app.ui.util.ErrorMessages
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.magiclink.MagicLinkCheckInboxActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkRequestActivity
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

/**
 * Injector members are delegated to the injector that InjectorHolder returns when this fragment is
 * constructed.
 */
class MagicLinkFragment : BaseFragment(), IInjector by InjectorHolder.getInjector() {
    private lateinit var binding: AbstractEditTextBinding
    private lateinit var viewModel: MagicLinkViewModel

    private fun handleStatus(status: MagicLinkStatus) {
        // The indicator is looked up in the host activity, not in this fragment's layout, so the
        // activity's layout must contain it.
        val indicator = requireActivity().findViewById<View>(R.id.translucentProgressIndicator)

        when (status) {
            MagicLinkStatus.Requesting -> {
                // The announcement is skipped when there is no context, but the indicator is shown
                // either way.
                context?.apply { indicator.announceForAccessibility(this.getString(R.string.registrationInProgress)) }
                indicator.visibility = View.VISIBLE
            }
            MagicLinkStatus.IdentityInvalid -> {
                indicator.visibility = View.GONE
                showError(getString(R.string.invalid_identity))
            }
            // The indicator is left as it is; the check-inbox activity is launched on top.
            MagicLinkStatus.RequestSuccess -> {
                startActivity(Intent(activity, MagicLinkCheckInboxActivity::class.java))
            }
            MagicLinkStatus.RequestError -> {
                // When the view model holds no error message, no snackbar appears, but the request
                // is still cancelled and the indicator hidden.
                viewModel.errorMessage.get()?.let {
                    showError(ErrorMessages.messageFor(it, requireActivity()))
                }
                viewModel.cancelRequest()
                indicator.visibility = View.GONE
            }
            else -> {
                // Any other status is only logged, and the indicator stays as it was.
                Logger.log("Got a register status of $status")
            }
        }
    }

    private fun setupViewModel() {
        // Scoped to the activity, so this fragment and its activity share one view model instance,
        // which outlives this view.
        viewModel = ViewModelProvider(
            requireActivity(),
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)
        binding.viewModel = viewModel
        // Called on each view creation, before observing, because the activity-scoped view model
        // keeps its state from earlier views.
        viewModel.reset()
        // The observer is bound to this view's lifecycle, not to the activity's.
        viewModel.state.observe(viewLifecycleOwner, Observer(::handleStatus))
    }

    private fun setupClickListener() {
        binding.submitButton.setOnClickListener { view ->
            if (viewModel.validateIdentity()) {
                viewModel.requestMagicLink()
            }
        }
    }

    /**
     * The cast requires the host to be MagicLinkRequestActivity; any other host throws
     * ClassCastException.
     */
    private fun showError(error: String) {
        (requireActivity() as MagicLinkRequestActivity).showErrorSnackbar(error)
    }

    /**
     * The binding must be inflated first, because setupViewModel and setupClickListener both use
     * it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_magic_link, container, false)
        setupViewModel()
        setupClickListener()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model outlives the view, so the request is cancelled here when the view goes
        // away.
        viewModel.cancelRequest()
    }
}
