/*
 * Shows a single button that opens MagicLinkRequestActivity so the user can ask for a new magic
 * link. It shares the activity-scoped MagicLinkViewModel with the other magic-link fragments,
 * binds it to the layout, and cancels its pending request whenever the fragment pauses.
 */
package app.magiclink

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.magiclink.MagicLinkRequestActivity
import com.lorlerio.app.interfaces.IInjector
import app.databinding.ButtonTextBinding
import app.di.InjectorHolder
import app.auth.MagicLinkViewModelFactory
import app.auth.MagicLinkViewModel

class MagicLinkRequestFragment : BaseFragment(), IInjector by InjectorHolder.injector {

    private lateinit var binding: ButtonTextBinding
    private lateinit var magicLinkViewModel: MagicLinkViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.button_text, container, false)
        initViewModel()
        setupListeners()
        return binding.root
    }

    /**
     * Cancels the view model's request on every onPause call.
     */
    override fun onPause() {
        super.onPause()
        magicLinkViewModel.cancelRequest()
    }

    private fun onRequestLinkClicked(view: View) {
        // The "ErrorOnConfirm" extra set to true tells the receiving activity that this request
        // follows a failed confirmation.
        startActivity(Intent(context, MagicLinkRequestActivity::class.java).putExtra("ErrorOnConfirm", true))
    }

    private fun initViewModel() {
        val activity = requireActivity()

        // Scoping the view model to the activity means the request cancelled in onPause is the
        // same one other fragments of that activity started.
        magicLinkViewModel = ViewModelProvider(
            activity,
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)

        binding.viewModel = magicLinkViewModel
    }

    private fun setupListeners() {
        binding.confirmButton.setOnClickListener { onRequestLinkClicked(it) }
    }
}
