/*
 * Shows a setup screen whose subtitle summarizes the tips already stored on the left and right
 * devices, with skip and start buttons. Start marks the DallaLin status as ConfigurationChanged,
 * flags that the tip changed, resets the fitting repository and advances the flow. The subtitle
 * wording depends on the configured Orientation and on how many distinct tips were found.
 */
package app.dallalin.ui

import com.lorlerio.app.R

import android.widget.Button
import android.widget.TextView
import androidx.core.os.bundleOf
import tips.tipResId
import app.di.InjectorHolder
import app.screens2.OrientationCardFactory
import app.setup.SetupMenuFragment
import app.viewmodels.ViewModelHelper
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.DallaLinStatus
import java.util.ArrayList
import java.util.Locale
import sheets.ContextSheetViewModel

class OrientationTipFragment : SetupMenuFragment() {

    override val rootViewId = R.id.fragment_setup_menu_orientation

    override fun renderViewForCurrentState(viewModel: ContextSheetViewModel) {
        super.renderViewForCurrentState(viewModel)

        // The subtitle is rebuilt on every render, so it reflects tips saved in later steps.
        binding.content.getView()?.findViewById<TextView>(R.id.pickerStatusLabel)?.text=buildSubtitle()

        binding.content.getView()?.findViewById<Button>(R.id.skipBtn)?.setOnClickListener { view ->
            flowRequest.skip()
        }

        // The configuration flags are set and fittings are cleared before next(), so later steps
        // see the changed state.
        binding.content.getView()?.findViewById<Button>(R.id.startBtn)?.setOnClickListener { view ->
            configurationService.dallaLinStatus = DallaLinStatus.ConfigurationChanged
            configurationService.tipChanged = true

            InjectorHolder.injector.repositories.fittingRepository.reset()

            flowRequest.next()
        }
    }

    /**
     * The tips list is in left-then-right order. For example, with both ears and ["Open", "Open"]
     * there is one distinct value, so the shared "ears" label is used. With ["Open", "Closed"] the
     * separate label shows both. tips[1] is only reached when there are two distinct entries, so
     * it always exists. For a single ear, the first tip found is used whichever side it came from.
     */
    private fun buildSubtitle(): String {
        val tips = collectTips()
        val currentOrientation = configurationService.orientation
        return when {
            // Before any tip is chosen, the label is the generic one.
            tips.isEmpty() -> getString(R.string.orientation_tip_assign_tip_label)

            currentOrientation == Orientation.leftEar || currentOrientation == Orientation.rightEar ->
                String.format(getString(R.string.orientation_tip_assign_tip_label_ear), tips.first())

            currentOrientation != Orientation.both ->
                getString(R.string.orientation_tip_assign_tip_label)

            tips.distinct().size == 1 ->
                String.format(getString(R.string.orientation_tip_assign_tip_label_ears), tips.first())

            else -> String.format(getString(R.string.orientation_tip_assign_tip_label_ears_separate), tips[0], tips[1])
        }
    }

    /**
     * Yields zero to two labels, and a device without a tip is skipped.
     */
    private fun collectTips(): List<String> {
        val labels = ArrayList<String>()
        appendTipTitle(DeviceOrientation.left, labels)
        appendTipTitle(DeviceOrientation.right, labels)
        return labels
    }

    private fun appendTipTitle(orientation: DeviceOrientation, labels: ArrayList<String>) {
        val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(
            orientation,
            InjectorHolder.injector.repositories.customerRepository.currentCustomer()
        )
        // The function returns without adding anything when either the device or its tip is
        // missing.
        val tip = device?.hearingAidInfo()?.tip ?: return
        var tipTitle = getString(tip.tipResId)
        if(tipTitle.isNotEmpty()){
            // Upper-cases only the first character using US locale rules, so "open tip" becomes
            // "Open tip".
            tipTitle = tipTitle[0].titlecase(Locale.US).toString() + tipTitle.substring(1)
        }

        labels.add(tipTitle)
    }

    companion object {

        fun newInstance(orientation: Orientation): OrientationTipFragment {
            val fragment = OrientationTipFragment()
            // Unlike ComfortTipFragment, only the card items go into the arguments. The
            // orientation is read from configurationService instead.
            val bundle = bundleOf(
                ViewModelHelper.argumentsKey() to OrientationCardFactory.createOrientationItems(orientation)
            )
            fragment.arguments = bundle
            return fragment
        }

    }
}
