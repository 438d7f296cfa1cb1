/*
 * Loads the current customer's fittings and turns them into a view status and message for the
 * support screen, then starts follow-up screens that receive those fittings. refresh clears the
 * previous state and checks connectivity. It then chains a remote loader fetch, a repository
 * fetch, an optional wider search and the evaluation in onFittingsLoaded, and sends any error in
 * that chain to reportError. The loaded list is kept in fittings and shared by the eligibility
 * checks and the open* methods, so those methods see only what the last successful refresh
 * delivered. The dialog helpers build alert and progress dialogs on whatever context is passed in.
 */
package app.viewmodels.support

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.fitting.FittingApplyViewModel
import app.fitting.ProFittingRequestViewModel
import app.fitting.ResetTuningTask
import app.fitting.DallaLinLoader

import com.lorlerio.app.R
import com.lorlerio.app.activities.support.ProFittingApplyActivity
import com.lorlerio.app.activities.support.ProFittingRequestActivity
import com.lorlerio.app.activities.support.ResetToDefaultProfileActivity
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingStatus
import com.lorlerio.core.model.fittings.FittingType

import app.viewmodels.factories.ProFittingApplyViewModelFactory
import app.viewmodels.factories.ProFittingRequestViewModelFactory
import app.viewmodels.factories.ResetToDefaultProfileViewModelFactory

import java.io.Serializable

import viewstate.MessageType
import viewstate.ViewStatus

import utils.ErrorFormatter
import utils.subscribeSafely

import org.joda.time.DateTime
import org.joda.time.Days

import rx.Observable
import rx.Subscription

class FittingSupportViewModel : BaseSupportViewModel(), Serializable {

    /**
     * status and message are set together in each outcome; reset sets both to null, so observers
     * can tell a refresh in progress from a finished result.
     */
    val status = MutableLiveData<ViewStatus>()
    val message = ObservableField<MessageType>()

    /**
     * Holds the running refresh chain so that a new refresh or unsubscribeAll can cancel it before
     * an older request delivers late results.
     */
    private var subscription: Subscription? = null
    /**
     * Created lazily by setProgressVisible and set back to null each time it is hidden, so the
     * next show builds a new dialog on the given context.
     */
    private var progressDialog: ProgressDialog? = null

    /**
     * Null until the first successful load and replaced on every later one; the open* methods pass
     * on whatever it holds at call time.
     */
    var fittings: List<Fitting>? = null
        private set

    fun refresh(context: Context) {
        // Cancelling first keeps a slower earlier request from overwriting the state of this one.
        subscription?.unsubscribe()
        reset()

        // Without connectivity the chain is never started, so fittings keeps the list from the
        // last successful load.
        if (!InjectorHolder.injector().configurationService.hasConnectivity(context)) {
            showNoInternet()
            return
        }

        val customer: Customer? = InjectorHolder.injector().repositories.customerRepository.currentCustomer()
        // A missing orientation throws here, in the caller, instead of reaching handleError
        // through the chain.
        val orientation = InjectorHolder.injector().configurationService.orientation ?: throw Exception("Orientation not set!")

        // Each step starts only after the previous one emits, and an error at any step ends in
        // handleError.
        subscription = fetchRemoteFittings()
                .flatMap { fetchCustomerFittings(customer, it) }
                .flatMap { resolveFittings(customer, it) }
                .map { applyFittingsLoaded(customer, orientation, it) }
                .subscribeSafely(onError = { handleError(it) })
    }

    private fun fetchRemoteFittings(): Observable<*> {
        val loader = DallaLinLoader()
        return loader.fetchHearingTests()
    }

    private fun fetchCustomerFittings(customer: Customer?, b1: Any?): Observable<out List<Fitting>?> {
        return InjectorHolder.injector().repositories.fittingRepository.fetchFittings(customer)
    }

    /**
     * A list with a pending reset passes through unchanged. When the configured orientation is
     * both and exactly one fitting came back, the list is replaced by a search for
     * both-orientation fittings; with two or more fittings the list is kept.
     */
    private fun resolveFittings(customer: Customer?, list: List<Fitting>?): Observable<out List<Fitting>?> {
        return when {

            hasResetFitting(list) -> Observable.just(list)
            InjectorHolder.injector().configurationService.orientation === Orientation.both && list != null && list.size == 1 -> fetchBothOrientationFittings(customer)
            else -> Observable.just(list)
        }

    }

    private fun applyFittingsLoaded(customer: Customer?, orientation: Orientation, list: List<Fitting>?) {
        list?.size
        fittings = list
        onFittingsLoaded(customer, orientation)
    }

    private fun fetchBothOrientationFittings(customer: Customer?): Observable<out List<Fitting>?> {
        // The customer is asserted non-null; this runs inside the flatMap of refresh, so a null
        // customer ends that chain with an error.
        return InjectorHolder.injector.repositories.fittingRepository.searchFittings(customer!!, Orientation.both.searchFriendly)
    }

    /**
     * Decides the view state once the fittings are loaded: a pending reset, missing test results
     * for the orientation or the eligibility for a *pro* fitting.
     */
    private fun onFittingsLoaded(customer: Customer?, orientation: Orientation) {
        fittings?.size

        // A pending reset takes precedence over test results and eligibility, and the message is
        // cleared so only the reset status shows.
        if (hasResetFitting(fittings)) {
            message.set(MessageType.none)
            status.value = ViewStatus.ResetToDefaultProfile
            return
        }

        // Test results are checked for the configured orientation, and a failure stops here before
        // any eligibility check.
        val hasValidTestResults = testChecker.isValidFor(customer, orientation)
        if (!hasValidTestResults) {
            showMissingTestResult()
            return
        }

        checkEligibility()
    }

    private fun showMissingTestResult() {
        status.value = ViewStatus.Invalid
        message.set(MessageType.missing_test_result)
    }

    private fun showNoInternet() {
        status.value = ViewStatus.Invalid
        message.set(MessageType.no_internet_connection)
    }

    /**
     * Pro fittings that are all completed but not yet applied on the device go straight to Apply.
     * Otherwise computeFittingStatus picks the message: open and two_week_trial block a request,
     * while completed and none allow Request.
     */
    private fun checkEligibility(): Observable<Boolean> {
        if (allProFittingsCompleted()) {
            status.value = ViewStatus.Apply
            return Observable.just(true)
        }

        val eligibility = computeFittingStatus()
        when (eligibility) {
            MessageType.open -> {
                message.set(MessageType.open)
                status.value = ViewStatus.Invalid
                return Observable.just(false)
            }

            MessageType.two_week_trial -> {
                message.set(MessageType.two_week_trial)
                status.value = ViewStatus.Invalid
                return Observable.just(false)
            }

            MessageType.completed -> {
                message.set(MessageType.none)
                status.value = ViewStatus.Request
                return Observable.just(true)
            }

            MessageType.none -> {
                message.set(MessageType.none)
                status.value = ViewStatus.Request
                return Observable.just(true)
            }

            else -> {
                message.set(MessageType.none)
                status.value = ViewStatus.Invalid
                return Observable.just(false)
            }
        }
    }

    /**
     * Evaluates only the in-memory fittings; the local database is not read here.
     */
    fun computeFittingStatus(): MessageType {

        /*
         * Ensure that we have a list of fittings for the *pro* flow
         */
        val list = fittings
        // With no fittings a request is allowed.
        if (list.isNullOrEmpty()) {
            return MessageType.none
        }

        /*
         * Gather the *pro* fittings
         */

        val proList = list!!.filter { it.fitting_type == "pro" }

        // Every fitting must be pro; for example, three fittings with two pro ones give none.
        if (proList.isNullOrEmpty() || proList.size != list.size) {
            return MessageType.none
        }

        /*
         * Walk through the *pro* fittings: any pending one means open, a completed one is still
         * in its trial within 14 days of being applied on the device
         */

        var status_ = MessageType.none
        // Taken once, so every fitting in the loop is measured against the same instant.
        val dateNow = DateTime()

        for (fitting in proList) {
            // Joda reads a Long here as epoch milliseconds, and a null as the current time, so a
            // fitting with no applied time counts as 0 days old.
            val dateApplied = DateTime(fitting.local_applied_at)
            val daysSinceEnteredOnDevice = Days.daysBetween(dateNow, dateApplied)
            // daysBetween is called with now first, so a past date gives a negative count; abs
            // turns it into whole elapsed days, e.g. applied 20 days ago gives 20.
            val daysSinceEnteredOnDeviceInt = Math.abs(daysSinceEnteredOnDevice.days)

            // Fittings are checked in list order and the first open or trial match returns at
            // once, even if an earlier fitting already set status_ to completed.
            if (fitting.status == FittingStatus.New.status ||
                    fitting.status == FittingStatus.Open.status ||
                    fitting.status == FittingStatus.status_ready_for_review.status) {
                return MessageType.open
            }

            if (fitting.status == FittingStatus.Completed.status) {
                // The window is inclusive: applied 14 days ago is still a trial, while 15 days
                // gives completed unless a later fitting returns earlier.
                if (daysSinceEnteredOnDeviceInt <= 14) {
                    return MessageType.two_week_trial
                } else {
                    status_ = MessageType.completed
                }
            }
        }

        return status_
    }

    /**
     * Returns true only when every pro fitting is completed on the server and its local database
     * row is completed and not yet applied. For rows that are already applied, the local applied
     * time is copied onto the in-memory fitting, which computeFittingStatus later uses for the
     * trial window.
     */
    private fun allProFittingsCompleted(): Boolean {
        val allProFittings = fittings?.let { p -> p.filter { it.fitting_type == "pro" } }

        /*
         * Collect the completed pro fittings that haven't been applied locally yet
         */
        val completedProFittings = ArrayList<Fitting>()
        allProFittings?.forEach {
            if (it.status == "completed") {
                //Read the fitting from db and check it's local applied status

                val localFitting = InjectorHolder.injector().appDatabase.fittingDao().findById(it.id!!)
                // A fitting with no local row is counted in neither branch, so the sizes no longer
                // match and the result is false.
                if (localFitting != null) {
                    val isApplied = (localFitting.local_applied_at ?: 0L) > 0
                    if (!isApplied && localFitting.status == "completed") {
                        completedProFittings.add(it)
                    } else {
                        it.local_applied_at = localFitting.local_applied_at
                    }
                }
            }
        }

        // For example, two pro fittings that are both completed and unapplied locally give true;
        // an empty list gives false because of the size check.
        return completedProFittings.size > 0 && allProFittings != null && completedProFittings.size == allProFittings.size
    }

    /**
     * A reset fitting counts as pending until it has a positive local applied time; a null or zero
     * time both mean it is not applied.
     */
    private fun hasResetFitting(list: List<Fitting>?): Boolean {
        if (list == null) {
            return false
        }

        for (f in list) {
            if (f.isReset == true && (f.local_applied_at == null || f.local_applied_at!! <= 0)) {
                return true
            }
        }

        return false
    }

    private fun reportError(e: Throwable) {
        ErrorFormatter.log(e)

        // Any failure in the refresh chain ends as an Invalid status with the generic error
        // message.
        message.set(MessageType.error)
        status.value = ViewStatus.Invalid
    }

    private fun handleError(it: Throwable) {
        reportError(it)
    }

    fun unsubscribeAll() {
        // Does not reset status or message, so observers keep the last published state.
        subscription?.unsubscribe()
    }

    fun reset() {
        status.value = null
        message.set(null)
    }

    /**
     * The request view model comes from the given owner and receives the fittings before the
     * activity starts. Hiding the progress dialog also drops its reference.
     */
    fun openProFittingRequest(activity: FragmentActivity, viewModelOwner: ViewModelStoreOwner) {

        val viewModel = ViewModelProvider(viewModelOwner, ProFittingRequestViewModelFactory())
                .get(ProFittingRequestViewModel::class.java)

        InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ProFittingSurveyFlowStarted)


        viewModel.setSurveys(fittings)

        activity.startActivity(Intent(activity, ProFittingRequestActivity::class.java))
        setProgressVisible(activity, false)
    }

    fun openResetToDefaultProfile(activity: FragmentActivity, viewModelOwner: ViewModelStoreOwner) {

        // Obtained through the reset factory as a ResetTuningTask and given the same fittings
        // list.
        val viewModel = ViewModelProvider(viewModelOwner, ResetToDefaultProfileViewModelFactory())
                .get(ResetTuningTask::class.java)

        viewModel.setFittings(fittings)

        activity.startActivity(Intent(activity, ResetToDefaultProfileActivity::class.java))
        setProgressVisible(activity, false)
    }

    fun openProFittingApply(activity: FragmentActivity, viewModelOwner: ViewModelStoreOwner) {

        val viewModel = ViewModelProvider(viewModelOwner, ProFittingApplyViewModelFactory())
                .get(FittingApplyViewModel::class.java)

        InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.ProFittingApplyFlowStarted)

        viewModel.setFittings(fittings)

        // Unlike the other two open methods, this one leaves the progress dialog as it is.
        activity.startActivity(Intent(activity, ProFittingApplyActivity::class.java))
    }

    fun showUnknownErrorDialog(context: Context) {
        InjectorHolder.injector().mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.ProFittingError("Unknown"))

        val title = context.getString(R.string.general_error)
        val message = context.getString(R.string.please_try_again)
        val negativeText = context.getString(R.string.ok)

        // Only a negative OK button is added, because the positive text and handler are both null.
        showAlertDialog(
                context,
                title,
                message,
                negativeText,
                null,
                {
                    cancelDialog(it)
                },
                null)
    }

    /**
     * Hiding when no dialog exists first creates one and then discards it. The null assignment
     * means the next show always builds a fresh dialog.
     */
    private fun setProgressVisible(context: Context, visible: Boolean) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog(context)
            progressDialog?.setTitle(context.getString(R.string.loading))
            progressDialog?.setMessage(context.getString(R.string.loading))
            progressDialog?.setCancelable(false)
        }

        if (visible) {
            progressDialog?.show()
        } else {
            if (progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
            progressDialog = null
        }
    }

    private fun showAlertDialog(
            context: Context,
            title: String,
            message: String,
            negativeText: String,
            positiveText: String?,
            negativeFun: ((DialogInterface) -> Unit)?,
            positiveFun: ((DialogInterface) -> Unit)?
    ) {

        val builder = AlertDialog.Builder(context)

        builder.setTitle(title)
        builder.setMessage(message)

        builder.setNegativeButton(negativeText
        ) { di, _ -> onNegativeClick(negativeFun, di) }

        // The positive button is added only when both its text and its handler are given.
        if (positiveFun != null && positiveText != null) {
            builder.setPositiveButton(positiveText)
            { di, _ -> onPositiveClick(positiveFun, di) }
        }

        builder.show()
    }

    private fun onNegativeClick(negativeFun: ((DialogInterface) -> Unit)?, di: DialogInterface) {
        di.cancel()
        if (negativeFun != null) {
            negativeFun(di)
        }
    }

    private fun onPositiveClick(positiveFun: (DialogInterface) -> Unit, di: DialogInterface) {
        positiveFun(di)
    }

    private fun cancelDialog(it: DialogInterface) {
        it.cancel()
    }

    /**
     * Returns the first pro fitting of the current customer that has the given status and a
     * missing or zero local applied time. For example, [completed and applied, completed and
     * unapplied] returns the second.
     */
    private fun findFittingByStatus(status: String): Fitting? {

        //Find a pro fitting of the current customer that matches the given status. Fittings that
        //have been applied locally are skipped
        val fittings = InjectorHolder.injector().repositories.fittingRepository.fittingsFor(
                InjectorHolder.injector().repositories.customerRepository.currentCustomer(),
                FittingType.pro)    // Gather pro fittings' for customer
        if (fittings.isNullOrEmpty()) {
            return null
        }

        var fitting: Fitting? = null
        fittings?.forEach { o ->
            if (o.status == status) {
                val localAppliedAt = o.local_applied_at?.toLong() ?: 0L
                val stale = localAppliedAt > 0

                //Skip fittings that were applied locally
                if (!stale) {
                    fitting = o
                    // forEach is inline, so this return leaves findFittingByStatus itself with the
                    // match, not just the lambda.
                    return fitting
                }
            }
        }

        return fitting
    }

    fun findOpenFitting(): Fitting? {
        return findFittingByStatus(FittingStatus.Open.status)
    }

    fun findCompletedFitting(): Fitting? {
        return findFittingByStatus(FittingStatus.Completed.status)
    }
}
