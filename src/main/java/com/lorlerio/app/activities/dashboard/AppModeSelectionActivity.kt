/*
 * Lets the user choose between the NorveRo and headphones app modes, either by a button press or
 * after browsing an auto-scrolling pager. Each button click saves the chosen AppMode to shared
 * preferences, logs an AppModeChanged analytics event and opens the matching dashboard activity.
 * The pager gets a fresh adapter on every onResume. A footer page is appended, the tab layout is
 * bound to the pager, and auto-scroll starts; onPause and any touch on the pager stop it.
 */
package com.lorlerio.app.activities.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import app.analytics.AnalyticsEvent
import app.databinding.PagerLayoutBinding
import app.di.InjectorHolder
import app.home.BaseActivity
import app.model.AppMode
import app.util.ScreenSizes
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity
import com.lorlerio.app.adapters.appmode.AppModePagerAdapter

class AppModeSelectionActivity : BaseActivity() {
    private fun onNorveRoClick(view: View?) {
        InjectorHolder.injector.sharedPreferencesService.preferences.appMode =
            AppMode.NorveRo

        mixpanelAPI.logEvent(AnalyticsEvent.AppModeEvents.AppModeChanged("hearingAid"))

        // No finish() follows, so this selection screen stays on the back stack under the
        // dashboard.
        Intent(this, AidDashboardActivity::class.java)
            .also { startActivity(it) }
    }

    private fun onHeadphonesClick(view: View?) {
        InjectorHolder.injector.sharedPreferencesService.preferences.appMode =
            AppMode.Headphones

        mixpanelAPI.logEvent(AnalyticsEvent.AppModeEvents.AppModeChanged("headphones"))

        Intent(this, HeadphonesDallaLinActivity::class.java)
            .also { startActivity(it) }
    }

    /**
     * Returning false leaves the touch unconsumed so the pager still swipes normally. Auto-scroll
     * stays off until the next onResume restarts it.
     */
    private fun onPagerTouch(view: View?, event: MotionEvent?): Boolean {
        binding.pager.stopAutoScroll()
        return false
    }

    private fun addFooterView() {
        // The cast depends on onResume having just assigned an AppModePagerAdapter.
        val adapter = binding.pager.adapter as AppModePagerAdapter
        val footer = View.inflate(this, R.layout.pager_item_omm_disclaimer, null)

        adapter.addView(footer)
    }

    private lateinit var binding: PagerLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PagerLayoutBinding.inflate(layoutInflater)

        setContentView(binding.root)

        applyTopInsets(binding.root)

        binding.leftButton.setOnClickListener { onNorveRoClick(it) }
        binding.rightButton.setOnClickListener { onHeadphonesClick(it) }
        binding.pager.setOnTouchListener { v, event -> onPagerTouch(v, event) }
    }

    override fun onPause() {
        super.onPause()

        binding.pager.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()

        // A new adapter is built on each resume, so the footer is added once per adapter rather
        // than piling up.
        binding.pager.adapter = AppModePagerAdapter.factory.create(this)

        addFooterView()

        // This runs after the footer is added, so the tabs are built from the full set of pages.
        binding.tabLayout.setupWithViewPager(binding.pager)

        binding.pager.startAutoScroll()

        ScreenSizes.update(this)
    }
}
