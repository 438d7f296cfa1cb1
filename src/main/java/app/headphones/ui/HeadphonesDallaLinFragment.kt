/*
 * Shows the headphone test title page inside HeadphonesDallaLinActivity, with a button that starts
 * the test and a back button. onCreateView sets headphonesActivity, and the click handlers depend
 * on it. The test starts only when the activity's connectivity check passes: it logs a started
 * event, then swaps in HeadphonesTestFragment.
 */
package app.headphones.ui

import com.lorlerio.app.R

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import base.BaseFragment
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity

class HeadphonesDallaLinFragment : BaseFragment() {
    lateinit var headphonesActivity: HeadphonesDallaLinActivity

    private fun onTestButtonClick(view: View) {
        if (headphonesActivity.checkConnectivity()) {
            InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HeadphoneTest.STARTED)
            headphonesActivity.replaceFragment(HeadphonesTestFragment())
        }
    }

    private fun onBackButtonClick(view: View) {
        activity?.onBackPressed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_headphones_testing_title_page, container, false)
        // The cast throws ClassCastException if any other activity hosts this fragment.
        headphonesActivity = activity as HeadphonesDallaLinActivity

        rootView.findViewById<Button>(R.id.fragment_headphone_testing_button).setOnClickListener(::onTestButtonClick)
        // The back button is looked up in the activity's layout, not this fragment's view. If it
        // is missing, no listener is set.
        activity?.findViewById<View>(R.id.back_btn)?.setOnClickListener(::onBackButtonClick)

        headphonesActivity.showResultIcon()

        return rootView
    }
}
