/*
 * A form for editing the current customer's details, whose save outcome decides where the user
 * goes next. onCreateView first builds the view model, loads the customer, applies the flow and
 * inflates the data-bound layout, then binds the buttons and finds the loader. Pressing save calls
 * the view model's save(), and the fragment reacts to the save-state LiveData: Saving shows the
 * loader, Error hides it and shows a snackbar, and Updated finishes the activity. In the
 * Personalizing flow, Updated first starts PersonalizeProcessActivity. The view model is released
 * when the fragment resumes and reset when it pauses.
 */
package app.dallalin.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import app.databinding.DatePickerFormBinding
import app.screens2.CustomerEditFlow
import app.screens2.CustomerEditState
import app.screens2.CustomerViewModel
import app.screens2.CustomerViewModelFactory
import app.screens2.ValidationError
import app.ui.util.SnackbarHelper
import com.lorlerio.app.R
import com.lorlerio.app.activities.profile.result.PersonalizeProcessActivity

/**
 * The constructor parameter is read only by the init block, and every later read goes through the
 * arguments.
 */
class CustomerEditFragment(customerEditFlow: CustomerEditFlow = CustomerEditFlow.Settings) : BaseFragment() {
    // Kept in the arguments, so a fragment the system recreates goes on in the same flow.
    private val customerEditFlow get() = requireArguments().getSerializable(CUSTOMER_EDIT_FLOW) as CustomerEditFlow

    init {
        // This replaces the whole arguments bundle, so nothing else should be set in arguments
        // before this runs.
        arguments = bundleOf(CUSTOMER_EDIT_FLOW to customerEditFlow)
    }

    private lateinit var customerEditViewModel: CustomerViewModel
    private lateinit var binding: DatePickerFormBinding
    private lateinit var loader: RelativeLayout

    private fun setupViewModel(inflater: LayoutInflater, container: ViewGroup?) {
        val factory = CustomerViewModelFactory()
        // The provider is scoped to this fragment, so if the view is recreated while the fragment
        // lives on, the same view model instance comes back.
        customerEditViewModel = ViewModelProvider(this, factory).get(CustomerViewModel::class.java)
        customerEditViewModel.loadCustomer(requireContext())
        customerEditViewModel.setState(customerEditFlow)
        binding = DataBindingUtil.inflate(inflater, R.layout.date_picker_form, container, false)
        binding.pickerModel = customerEditViewModel
        // The observer is tied to the view lifecycle, so it stops receiving states once the view
        // is destroyed.
        customerEditViewModel.saveStateLiveData.observe(viewLifecycleOwner) { handleViewState(it) }
    }

    /**
     * A null state and any state not listed here fall into the empty else branch and do nothing.
     */
    private fun handleViewState(state: CustomerEditState?) {
        when (state) {
            CustomerEditState.Saving -> {
                // The loader is assigned in bindViews, which runs after this observer is
                // registered. LiveData delivers only once the owner is started, so the loader is
                // set by then.
                loader.visibility = View.VISIBLE
            }

            CustomerEditState.Error -> {
                showValidationMessage()
            }

            CustomerEditState.Updated -> {
                // The next activity is started before this one finishes, so the personalize
                // process follows the edit without going back to an earlier screen.
                if (customerEditFlow == CustomerEditFlow.Personalizing) {

                    val intent = Intent(requireActivity(), PersonalizeProcessActivity::class.java)
                    requireActivity().startActivity(intent)
                }
                activity?.finish()
            }

            else -> {}
        }
    }


    private fun showValidationMessage() {
        loader.visibility = View.GONE
        var message = getString(R.string.validation_error)
        // The error is matched by identity. GenderNotValid and DOBNotValid get their own messages,
        // and any other value, including null, keeps the generic validation text.
        val error = customerEditViewModel.validationErrorLiveData.value
        if (error === ValidationError.GenderNotValid) {
            message = getString(R.string.gender_error)
        } else if (error === ValidationError.DOBNotValid) {
            message = getString(R.string.dob_error)
        }

        val mSnackbar = SnackbarHelper.makeWithText(
                requireView(), message,
                0)

        mSnackbar.show()
    }

    private fun bindViews() {
        val v = binding.root
        v.findViewById<View>(R.id.saveButton).setOnClickListener { onSaveClicked(it) }
        v.findViewById<View>(R.id.closeButton).setOnClickListener { onBackClicked(it) }
        v.findViewById<View>(R.id.closeButton)
        // This must stay in bindViews: handleViewState uses the loader, and an unset lateinit
        // would throw.
        loader = v.findViewById(R.id.loader)
    }


    private fun onSaveClicked(view: View) {
        customerEditViewModel.save()
    }

    private fun onBackClicked(view: View) {
        // Close does not finish the activity directly. It runs the activity's ordinary back
        // handling.
        requireActivity().onBackPressed()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setupViewModel(inflater, container)
        bindViews()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the view model is released and its progress indicator is
        // hidden. onPause resets it again.
        customerEditViewModel.release()
        customerEditViewModel.setProgressVisible(requireContext(), false)
    }

    override fun onPause() {
        super.onPause()
        customerEditViewModel.reset()
    }

    companion object {
        private const val CUSTOMER_EDIT_FLOW = "customerEditFlow"
    }
}
