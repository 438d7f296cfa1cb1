/*
 * Hosts a context sheet whose buttons, looked up by id in the rendered sheet view, lead to flow
 * navigation, exit, setup or measurement cancellation, a help page and detail screens.
 * onCreateView gives the root the subclass's rootViewId and restores the view model from the
 * arguments when one is present. Each render draws the sheet and then binds the listeners again,
 * so buttons in the newly drawn sheet respond. The class also meets IInjector by forwarding every
 * dependency to the shared injector, read from it on each access.
 */
package app.setup

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.R
import app.databinding.ContextSheetBinding
import app.analytics.AnalyticsEvent
import app.analytics.StopAction
import app.di.CompositeInjector
import app.di.InjectorHolder
import app.hearingaid.HearingAidSetupFlowImpl
import app.viewmodels.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.profile.preparation.PreparationCheckAmbientSoundIntroActivity
import com.lorlerio.app.activities.profile.result.CustomerEditDetailsActivity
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
 * Context sheet fragment that wires the sheet's buttons to the flow actions
 */
abstract class SetupMenuFragment: FlowFragment<ContextSheetViewModel>(), IInjector {
    /**
     * Set only between onCreateView and onDestroyView; requireBinding and binding throw outside
     * that window.
     */
    private var _binding: ContextSheetBinding? = null
    private val requireBinding get() = _binding!!
    /**
     * The sheet's binding; subclasses reach the rendered sheet as binding.contextSheet.view.
     */
    protected val binding: ContextSheetBinding get() = requireBinding
    /**
     * These alias names and ui all resolve to the same contextSheet.
     */
    protected val ContextSheetBinding.fragment get() = contextSheet
    protected val ContextSheetBinding.content get() = contextSheet
    protected val ContextSheetBinding.stateArea get() = contextSheet
    protected val ContextSheetBinding.sheet get() = contextSheet
    protected val ContextSheetBinding.infoSlot get() = contextSheet
    protected val ui: ContextSheetBinding get() = binding
    /**
     * Read once, when the fragment object is constructed; this fragment keeps that injector even
     * if InjectorHolder.injector is replaced later.
     */
    private val component: CompositeInjector = InjectorHolder.injector
    /**
     * Each subclass supplies it, and onCreateView assigns it to the root view.
     */
    abstract val rootViewId: Int

    /**
     * Helper
     */
    private fun showExitDialog() {
        // With no activity the builder is null, every call below is skipped, and no dialog
        // appears.
        val builder = activity?.let { AlertDialog.Builder(it) }
        builder?.setTitle(R.string.cancel_profile_check)
        builder?.setMessage(R.string.cancel_profile_check_description)
        builder?.setPositiveButton(2131755427, this::onExitConfirmed)
        builder?.setNegativeButton(2131755407, this::onExitCancelled)
        builder?.show()
    }

    /**
     * Event handlers
     */
    private fun onExitConfirmed(di: DialogInterface, i: Int) {
        // Logs the stop, then opens the dashboard with resetActivity set; FLAG_ACTIVITY_CLEAR_TOP
        // closes the activities above an existing dashboard in the task instead of stacking a new
        // one on top.
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileStopped)
        val intent = Intent(context, AidDashboardActivity::class.java)
        intent.putExtra("resetActivity", true)
        activity?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    private fun onExitCancelled(di: DialogInterface, i: Int) {
        // Only dismisses the dialog, leaving the flow where it was.
        di.cancel()
    }

    private fun openWebsite(v: View) {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportFaq)
        val browserIntent = Intent(Intent.ACTION_VIEW)
        // The FAQ address comes from a string resource and opens in whichever app handles
        // ACTION_VIEW.
        browserIntent.data = Uri.parse(getString(R.string.link_faq))
        startActivity(browserIntent)
    }

    private fun onNextClicked(v: View) {
        flowRequest.next()
    }

    private fun onInfoClicked(v: View) {
        HearingAidSetupFlowImpl.start(this, true)
    }

    private fun cancelSetupFlow(v: View) {
        // Gives this fragment and StopAction.Stop to the shared setup flow's cancellation handler.
        this.hearingAidSetupFlow?.cancellationHandler(this, StopAction.Stop)
    }
    private fun onExitClicked(v: View) {
        showExitDialog()
    }
    private fun onBackClicked(v: View) {
        flowRequest.back()
    }
    private fun cancelMeasurement(v: View) {
        // Gives this fragment to the shared measurement flow's cancellation handler.
        measurementFlow.cancellationHandler(this)
    }
    private fun openCustomerDetails(v: View) {
        mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HearingProfileCachedUsed)
        context?.startActivity(Intent(context, CustomerEditDetailsActivity::class.java))
    }
    private fun openAmbientSoundIntro(v: View) {
        context?.startActivity(Intent(context, PreparationCheckAmbientSoundIntroActivity::class.java))
    }

    /**
     * Lifecycle
     */
    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        // The sheet is rendered first, so the button lookups in bindButtonListeners search the
        // newly drawn view.
        requireBinding.contextSheet.render(viewModel)
        this.bindButtonListeners()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ContextSheetBinding.inflate(inflater, container, false)
        val currentLayout: View = requireBinding.root
        // The subclass's id replaces whatever id the inflated root had.
        currentLayout.id = rootViewId
        // Without arguments or a stored view model nothing is set here.
        arguments?.let { bundle ->
            bundle.getSerializable(ViewModelHelper.ArgKey.argKey())?.let {
                setViewModel(it as ContextSheetViewModel)
            }
        }
        return currentLayout
    }

    /** The fragment's context, null once it is detached. */
    fun currentContext() = context

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * A missing sheet view or a button id absent from the sheet is skipped silently, and each call
     * replaces a button's earlier listener. Subclasses can override it to wire the sheet
     * differently.
     */
    open fun bindButtonListeners() {
        // web_button
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.web_button)?.setOnClickListener(this::openWebsite)
        // next_button
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.next_button)?.setOnClickListener(this::onNextClicked)
        // info_button
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.info_button)?.setOnClickListener(this::onInfoClicked)
        // cancel_button_setup
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.cancel_button_setup)?.setOnClickListener(this::cancelSetupFlow)
        // exit_button
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.exit_button)?.setOnClickListener(this::onExitClicked)
        // back_button
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.back_button)?.setOnClickListener(this::onBackClicked)
        // cancel_button_measurement
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.cancel_button_measurement)?.setOnClickListener(this::cancelMeasurement)
        // customer details
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.open_details)?.setOnClickListener(this::openCustomerDetails)
        // Opens the ambient sound introduction screen.
        requireBinding.contextSheet.view?.findViewById<Button>(R.id.open_ambient)?.setOnClickListener(this::openAmbientSoundIntro)
    }

    /**
     * Dependency injection accessors
     */
    override val aidProgrammingService: IAidProgrammingService
        get() = component.aidProgrammingService
    override val aidService: IBluetoothAidService
        get() = component.aidService
    override val appDatabase: IAppDatabase
        get() = component.appDatabase
    override val appModeService: IAppModeService
        get() = component.appModeService
    override val backofficeHeartbeatService: IBackofficeHeartbeatService
        get() = component.backofficeHeartbeatService
    override val backofficeMigrationManager: IBackofficeMigrationManager
        get() = component.backofficeMigrationManager
    override val bluetoothProvider: IBluetoothProvider
        get() = component.bluetoothProvider
    override val bluetoothService: IBluetoothService
        get() = component.bluetoothService
    override val configurationService: IConfigurationService
        get() = component.configurationService
    override val headphonesService: IHeadphonesService
        get() = component.headphonesService
    override val hearingAidService: IHearingAidService
        get() = component.hearingAidService
    /**
     * Setting writes through to the shared injector, so other readers of that injector get the new
     * flow as well.
     */
    override var hearingAidSetupFlow: IHearingAidSetupFlow
        get() = component.hearingAidSetupFlow
        set(value) {
            component.hearingAidSetupFlow = value
        }
    override val measurementFlow: IMeasurementFlow
        get() = component.measurementFlow
    override val mixpanelAPI: IMixpanelAPI
        get() = component.mixpanelAPI
    override val repositories: IRepositories
        get() = component.repositories
    override val sharedPreferencesService: ISharedPreferencesService
        get() = component.sharedPreferencesService
}
