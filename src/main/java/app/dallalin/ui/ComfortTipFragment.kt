/*
 * Lets the user choose between two comfort tip types for the one device orientation passed in
 * through the fragment arguments. When a button is tapped, the choice is written onto that device,
 * saved with the configuration service and logged to analytics, and then the setup flow moves on.
 * Whenever the orientation argument or the matching device cannot be found, the flow goes back
 * instead.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.widget.Button
import androidx.core.os.bundleOf
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.screens2.OrientationCardFactory
import app.setup.SetupMenuFragment
import sheets.ContextSheetViewModel
import app.viewmodels.ViewModelHelper
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Tip

class ComfortTipFragment : SetupMenuFragment() {

    override val rootViewId = R.id.fragment_setup_menu_comfort

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)

        // Read from the arguments on every render; this is null when the fragment was not built
        // through newInstance, and in that case no listeners are attached.
        val deviceOrientation = deviceOrientation
        if (deviceOrientation == null) {
            flowRequest.back()
            return
        }

        // Both tip buttons capture the same orientation and differ only in the Tip they save.
        binding.content.getView()?.findViewById<Button>(R.id.radioButtonTipBtn)?.setOnClickListener { view ->
            saveTip(Tip.OpenComfortTip, deviceOrientation)
        }

        binding.content.getView()?.findViewById<Button>(R.id.radioButtonTipWide)?.setOnClickListener { view ->
            saveTip(Tip.ClosedComfortTip, deviceOrientation)
        }

        binding.content.getView()?.findViewById<Button>(R.id.readMoreBtn)?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(getString(R.string.comfort_tip_read_more_url))
            startActivity(intent)
        }
    }

    /**
     * Looks up the device for this orientation and the current customer. If there is none, the
     * flow goes back and nothing is written. Otherwise the tip is stored in two places: its key in
     * the optional metadata and the Tip itself in the hearing aid info. The device is remembered
     * before the flow advances.
     */
    private fun saveTip(tip: Tip, orientation: DeviceOrientation) {
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(
            orientation,
            InjectorHolder.injector.repositories.customerRepository.currentCustomer()
        )
        if (device == null) {
            flowRequest.back()
            return
        }
        device.metadata?.tip = tip.key
        device.hearingAidInfo()?.tip = tip
        configurationService.remember(device)

        mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.TipSelection(tip))
        flowRequest.next()
    }


    /**
     * The key must match the one newInstance uses, which is the class simple name.
     */
    private val deviceOrientation: DeviceOrientation?
        get() = (arguments?.getSerializable(DeviceOrientation::class.java.simpleName)) as DeviceOrientation?

    companion object {

        fun newInstance(orientation: DeviceOrientation): ComfortTipFragment {
            val fragment = ComfortTipFragment()
            // The bundle carries the card items under the shared arguments key and the raw
            // orientation for deviceOrientation.
            val bundle = bundleOf(
                ViewModelHelper.argumentsKey() to OrientationCardFactory.createDeviceOrientationItems(orientation),
                DeviceOrientation::class.java.simpleName to orientation
            )
            fragment.arguments = bundle
            return fragment
        }

    }
}
