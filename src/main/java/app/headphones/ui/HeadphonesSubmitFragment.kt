/*
 * Collects contact details after a headphone test and sends them with the measured levels.
 * onCreateView takes the test result object from the "dallaLin" argument and draws it on the
 * chart. Submitting reads the four fields, validates them into a Submission and turns that plus
 * the result's level map into an API submission. It then launches the service call, and the
 * callbacks either store the response and move to the results dashboard or restore the form with a
 * toast. Both back controls open a confirmation dialog that can abandon the test.
 */
package app.headphones.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import base.BaseFragment
import com.lorlerio.app.R
import com.lorlerio.app.activities.dashboard.AppModeSelectionActivity
import com.lorlerio.app.activities.headphones.HeadphonesDashboardExistingResultsActivity
import com.lorlerio.app.activities.headphones.HeadphonesDallaLinActivity
import com.lorlerio.app.views.HeadphonesTestResultChart
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.http.api.HeadphonesDallaLinSubmission
import com.lorlerio.core.http.api.DallaLinResult
import com.lorlerio.core.http.api.Measurement
import com.lorlerio.core.http.api.User
import dallalin.model.DallaLin
import util.launch

class HeadphonesSubmitFragment : BaseFragment() {
    /**
     * Phone number is carried through to the API but is never checked by validate.
     */
    data class Submission(val firstName: String, val lastName: String, val email: String, val phoneNumber: String) {
        /**
         * Checks run in a fixed order (first name, last name, email) and stop at the first
         * failure, so only one error label is shown and focused at a time.
         */
        fun validate(view: View): Boolean {
            fun isValidEmail(email: String) = Patterns.EMAIL_ADDRESS.matcher(email).matches()

            fun hideFieldErrors(view: View) {
                view.findViewById<View>(R.id.errorLabelLastName).visibility = View.GONE
                view.findViewById<View>(R.id.errorLabelFirstName).visibility = View.GONE
                view.findViewById<View>(R.id.errorLabelEmail).visibility = View.GONE
            }

            fun showFieldError(view: View, fieldId: Int, labelId: Int, messageId: Int) {
                with(view) {
                    findViewById<TextView>(labelId).text = context.getString(messageId)
                    findViewById<View>(labelId).visibility = View.VISIBLE
                    findViewById<View>(fieldId).requestFocus()
                }
            }

            // Clears labels left by an earlier attempt before any new error is shown.
            hideFieldErrors(view)

            if (firstName.isEmpty()) {
                showFieldError(view, R.id.editTextFirstName, R.id.errorLabelFirstName, R.string.error_first_name)
                return false
            } else if (firstName.length <= 2) {
                showFieldError(view, R.id.editTextFirstName, R.id.errorLabelFirstName, R.string.error_name_length)
                return false
            }

            if (lastName.isEmpty()) {
                showFieldError(view, R.id.editTextLastName, R.id.errorLabelLastName, R.string.error_last_name)
                return false
            } else if (lastName.length <= 2) {
                showFieldError(view, R.id.editTextLastName, R.id.errorLabelLastName, R.string.error_name_length)
                return false
            }

            // The empty check is listed separately, but the platform email pattern alone decides
            // any non-empty value.
            if (email.isEmpty() || !isValidEmail(email)) {
                showFieldError(view, R.id.editTextEmail, R.id.errorLabelEmail, R.string.error_invalid_email)
                return false
            }

            return true
        }
    }

    lateinit var resultsChart: HeadphonesTestResultChart
    lateinit var dallaLin: DallaLin
    lateinit var fragmentView: View
    lateinit var headphonesActivity: HeadphonesDallaLinActivity

    private fun showExitDialog() {
        // With no attached activity no builder is made and nothing is shown.
        activity?.let { AlertDialog.Builder(it) }?.apply {
            setTitle(R.string.headphones_exit_dialog_title)
            setMessage(R.string.headphones_exit_dialog_message)
            setPositiveButton(R.string.yes) { dialogInterface, i -> onExitConfirmed(dialogInterface, i) }
            setNegativeButton(R.string.no) { dialogInterface, i -> onDialogCancel(dialogInterface, i) }
            show()
        }
    }

    private fun onExitConfirmed(dialogInterface: DialogInterface, i: Int) {
        // Logged before leaving so that abandoning is recorded even though the activity then
        // finishes.
        InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestFinishedWithoutSubmitting)
        activity?.startActivity(Intent(context, AppModeSelectionActivity::class.java))
        activity?.finish()
    }

    private fun onDialogCancel(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.cancel()
    }

    private fun buildSubmission(submission: Submission): HeadphonesDallaLinSubmission {
        // User takes phone before email, unlike Submission, so the arguments are passed by
        // position in that order.
        val user = User(submission.firstName, submission.lastName, submission.phoneNumber, submission.email)

        val measurements = mutableListOf<Measurement>()

        // Each (tone, level) entry of the result map becomes one Measurement in iteration order,
        // with the tone's subtitle as orientation; requireContext throws if the fragment is
        // detached.
        dallaLin.results.forEach { (freq, level) ->
            measurements.add(Measurement(
                    frequency_in_hz = freq.frequency,
                    volume_in_db = level,
                    orientation = freq.getSubtitle(requireContext())
            ))
        }

        val results = DallaLinResult(measurements)
        return HeadphonesDallaLinSubmission(user, results)
    }

    private fun inflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.headphones_fragment_submit, container, false)
        // The back button comes from the activity, not this layout, which is why it is looked up
        // on the activity.
        view.findViewById<Button>(R.id.buttonSave)?.setOnClickListener { onSubmitButtonClicked(it) }
        view.findViewById<Button>(R.id.buttonCancel)?.setOnClickListener { onBackButtonClicked(it) }
        activity?.findViewById<View>(R.id.backButton)?.setOnClickListener { onToolbarBackClicked(it) }
        return view
    }

    private fun onSubmitButtonClicked(view: View) {
        // The form is only read and sent when the host reports connectivity; otherwise this
        // handler does nothing further.
        if (headphonesActivity.checkConnectivity()) {
            submitForm()
        }
    }

    private fun onBackButtonClicked(view: View) = showExitDialog()

    private fun onToolbarBackClicked(view: View) = showExitDialog()

    /**
     * Swaps the form for a loading view and back; the safe calls make it a no-op once the view is
     * gone, such as when a callback arrives late.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            view?.findViewById<View>(R.id.main_content)?.visibility = View.GONE
            view?.findViewById<View>(R.id.resultsLoading)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.main_content)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.resultsLoading)?.visibility = View.GONE
        }
    }

    private fun submitForm() {
        // The safe calls mean a missing view or field yields the string "null" rather than
        // throwing.
        val firstName = view?.findViewById<AppCompatEditText>(R.id.editTextFirstName)?.text.toString()
        val lastName = view?.findViewById<AppCompatEditText>(R.id.editTextLastName)?.text.toString()
        val email = view?.findViewById<AppCompatEditText>(R.id.editTextEmail)?.text.toString()
        val phone = view?.findViewById<AppCompatEditText>(R.id.editTextPhone)?.text.toString()

        val submission = Submission(firstName, lastName, email, phone)
        // Validation marks errors on fragmentView, which onCreateView must already have assigned.
        if (submission.validate(fragmentView)) {
            // Hidden before the request so the form can't be sent twice; only the failure path
            // shows it again.
            setLoading(true)
            // The request body is built before launch, so building it runs before any network
            // work.
            launch(InjectorHolder.getInjector().headphonesService.sendResults(buildSubmission(submission)),
                    success = { onSubmitSuccess(submission, it) },
                    error = { onSubmitFailure(it) }
            )
        }
    }

    private fun onSubmitSuccess(submission: Submission, response: HeadphonesDallaLinResult) {
        // The response is stored before the analytics calls and before leaving, so the dashboard
        // opened next can find it.
        InjectorHolder.getInjector().sharedPreferencesService.preferences.rememberHeadphoneDallaLinResult(response)

        InjectorHolder.getInjector().mixpanelAPI.setSuperProperty(AnalyticsEvent.EventParam.Headphone_Test_Email, submission.email)
        InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.HeadphoneTestResultsSubmitted)

        activity?.startActivity(Intent(context, HeadphonesDashboardExistingResultsActivity::class.java))
        activity?.finish()
    }

    private fun onSubmitFailure(error: Throwable) {
        // A throwable without a message is logged with an empty string.
        val err = error.message ?: ""
        InjectorHolder.getInjector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.headphoneTestError(err))

        setLoading(false)
        Toast.makeText(requireContext(), getString(R.string.headphones_results_submission_error), Toast.LENGTH_LONG).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        headphonesActivity = activity as HeadphonesDallaLinActivity
        // Clears any progress indicator the host left showing from the previous screen.
        headphonesActivity.hideProgress()

        fragmentView = inflateView(inflater, container, savedInstanceState)

        // Reads the object HeadphoneDallaLinConsumerFragment put under this key; the cast throws
        // if the argument is absent.
        dallaLin = arguments?.get("dallaLin") as DallaLin
        resultsChart = fragmentView.findViewById(R.id.resultsChart)
        resultsChart.setDallaLin(dallaLin)

        return fragmentView
    }
}
