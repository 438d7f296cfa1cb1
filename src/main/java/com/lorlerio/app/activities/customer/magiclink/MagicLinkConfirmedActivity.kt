/*
 * Confirms a magic link opened through a deep link and routes the user by the outcome. onCreate
 * builds the view model and observes its state, copies the link's token into the view model and
 * verifies it, then calls confirm. The observer shows the confirmed fragment on ConfirmSuccess or
 * opens the error activity on ConfirmError.
 */
package com.lorlerio.app.activities.customer.magiclink

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.auth.MagicLinkStatus
import app.auth.MagicLinkViewModel
import com.lorlerio.app.R
import app.databinding.FragmentHostBinding
import app.auth.MagicLinkViewModelFactory
import instruction.InstructionHost
import app.magiclink.MagicLinkConfirmedFragment

class MagicLinkConfirmedActivity : InstructionHost() {
    private lateinit var viewModel: MagicLinkViewModel

    override val layoutRes: Int
        get() = R.id.activity_magic_link_confirmed

    private lateinit var binding: FragmentHostBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        // observeViewModel must run first because it assigns the lateinit viewModel that
        // handleDeepLink and confirm use; reordering would throw
        // UninitializedPropertyAccessException.
        observeViewModel()
        handleDeepLink()
        viewModel.confirm()
    }

    private fun observeViewModel() {
        viewModel = ViewModelProvider(this, MagicLinkViewModelFactory()).get(MagicLinkViewModel::class.java)
        viewModel.state.observe(this) {
            handleConfirmStatus(it!!)
        }
    }

    private fun openErrorScreen() {
        startActivity(Intent(this, MagicLinkErrorActivity::class.java))
        finishActivity()
    }

    private fun handleDeepLink() {
        // Only intent data with the exampleapp scheme is read. For any other intent the token is
        // left as it was and verifyToken is not called.
        if (intent?.data?.scheme == "exampleapp") {
            val uri = intent!!.data!!
            viewModel.token = uri.getQueryParameter("token")
            // Scheme and host are read but not used
            uri.scheme
            uri.host
            viewModel.verifyToken()
        }
    }


    /**
     * States other than the two confirm results fall through to the empty else branch. On success
     * the view model is reset before the fragment is swapped in.
     */
    private fun handleConfirmStatus(status: MagicLinkStatus) {
        when (status) {
            MagicLinkStatus.ConfirmSuccess -> {
                viewModel.reset()
                binding.headerLayout.visibility = View.GONE
                binding.fragmentContainer.visibility = View.VISIBLE
                showFragment(MagicLinkConfirmedFragment())
            }
            MagicLinkStatus.ConfirmError -> {
                binding.headerLayout.visibility = View.GONE
                viewModel.cancelRequest()
                openErrorScreen()
            }
            else -> {
                // Other states need no handling here
            }
        }
    }

    /**
     * commitAllowingStateLoss lets the swap run even if the state callback arrives after the
     * activity has saved its state.
     */
    private fun showFragment(it: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, it)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss()
    }
}
