/*
 * Tip-type step for one ear, chosen by the deviceOrientation constructor argument, which selects
 * both the background and the title. Each of the two option buttons writes its Tip label into the
 * left or right tip field of the shared view model and then advances; Back steps back.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestTipTypeBinding
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Tip

/**
 * The orientation comes in through the constructor, not the arguments bundle.
 */
class ProFittingTipFragment(arguments: Bundle, private var deviceOrientation: DeviceOrientation) :
        ProFittingBaseFragment(arguments) {

    override lateinit var binding: ViewDataBinding

    override val layoutRes: Int
        get() = R.layout.fragment_pro_fitting_request_tip_type

    override val backgroundRes: Int
        get() = if (deviceOrientation == DeviceOrientation.right) R.drawable.right_default else R.drawable.left_default

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        binding.apply {
            (this as FragmentProFittingRequestTipTypeBinding).apply {
                this.viewModel = this@ProFittingTipFragment.requestViewModel
                lifecycleOwner = this@ProFittingTipFragment
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // The title view is looked up in this fragment's own layout and is assumed present.
        binding.root.findViewById<TextView>(R.id.toolbarTitle).text = getTipTitle()
        binding.root.findViewById<Button>(R.id.option1Button)?.setOnClickListener(::onOpenComfortTipClicked)
        binding.root.findViewById<Button>(R.id.option2Button)?.setOnClickListener(::onClosedComfortTipClicked)
        binding.root.findViewById<Button>(R.id.backButton).setOnClickListener(::onBackClicked)
    }

    private fun getTipTitle(): String {
        // As a returned expression the when must be exhaustive, so left and right are the only
        // cases.
        return when (deviceOrientation) {
            DeviceOrientation.left -> getString(R.string.request_tip_type_left)
            DeviceOrientation.right -> getString(R.string.request_tip_type_right)
        }
    }

    private fun onOpenComfortTipClicked(view: View) {
        submitTip(Tip.OpenComfortTip)
    }

    private fun onClosedComfortTipClicked(view: View) {
        submitTip(Tip.ClosedComfortTip)
    }

    private fun onBackClicked(view: View) {
        steps.back()
    }

    private fun submitTip(tip: Tip) {
        // Only the field for this side is written; the other side's choice is kept.
        when (deviceOrientation) {
            DeviceOrientation.left -> requestViewModel.leftTipType.value = tip.label
            DeviceOrientation.right -> requestViewModel.rightTipType.value = tip.label
        }

        // Advances only after the choice is stored.
        steps.next()
    }
}
