/*
 * Builds the settings panel: onCreateView inflates the panel binding, then setupViews fills the
 * version labels, appends the clickable rows to three category containers and shows the product
 * names of the current customer's left and right devices. Every row comes from createRow and gets
 * a click listener on its R.id.row child; each listener opens an activity or a browser page, and
 * some log an analytics event first. All helpers read views through binding.root, so they only
 * work after onCreateView has assigned binding.
 */
package app.norvero.ui

import com.lorlerio.app.R

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.databinding.PanelBinding
import app.viewmodels.settings.SettingsDeviceDetail
import aid.display.AidDisplayMappings
import com.lorlerio.app.activities.settings.CustomerActivity
import com.lorlerio.app.activities.settings.FindMyNorveRoActivity
import com.lorlerio.app.activities.settings.SettingsDeviceActivity
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.devices.Device
import java.util.LinkedList
import java.util.Locale
import base.BaseFragment

class DeviceSettingsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView before setupViews runs; any helper called earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: PanelBinding

    /**
     * Rows appear in the order they are added. The customer and aid categories put a divider after
     * every row, the last one included, while the settings category has dividers only between
     * rows.
     */
    private fun addRows() {
        val customerCategory = binding.root.findViewById<LinearLayout>(R.id.customer_category)
        customerCategory.addView(createCustomerRow())
        customerCategory.addView(createDivider(customerCategory))
        val aidCategory = binding.root.findViewById<LinearLayout>(R.id.aid_category)

        aidCategory.addView(createLeftAidRow())
        aidCategory.addView(createDivider(aidCategory))
        aidCategory.addView(createRightAidRow())
        aidCategory.addView(createDivider(aidCategory))
        aidCategory.addView(createFindAidsRow())
        aidCategory.addView(createDivider(aidCategory))

        val settingsCategory = binding.root.findViewById<LinearLayout>(R.id.settings_category)

        settingsCategory.addView(createManualRow())
        settingsCategory.addView(createDivider(settingsCategory))
        settingsCategory.addView(createRightManualRow())
        settingsCategory.addView(createDivider(settingsCategory))
        settingsCategory.addView(createAccessoriesRow())
    }

    /**
     * attachToRoot is false so the container only supplies layout params; the caller attaches the
     * divider with addView.
     */
    private fun createDivider(container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.divider, container, false)
    }

    private fun createFindAidsRow(): View {
        return createRow(
            R.string.find_hearing_aids,
            R.drawable.settings_locate
        ).apply {
            // The event is logged before the activity starts, so it is recorded even if the launch
            // fails.
            findViewById<View>(R.id.row).setOnClickListener {
                InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.FindMyDeviceViewed)
                startActivity(Intent(this@DeviceSettingsFragment.context, FindMyNorveRoActivity::class.java))
            }
        }
    }

    /**
     * The left and right rows open the same SettingsDeviceActivity and differ only in the "aid"
     * extra, here SettingsDeviceDetail.LeftHearingAid.
     */
    private fun createLeftAidRow(): View {
        return createRow(
            R.string.left_hearing_aid,
            AidDisplayMappings.lookup.generalMappings.leftAidImage()
        ).apply {
            findViewById<View>(R.id.row).setOnClickListener {
                startActivity(
                    Intent(this@DeviceSettingsFragment.context, SettingsDeviceActivity::class.java).putExtra(
                        "aid",
                        SettingsDeviceDetail.LeftHearingAid
                    )
                )
            }
        }
    }

    private fun createManualRow(): View {
        return createRow(
            R.string.manuals_and_pprivacy_policy,
            R.drawable.settings_url
        ).apply {
            // The page address comes from the privacy_link string resource, so it can differ per
            // locale.
            findViewById<View>(R.id.row).setOnClickListener {
                InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportPrivacy)
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link))
                    )
                startActivity(browserIntent)
            }
        }
    }

    private fun createAccessoriesRow(): View {
        return createRow(
            R.string.accessories,
            R.drawable.settings_accessories
        ).apply {
            // Unlike the other browser rows, this one uses a fixed address rather than a string
            // resource and logs no analytics event.
            findViewById<View>(R.id.row).setOnClickListener {
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://www.accessories-shop.example/en/catalog/accessories")
                    )
                startActivity(browserIntent)
            }
        }
    }

    private fun createRightAidRow(): View {
        return createRow(
            R.string.right_hearing_aid,
            AidDisplayMappings.lookup.generalMappings.rightAidImage()
        ).apply {
            findViewById<View>(R.id.row).setOnClickListener {
                startActivity(
                    Intent(this@DeviceSettingsFragment.context, SettingsDeviceActivity::class.java).putExtra(
                        "aid",
                        SettingsDeviceDetail.RightHearingAid
                    )
                )
            }
        }
    }

    private fun createRightManualRow(): View {
        return createRow(
            R.string.terms_of_service,
            R.drawable.settings_tos
        ).apply {
            // Logs SupportTos, then opens the address from the tos_link string resource.
            findViewById<View>(R.id.row).setOnClickListener {
                InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SupportTos)
                val browserIntent =
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(getString(R.string.tos_link))
                    )
                startActivity(browserIntent)
            }
        }
    }

    private fun createCustomerRow(): View {
        return createRow(R.string.about_the_customer, R.drawable.about_icon).apply {
            // This row logs no analytics event.
            findViewById<View>(R.id.row).setOnClickListener {
                startActivity(Intent(this@DeviceSettingsFragment.context, CustomerActivity::class.java))
            }
        }
    }

    private fun showVersion() {
        val version = "3.8.0"
        // The same version string is also used in the device label line below, so the two labels
        // must be changed together.
        binding.root.findViewById<TextView>(R.id.app_version_text).setText(version)
        // Device label line: fixed identifier followed by the app version
        binding.root.findViewById<TextView>(R.id.gd).setText("(01)00854430003533(10) $version ")
    }

    /**
     * label and image are resource ids. items_container is passed only so the row's layout params
     * resolve; the row is not attached, and the caller adds it to a category. getText keeps any
     * styling in the string.
     */
    private fun createRow(label: Int, image: Int): View {
        val inflater = LayoutInflater.from(requireActivity())
        val v = inflater.inflate(
            R.layout.generic_item, binding.root.findViewById<ViewGroup>(R.id.items_container),
            false
        )
        v.findViewById<ImageView>(R.id.item_icon).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                image
            )
        )
        v.findViewById<TextView>(R.id.title).text = getText(label)
        return v
    }

    private fun setupViews() {
        // Runs on every onCreateView, and each call uses a freshly inflated binding, so rows are
        // never added twice to the same container.
        showVersion()
        addRows()
        showDeviceProducts()
    }

    /**
     * Queries the left device first and then the right, for whatever customer is current at that
     * moment; a side with no device adds nothing. Left "ab1" and right "cd2" give "AB1,CD2", only
     * right "cd2" gives "CD2", and no devices give an empty label. Uppercasing uses the default
     * locale, so the result can vary by device language.
     */
    private fun showDeviceProducts() {
        val products = LinkedList<String>()
        InjectorHolder.getInjector().repositories.deviceRepository.getDevice(
            DeviceOrientation.left,
            InjectorHolder.getInjector().repositories.customerRepository.currentCustomer()
        )?.let {
            products.add(it.product.uppercase(Locale.getDefault()))
        }
        InjectorHolder.getInjector().repositories.deviceRepository.getDevice(
            DeviceOrientation.right,
            InjectorHolder.getInjector().repositories.customerRepository.currentCustomer()
        )?.let {
            products.add(it.product.uppercase(Locale.getDefault()))
        }
        binding.root.findViewById<TextView>(R.id.drs).setText(products.joinToString(","))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding must be set before setupViews, which reads every view through binding.root.
        binding = DataBindingUtil.inflate(inflater, R.layout.panel, container, false)
        setupViews()
        return binding.root
    }
}
