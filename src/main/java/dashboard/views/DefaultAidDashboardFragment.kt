/*
 * Supplies the default dashboard screen. onCreateView inflates the layout, keeps the host activity
 * and gets the activity-scoped view model. It then binds that view model, observes state and
 * finally calls setUpViews, which needs the view model already assigned. onStart registers the
 * observer again, and removing old observers first keeps a single observer forwarding to react.
 */
package dashboard.views

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.lorlerio.app.R
import com.lorlerio.app.databinding.FragmentDefaultAidDashboardBinding
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import dashboard.AidDashboardViewModel
import dashboard.AidDashboardViewModelFactory

class DefaultAidDashboardFragment : AidDashboardBaseFragment() {
    private fun observeViewModel(){
        activity?.let {
            // The fragment's view is the lifecycle owner, so delivery follows this fragment's
            // view. Without an attached activity nothing is observed.
            aidDashboardViewModel.dashboardState.removeObservers(viewLifecycleOwner)
            // Called from both setUpBinding and onStart, so removing earlier observers first stops
            // each state from reaching react twice.
            aidDashboardViewModel.dashboardState.observe(viewLifecycleOwner) { state -> react(state) }
        }
    }

    private fun setUpBinding() {
        // Scoping the view model to the activity lets it outlive this fragment's view and be
        // shared with the activity's other fragments.
        aidDashboardViewModel = ViewModelProvider(requireActivity(), AidDashboardViewModelFactory()).get(AidDashboardViewModel::class.java)

        with (binding as FragmentDefaultAidDashboardBinding) {
            viewModel = this@DefaultAidDashboardFragment.aidDashboardViewModel
        }

        observeViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_default_aid_dashboard, container, false)
        // Throws ClassCastException if the fragment is hosted by any activity other than
        // AidDashboardActivity.
        aidDashboardActivity = activity as AidDashboardActivity

        setUpBinding()
        setUpViews()

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        observeViewModel()
    }

    override fun openWebsite() {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(getString(R.string.website_url))
        startActivity(i)
    }
}
