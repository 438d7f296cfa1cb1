/*
 * A wizard step that hands the shared view model to its layout, with this fragment as lifecycle
 * owner, so the layout's bindings can read and update view model data. One button advances and the
 * other goes back through navigator.
 */
package app.fitting.request

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentProFittingRequestOrientationBinding

class OrientationFragment(bundle: Bundle) : ProFittingBaseFragment(bundle) {

    override val iconId = R.drawable.phone

    override lateinit var binding: ViewDataBinding
    override val layoutRes = R.layout.fragment_pro_fitting_request_orientation

    override fun bindViews(inflater: LayoutInflater, container: ViewGroup?) {
        (binding as FragmentProFittingRequestOrientationBinding).run {

            viewModel = this@OrientationFragment.viewModel
            lifecycleOwner = this@OrientationFragment

            upToDownButton.setOnClickListener {
                // The button is disabled first so repeated taps cannot navigate twice.
                upToDownButton.isEnabled = false
                navigator.next()
            }
            backToFrontSmallButton.setOnClickListener {
                backToFrontSmallButton.isEnabled = false
                navigator.back()
            }
        }
    }

}
