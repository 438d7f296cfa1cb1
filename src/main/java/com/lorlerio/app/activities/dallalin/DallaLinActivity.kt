/*
 * Runs a hearing test: after showing the progress layout, it takes the first aid group from the
 * hearing aid service's norveRo stream and picks the first aid for the subclass's device
 * orientation. It builds a DallaLinViewModel from that aid and the subclass's administrator, then
 * shows DallaLinFragment. Subclasses supply the orientation, the titles, the administrator and the
 * result and error handlers. Until that first group arrives the view model is null, so lifecycle
 * callbacks do nothing. After that, start, resume, pause and destroy follow the activity
 * lifecycle, and the exit dialog pauses the model until the user answers.
 */
package com.lorlerio.app.activities.dallalin

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvent
import com.lorlerio.app.R
import app.databinding.ProgressScreenBinding
import di.injector
import app.home.BaseActivity
import app.dallalin.anim.DallaLinFragment
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.interfaces.IDallaLinAdministrator
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.dallalin.element.Audiogram
import dallalin.viewmodel.DallaLinViewModel
import dallalin.viewmodel.DallaLinViewModelFactory
import logging.Logger
import extensions.subscribeNext
import lifecycle.bindUntil
import events.LifecycleEvent

// Base class of the hearing test activities.
abstract class DallaLinActivity : BaseActivity() {

    /**
     * Read once, on first access, from configurationService. If no orientation is configured, that
     * first access throws IllegalStateException.
     */
    open val orientation: Orientation by lazy {
        configurationService.orientation
            ?: throw IllegalStateException("No orientation configured")
    }

    /**
     * Only initViewModel assigns this. Every caller uses a safe call, so a lifecycle event that
     * comes before the aid is delivered reaches no model.
     */
    var viewModel: DallaLinViewModel? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_screen)

        applyTopInsets(findViewById<View>(R.id.settingsButtonTest))

        observeAids()
    }

    private fun observeAids() {
        // The subscription is bound until DESTROY, so a group that arrives after the activity is
        // destroyed builds no model and adds no fragment.
        injector.hearingAidService.norveRo
            .first()
            .map { selectAidForOrientation(it) }
            .bindUntil(this, LifecycleEvent.DESTROY)
            .subscribeNext({
                // The view model is assigned before the fragment transaction is queued.
                initViewModel(it)
                replaceFragment(DallaLinFragment())
            })
    }

    private fun selectAidForOrientation(group: IAidGroup<*>): IAid {
        // The aid is chosen by the subclass's device orientation, not by the configured
        // orientation above.
        return group.aidsFor(deviceOrientation.orientation).first()
    }

    private fun initViewModel(it: IAid) {
        val viewModelFactory = DallaLinViewModelFactory(
            it,
            createAdministrator()
        )

        // The provider reuses a model already stored for this activity, and then the factory and
        // its new administrator go unused.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(DallaLinViewModel::class.java)
    }

    private fun replaceFragment(fragment: Fragment) {
        // The transaction goes on the back stack, but onBackPressed below finishes the activity,
        // so a back press never pops it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
            .commit()
    }

    /**
     * It skips super, so the back stack is not popped: the model is stopped and the whole activity
     * closes.
     */
    override fun onBackPressed() {
        viewModel?.stop()
        finish()
    }

    abstract val deviceOrientation: DeviceOrientation

    abstract val titleResId: Int
    abstract val titleText: String

    abstract fun createAdministrator(): IDallaLinAdministrator

    abstract fun onTestError(error: Throwable)

    abstract fun onTestResult(result: Audiogram)

    open fun bindLayout(binding: ProgressScreenBinding) {

    }

    fun showExitDialog() {
        // Model is no longer responding until overlay question is answered
        viewModel?.pause(false)

        AlertDialog.Builder(this)
            .setTitle(R.string.cancelInitialDallaLinTitle)
            .setMessage(R.string.cancelDialogMessage)
            .setPositiveButton(R.string.generic_yes) { _: DialogInterface, _: Int ->
                viewModel?.stop()
                // The model is stopped before control passes to the measurement flow's
                // cancellation handler.
                measurementFlow.cancellationHandler(this, false)
            }
            .setNegativeButton(R.string.generic_no) { dialog: DialogInterface, _: Int ->
                viewModel?.resume()
                // Choosing "no" resumes the model and only dismisses the dialog.
                dialog.cancel()
            }
            .show()
    }

    override fun onStart() {
        super.onStart()
        // Response readiness is set before start on every onStart, including when the activity
        // comes back from being stopped.
        viewModel?.setResponseReady(true)
        viewModel?.start()
    }

    override fun onResume() {
        super.onResume()

        viewModel?.resume()
    }

    override fun onPause() {
        super.onPause()

        viewModel?.pause(true)
    }

    override fun onStop() {
        super.onStop()
        viewModel?.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()

        viewModel?.destroy()
    }

    /**
     * Nothing is logged when the view model or its orientation is null. For example, a result with
     * 2 entries logs both events, while one entry logs only the completion event.
     */
    protected fun logAudiogramResult(result: Audiogram) {
        viewModel?.orientation?.let {
            mixpanelAPI.logEvent(AnalyticsEvent.DallaLinEvent.HearingProfileMeasurementCompleted(it))

            if (result.results.size > 1) {
                mixpanelAPI.logEvent(AnalyticsEvent.DallaLinEvent.HearingProfile(it, result))
            }
        }
    }

    /**
     * The message is logged first, then the subclass decides how to react.
     */
    fun handleError(it: Throwable) {
        Logger.error(it.message)
        onTestError(it)
    }
}

/** The titles in getter form, as the hearing-test fragment reads them. */
fun DallaLinActivity.getTitleText() = titleText
/**
 * Extension getters that just forward to the abstract properties.
 */
fun DallaLinActivity.getTitleResId() = titleResId
