/*
 * Comments-and-apply screen that only supplies its view model: a ResetTuningTask obtained from
 * ResetToDefaultProfileViewModelFactory and scoped to this fragment.
 */
package app.fitting.ui

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import app.fitting.ResetTuningTask
import app.fragment.CommentsApplyFragment
import app.viewmodels.factories.ResetToDefaultProfileViewModelFactory

class SetupFragment(bundle: Bundle) : CommentsApplyFragment(bundle) {
    override fun initViewModel() {
        applyViewModel = ViewModelProvider(this, ResetToDefaultProfileViewModelFactory()).get(ResetTuningTask::class.java)
    }
}
