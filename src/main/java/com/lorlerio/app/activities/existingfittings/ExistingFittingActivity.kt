/*
 * Runs a four-step instruction flow and then hands off to the aid dashboard. onCreate queues the
 * FittingItems into the InstructionHost base and calls next() to show the first one.
 * goToDashboard, an override of the base, stores a flag and replaces the whole task with the
 * dashboard.
 */
package com.lorlerio.app.activities.existingfittings

import com.lorlerio.app.R

import android.content.Intent
import android.os.Bundle
import app.di.InjectorHolder
import com.lorlerio.app.activities.dashboard.aids.AidDashboardActivity
import instructions.InstructionHost
import fitting.FittingItems

class ExistingFittingActivity : InstructionHost() {

    private fun addFittingItems() {
        add(FittingItems.firstItem())
        add(FittingItems.secondItem())
        add(FittingItems.thirdItem())
        add(FittingItems.fourthItem())
    }

    override fun getLayoutResId(): Int {
        return R.id.activity_intro_flow
    }

    override fun goToDashboard() {
        val injector = InjectorHolder.getInjector()
        // The flag is cleared before navigating, so it is already false by the time the dashboard
        // starts.
        injector.sharedPreferencesService.devices.shouldCheckForExistingFittings = false
        window.allowEnterTransitionOverlap = true
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so pressing back on
        // the dashboard cannot return to this flow.
        startActivity(
            Intent(this, AidDashboardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        overridePendingTransition(R.anim.no_animation, R.anim.fade_in)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The items must be queued before next(), which moves through whatever has been added.
        addFittingItems()

        next()
    }
}
