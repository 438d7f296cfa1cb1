/*
 * Hosts the headphones hearing test as a series of fragments in one container, starting with the
 * intro fragment on a fresh launch. It holds a single DallaLin result that fragments read through
 * getResult. That result is saved to and restored from the instance-state bundle under the class's
 * simple name, so it survives recreation. Fragments also call back into the activity to swap
 * screens, change the header status icon, check connectivity and raise the exit dialog. The exit
 * dialog's confirm path logs an analytics event and leaves for mode selection.
 */
package com.lorlerio.app.activities.headphones

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.analytics.AnalyticsEvent
import app.databinding.MainContentBinding
import di.Injector
import app.headphones.ui.HeadphonesIntroFragment
import app.home.BaseActivity
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.AppModeSelectionActivity
import dallalin.model.DallaLin

/**
 * Hosts the fragments of the headphones hearing test, starting with the intro fragment.
 */
class HeadphonesDallaLinActivity : BaseActivity() {

    /**
     * Replaces the fragment shown in the container and adds the change to the back stack.
     * @param fragment Fragment to be set
     */
    fun replaceFragment(fragment: Fragment) {
        // Each replacement goes onto the back stack with a null name, so Back pops to the previous
        // fragment in the R.id.root container.
        val ft = supportFragmentManager.beginTransaction()
            .replace(R.id.root, fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .addToBackStack(null)
        // commit schedules the transaction, so it is not yet applied when this method returns.
        ft.commit()
    }

    /**
     * Starts as an empty DallaLin and is replaced only when restoreResult finds a saved one;
     * getResult hands out this same instance.
     */
    private var dallaLin: DallaLin = DallaLin()
    private lateinit var binding: MainContentBinding

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        binding = MainContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyTopInsets(binding.root)

        // Runs only on a first launch, because after recreation the fragment manager restores the
        // back stack itself and adding the intro again would stack a duplicate.
        if (savedInstanceState == null) {
            replaceFragment(HeadphonesIntroFragment())
        }
    }

    override fun onBackPressed() {
        // The super call pops the back stack first and the count is checked afterwards, so popping
        // the last fragment finishes the activity rather than leaving an empty container; the
        // event is logged on every back press.
        super.onBackPressed()
        Injector.get().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestRetakenClicked)
        if (supportFragmentManager.backStackEntryCount <= 0) {
            finish()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        restoreResult(savedInstanceState)
    }

    /**
     * A null bundle, a missing key or a null value leaves the current result as it is; the return
     * inside the inline let exits restoreResult itself.
     */
    private fun restoreResult(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            val dallaLinResults = bundle.getSerializable(DallaLin::class.java.simpleName) as DallaLin?
                ?: return
            dallaLin = dallaLinResults
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key that restoreResult reads; putSerializable requires DallaLin to be
        // Serializable.
        outState.putSerializable(DallaLin::class.java.simpleName, dallaLin)
        super.onSaveInstanceState(outState)
    }

    /**
     * The persistable overloads only store and restore through the plain Bundle, using the same
     * key as the single-argument versions.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        restoreResult(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        outState.putSerializable(DallaLin::class.java.simpleName, dallaLin)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    /**
     * Show result icon and hide the progress bar
     */
    fun showResultIcon() {
        binding.header.statusIcon.background =
            ContextCompat.getDrawable(this, R.drawable.dallalin_results_icon)
        binding.header.statusIcon.visibility = View.VISIBLE
        binding.header.progressBar.visibility = View.GONE
    }

    fun checkConnectivity(): Boolean {
        // When no connection is reported, a long toast is shown and the caller gets false.
        if (!Injector.get().configurationService.hasConnectivity(this)) {
            Toast.makeText(this, getString(R.string.connection_error_dialog), Toast.LENGTH_LONG).show()
            return false
        }
        return true
    }

    /**
     *  Log the event, send user to mode selection and finish
     */
    private fun openModeSelectionAndFinish(dialog: DialogInterface, id: Int) {
        Injector.get().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestFinishedWithoutSubmitting)
        startActivity(Intent(this, AppModeSelectionActivity::class.java))
        finish()
    }

    /**
     *  Dismiss dialog
     */
    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        // The dialog just closes and the test carries on where it was.
        dialog.cancel()
    }

    /**
     *  Show dialog to warn user about hearing test will be terminated
     */
    fun showExitDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.cancel_hearing_test_title)
        alertDialogBuilder.setMessage(R.string.cancel_hearing_test_body)
        alertDialogBuilder.setPositiveButton(R.string.cancel_hearing_test_yes_to_exit)
        { dialog, id ->
            openModeSelectionAndFinish(dialog, id)
        }
        alertDialogBuilder.setNegativeButton(R.string.cancel_hearing_test_no_to_finish)
        { dialog, id ->
            dismissDialog(dialog, id)
        }
        alertDialogBuilder.show()
    }

    /**
     * Get user's hearing test result
     * @return DallaLin - user's hearing test result
     */
    fun getResult(): DallaLin {
        return dallaLin
    }

    /**
     * Hide the status icon
     */
    fun hideProgress() {
        // Only the status icon that showResultIcon reveals is hidden; the progress bar's
        // visibility is left unchanged.
        binding.header.statusIcon.visibility = View.GONE
    }
}
