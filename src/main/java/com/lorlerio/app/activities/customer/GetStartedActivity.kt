/*
 * Shows the get-started screen. The action button opens MagicLinkRequestActivity, and a third
 * button clears the stored app mode and starts SplashActivity again without finishing this screen.
 * Listeners are set up in onCreate only after setContentView, since setupViews looks views up in
 * the inflated layout.
 */
package com.lorlerio.app.activities.customer

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lorlerio.app.R
import app.databinding.ActionRowBinding2
import app.di.InjectorHolder
import app.home.BaseActivity
import com.lorlerio.app.activities.SplashActivity
import com.lorlerio.app.activities.customer.magiclink.MagicLinkRequestActivity

class GetStartedActivity : BaseActivity() {

    private lateinit var binding: ActionRowBinding2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActionRowBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)
        setupListeners()
    }

    private fun setupViews() {
        // These lookups use findViewById instead of the binding; second_button may be absent, but
        // third_button must exist in the layout.
        val secondButton = findViewById<View>(R.id.second_button)
        secondButton?.visibility = View.GONE

        val cancel = findViewById<View>(R.id.third_button)
        cancel.visibility = View.VISIBLE
        cancel.setOnClickListener {
            InjectorHolder.injector.sharedPreferencesService.preferences.clearAppMode()
            startActivity(Intent(this@GetStartedActivity, SplashActivity::class.java))
        }
    }

    private fun setupListeners() {
        binding.actionButton.setOnClickListener {
            startActivity(Intent(this@GetStartedActivity, MagicLinkRequestActivity::class.java))
        }

        setupViews()
    }
}
