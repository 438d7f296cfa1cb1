/*
 * Confirm-and-apply screen whose apply view model is a ResetTuningTask built by
 * ResetToDefaultProfileViewModelFactory; success tracking is passed to that factory's
 * trackSuccess.
 */
package app.fitting.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.fitting.ResetTuningTask
import app.fragment.ConfirmApplyFragment
import app.viewmodels.factories.ResetToDefaultProfileViewModelFactory

class ProfileFragment(bundle: Bundle) : ConfirmApplyFragment(bundle) {
    override fun trackSuccess() {
        ResetToDefaultProfileViewModelFactory.trackSuccess()
    }

    override fun initViewModel() {
        applyViewModel = ViewModelProvider(this, ResetToDefaultProfileViewModelFactory()).get(ResetTuningTask::class.java)
    }
}
