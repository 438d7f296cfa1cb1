/*
 * Hosts the screen shown after a magic link has been confirmed. It binds the activity-scoped
 * MagicLinkViewModel to its layout. Only on a fresh creation does it place the confirmation
 * screen's guidance and input fragments into the activity's two placeholders. On resume it wires
 * the activity's dashboard button, which replaces the whole task with the dashboard.
 */
package app.magiclink

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.customer.magiclink.MagicLinkConfirmedActivity
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.interfaces.IInjector
import app.databinding.FrameBaseBinding
import app.di.InjectorHolder
import app.auth.MagicLinkViewModelFactory
import app.screens.ScreenFactory
import app.auth.MagicLinkViewModel

class MagicLinkConfirmedFragment : BaseFragment(), IInjector by InjectorHolder.injector {

    private lateinit var binding: FrameBaseBinding
    private lateinit var magicLinkViewModel: MagicLinkViewModel
    /**
     * Prevents the confirmation transaction from being committed twice when this same instance
     * recreates its view.
     */
    private var confirmationShown = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.frame_base, container, false)
        initViewModel()
        // When savedInstanceState is non-null the fragment manager restores the placeholder
        // fragments itself, so adding them again would stack duplicates.
        if (savedInstanceState == null && !confirmationShown) {
            confirmationShown = true
            showConfirmationDialog()
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The button belongs to the activity's layout, not to this binding. If it is absent, no
        // listener is set.
        requireActivity().findViewById<Button>(R.id.btnDashboard)?.setOnClickListener {
            onOpenDashboardClicked(it)
        }
    }

    override fun onPause() {
        super.onPause()
        magicLinkViewModel.cancelRequest()
    }

    private fun onOpenDashboardClicked(view: View) {
        // This cast throws if the fragment is hosted by any other activity.
        val context = activity as MagicLinkConfirmedActivity
        context.window.allowEnterTransitionOverlap = true
        // NEW_TASK together with CLEAR_TASK makes the dashboard the root of a fresh task, so Back
        // cannot return to the magic-link screens.
        context.startActivity(
            Intent(context, AidDashboardActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        context.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun initViewModel() {
        val activity = requireActivity()

        magicLinkViewModel = ViewModelProvider(
            activity,
            MagicLinkViewModelFactory()
        ).get(MagicLinkViewModel::class.java)

        binding.viewModel = magicLinkViewModel
    }

    private fun showConfirmationDialog() {
        // The guidance fragment goes into the left placeholder and the input fragment into the
        // right one. addToBackStack lets Back undo both replacements together.
        val savedScreenFactory = ScreenFactory.createScreen(R.string.confirmation_title)
        requireActivity().supportFragmentManager
            .beginTransaction()
            .replace(R.id.placeholderLeft, savedScreenFactory.guidance)
            .replace(R.id.placeholderRight, savedScreenFactory.input)
            // fragment open transition
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .commit()
    }
}
