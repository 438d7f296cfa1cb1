/*
 * Hosts the hearing-aid dashboard. onCreate applies insets to the toolbar and bottom navigation
 * and initialises the rating tracker. It then obtains the view model, starts its config
 * observation and puts a dashboard fragment into the container. Each onResume sets bondRequired,
 * reloads the dashboard and reports an app start to the tracker; each onPause stops the view model
 * observing. The fragment chooser resolves the customer, orientation, device and product step by
 * step, but every path returns a DefaultAidDashboardFragment.
 */
package com.lorlerio.app.activities.dashboard.aids

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di.InjectorHolder
import app.home.HomeActivity
import app.rating.RatingDialogController
import com.lorlerio.app.R
import dashboard.AidDashboardViewModel
import dashboard.AidDashboardViewModelFactory
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.products.CORE
import com.lorlerio.core.model.products.VOLTMAX
import dashboard.views.AidDashboardBaseFragment
import dashboard.views.DefaultAidDashboardFragment
import java.util.Locale

class AidDashboardActivity : HomeActivity() {

    /* Tracking Rating Dialog Display */
    private val tracker: RatingDialogController = RatingDialogController()

    /**
     * Assigned in initViewModel during onCreate; later calls use ?. and do nothing while it is
     * null.
     */
    private var viewModel: AidDashboardViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aid_dashboard)
        val toolbar: View = findViewById(R.id.toolbar)
        val bottomNavigationView: View = findViewById(R.id.bottom_navigation_view)
        applyInsetsToViews(toolbar, bottomNavigationView)

        tracker.init(this)

        // init ViewModel
        initViewModel()

        // show dashboard fragment
        showDashboardFragment(createDashboardFragment())
    }

    override fun onResume() {
        super.onResume()
        // The flag is set before loadDashboard on every resume, so each reload runs with a bond
        // required.
        viewModel?.bondRequired?.set(true)
        viewModel?.loadDashboard()

        tracker.onAppStart()
    }

    override fun onPause() {
        super.onPause()
        viewModel?.stopObserving(this)
    }

    // ViewModel

    private fun initViewModel() {
        // init the factory
        val factory = AidDashboardViewModelFactory()
        // get the View's dedicated ViewModel ready to go
        this.viewModel = ViewModelProvider(this, factory).get(AidDashboardViewModel::class.java)
        // observe ViewModel config changes
        viewModel?.observeConfigChanges()
    }

    // Dashboard Fragment

    private fun showDashboardFragment(fragment: Fragment) {
        // replace drops whatever is in the container. After recreation, the restored fragment is
        // swapped for a newly created one under the same tag.
        supportFragmentManager.beginTransaction()
            .replace(R.id.aid_dashboard_fragment_container, fragment, "productSupportDashboard")
            .commit()
    }

    private fun createDashboardFragment(): AidDashboardBaseFragment {
        // With no current customer, the chooser returns the default fragment without looking up
        // orientation or device.
        val customer: Customer? = InjectorHolder.injector.repositories.customerRepository.currentCustomerOrNull()
        if (customer == null) return DefaultAidDashboardFragment()

        val fragment = DefaultAidDashboardFragment()

        val orientation: Orientation? = configurationService.orientation
        if (orientation == null) return fragment

        val deviceOrientation: DeviceOrientation? = orientation.device
        if (deviceOrientation == null) return fragment

        val device: Device? = InjectorHolder.injector.repositories.deviceRepository.findDevice(deviceOrientation, customer)
        // Locale.ROOT keeps the case conversion independent of the device language, so the product
        // matches the CORE and VOLTMAX names the same way everywhere.
        val product: String? = device?.product?.lowercase(Locale.ROOT)

        // A null product (no device found or no product name) matches neither branch and falls
        // through to the final return.
        when (product) {
            CORE.product.lowercase(Locale.ROOT) -> return DefaultAidDashboardFragment()
            VOLTMAX.product.lowercase(Locale.ROOT) -> return DefaultAidDashboardFragment()
        }
        return DefaultAidDashboardFragment()
    }
}
