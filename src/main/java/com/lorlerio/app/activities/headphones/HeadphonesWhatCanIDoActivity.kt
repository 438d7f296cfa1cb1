/*
 * Shows the headphone hearing test outcome in a WebView, picking one of three pages from the
 * result stored in shared preferences on every resume. While a page loads, the native panels,
 * buttons and carousel are hidden and a progress bar is shown. Once the page first becomes
 * visible, the same result checks reveal either the comparison carousel with buttonOne (normal, or
 * within the MD-customer criteria) or panelOne with buttonTwo. The carousel height is set once in
 * onCreate as a share of the screen height. The retry button opens a blog article externally, and
 * both other buttons finish the activity.
 */
package com.lorlerio.app.activities.headphones

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import app.carousel.ComparisonCardAdapter
import app.databinding.WebPageBinding
import di.Injector
import app.home.BaseActivity
import app.util.ScreenSizes
import com.lorlerio.app.R
import com.lorlerio.core.http.api.HeadphonesDallaLinResult

class HeadphonesWhatCanIDoActivity : BaseActivity() {

    private lateinit var binding: WebPageBinding
    /**
     * Public to read, private to write; onResume refreshes it and the WebView client reads it when
     * a page becomes visible, so the panels follow the result loaded at the latest resume.
     */
    var testResult: HeadphonesDallaLinResult? =null
        private set

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Loads every link in this same WebView instead of handing it to another app;
            // returning true marks the load as handled, and a null url loads nothing.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url != null) view?.loadUrl(url)
                return true
            }

            // Fires when the new page first draws, which can be before onPageFinished, so the
            // panels appear as soon as the page shows.
            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                updateResultVisibility()
            }

            // Resets to the loading state so panels from an earlier page never stay visible while
            // a new page, including one reached by a link, is loading.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.VISIBLE
                binding.panelTwo.visibility = View.GONE
                binding.buttonOne.visibility = View.GONE
                binding.pagerSection.carousel.visibility = View.GONE
                binding.buttonTwo.visibility = View.GONE
                binding.panelOne.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            private fun updateResultVisibility() {
                binding.progressBar.visibility = View.GONE
                // Without a stored result the spinner is still hidden but every panel stays
                // hidden.
                val result = testResult ?: return
                binding.panelTwo.visibility = View.VISIBLE
                // A normal result shows the same views as one within the criteria; the early
                // return skips the criteria check.
                if(result.isNormal()) {
                    binding.pagerSection.carousel.visibility = View.VISIBLE
                    binding.buttonOne.visibility = View.VISIBLE
                    return
                }
                if(result.meetsCriteriaForMDCustomer()) {
                    binding.pagerSection.carousel.visibility = View.VISIBLE
                    binding.buttonOne.visibility = View.VISIBLE
                } else {
                    binding.panelOne.visibility = View.VISIBLE
                    binding.buttonTwo.visibility = View.VISIBLE
                    // buttonOne was already hidden by onPageStarted, so this keeps it hidden.
                    binding.buttonOne.visibility = View.GONE
                }
            }
        }
        val viewpager = findViewById<ViewPager>(R.id.pager)

        // Carousel height as a share of the screen height, by device type and density
        val densityFactor  = if (ScreenSizes.isTablet(this) && ScreenSizes.isDensityAbove(this, DisplayMetrics.DENSITY_DEFAULT * 2)) {
            resources.displayMetrics.heightPixels * 0.65
        } else if (ScreenSizes.isTablet(this) && ScreenSizes.isDensityAbove(this, (DisplayMetrics.DENSITY_DEFAULT * 1.875).toInt())) {
            resources.displayMetrics.heightPixels * 0.7
        } else if (ScreenSizes.isTablet(this)) {
            resources.displayMetrics.heightPixels * 0.65
        } else if (ScreenSizes.isDensityAbove(this, DisplayMetrics.DENSITY_DEFAULT * 2)) {
            resources.displayMetrics.heightPixels * 0.65
        } else {
            resources.displayMetrics.heightPixels * 0.65
        }
        // toInt truncates, so 1333.5 becomes 1333.
        val pagerheight = densityFactor.toInt()
        viewpager.adapter = ComparisonCardAdapter.create(this)
        // Sets the carousel to full width with the computed height in pixels.
        binding.pagerSection.carousel.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerheight)

        binding.retryButton.setOnClickListener {
            openBlogLink(it)
        }
        binding.buttonOne.setOnClickListener {
            onDoneClicked(it)
        }
        binding.buttonTwo.setOnClickListener {
            onDismissClicked(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so that a result saved while this screen was in the background
        // picks the right page; a null result loads no page at all.
        testResult = Injector.get().sharedPreferencesService.preferences.headphoneDallaLinResult
        if (testResult == null) return
        // The same three-way split as updateResultVisibility: normal, hearing loss within the
        // criteria, or hearing loss beyond them.
        if(testResult!!.isNormal()) {
            binding.webView.loadUrl("https://mobilewebview.vendor.example/v1/hearing-test-results/no-hearing-loss")
        } else {
            if(testResult!!.meetsCriteriaForMDCustomer()) {
                binding.webView.loadUrl("https://mobilewebview.vendor.example/v1/hearing-test-results/hearing-loss-in-range")
            } else {
                binding.webView.loadUrl("https://mobilewebview.vendor.example/v1/hearing-test-results/hearing-loss-too-severe")
            }
        }
    }

    private fun openBlogLink(view: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        // ACTION_VIEW with a web URI is resolved by the system to an app that can open it, usually
        // a browser.
        intent.data = Uri.parse("https://www.vendor.example/en/blog/what-to-expect-at-audiology-appointment")
        startActivity(intent)
    }

    private fun onDoneClicked(view: View) {
        // Both buttons only close this screen, returning to whatever activity lies below it.
        finish()
    }

    private fun onDismissClicked(view: View) {
        finish()
    }
}
