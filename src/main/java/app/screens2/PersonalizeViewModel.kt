/*
 * Works out whether the current customer has an open professional fitting and publishes the answer
 * in openLiveData. loadFittings shows a progress dialog, runs the hearing test fetch, then loads
 * the customer's fittings, stores them and resolves the open state. It hides the dialog on success
 * and on error. A failed load is reported as false, so observers get a boolean either way. reset
 * clears the answer before each load, and onCleared cancels the chain and dismisses the dialog.
 */
package app.screens2

import com.lorlerio.app.R

import android.app.ProgressDialog
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.di.Injector
import app.errors.ErrorFormatter
import app.errors.subscribeSafely
import app.fitting.DallaLinLoader
import app.fittings.OpenState
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingStatus
import java.io.Serializable
import rx.Observable
import rx.Subscription

/**
 * View model resolving whether the customer's personalization is open.
 */
class PersonalizeViewModel: ViewModel(), Serializable {

    // *********************************** Internals *******************************************

    private var subscription: Subscription? = null
    /**
     * Holds the last fittings received. resolveOpenStatus reads this field rather than taking a
     * parameter, so updateOpenState must store it first.
     */
    private var fittings: List<Fitting>? = null
    private var progressDialog: ProgressDialog? = null


    // *********************************** Data ************************************************

    val openLiveData = MutableLiveData<Boolean>()


    // *********************************** State ***********************************************

    private fun fetchFittingsObservable() = DallaLinLoader().fetchHearingTests()

    /**
     * Posts the result and also emits it, so the chain carries the same boolean that observers
     * receive.
     */
    private fun updateOpenState(fittings: List<Fitting>): Observable<Boolean> {
        this.fittings = fittings
        return when (resolveOpenStatus()) {
            OpenState.open -> {
                openLiveData.postValue(true)
                return Observable.just(true)
            }
            else -> {
                openLiveData.postValue(false)
                return Observable.just(false)
            }
        }
    }

    /**
     * Called to resolve if customer's personalize is open or not
     */
    private fun resolveOpenStatus(): OpenState {
        val fittings = fittings ?: return OpenState.none

        if (fittings.isEmpty()) {
            return OpenState.none
        }

        // Worked cases: no fittings, or no pro fittings, give none. Two pro fittings with one in
        // New give open. One pro and one other fitting give none even when the pro one is Open,
        // because statuses are checked only when every fitting is pro.
        val proFittings = fittings.filter { it.fitting_type == "pro" }
        if (proFittings.isEmpty()) {
            return OpenState.none
        }

        if (proFittings.size == fittings.size) {
            for (fitting in proFittings) {
                when (fitting.status) {
                    // The first pro fitting with one of these three statuses returns open;
                    // fittings with any other status are passed over.
                    FittingStatus.New.status,
                    FittingStatus.Open.status,
                    FittingStatus.status_ready_for_review.status -> {
                        return OpenState.open
                    }
                    else -> {
                        // Ignore status
                    }
                }
            }
        }

        return OpenState.none
    }


    // *********************************** Observables *****************************************

    /**
     * Called whenever fittings fetching fails.
     */
    private fun onLoadError(e: Throwable) {
        ErrorFormatter.handle(e)

        openLiveData.postValue(false)
    }


    // *********************************** Actions *********************************************

    fun setProgressVisible(context: Context, visible: Boolean) {
        // Initialize progress dialog if needed
        if (progressDialog == null) {
            // The dialog is built from the first context passed and reused until it is hidden.
            // Hiding it or reset drops the reference, so the next call builds a new one.
            progressDialog = ProgressDialog(context)
            progressDialog!!.apply {
                setTitle(context.getString(R.string.instruction_loading))
                setMessage(context.getString(R.string.instruction_loading))
                setCancelable(false)
            }
        }

        if (visible) {
            progressDialog?.show()
        } else {
            if (progressDialog != null && progressDialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            progressDialog = null
        }
    }

    fun reset() {
        // Reset live data
        openLiveData.value = null

        progressDialog = null
    }

    override fun onCleared() {
        // Cancelling stops the chain, so no later callback posts to openLiveData or touches the
        // dialog after the view model is cleared.
        subscription?.unsubscribe()
        progressDialog?.dismiss()
        progressDialog = null
        super.onCleared()
    }

    /**
     * Load fittings for logged in customer
     */
    fun loadFittings(context: Context) {
        // Reset before any other action
        reset()

        // The dialog is shown before the chain is built. The same context is captured in the
        // chain's callbacks to hide it later.
        setProgressVisible(context, true)

        val repository = Injector().repositories
        val currentCustomer = repository.customerRepository.currentCustomer
        subscription?.unsubscribe()
        // flatMap ignores the hearing test result and uses it only to run getFittings after it.
        // The earlier subscription is cancelled first, so only the latest load updates
        // openLiveData.
        subscription = fetchFittingsObservable()
            .flatMap { Injector().repositories.fittingRepository.getFittings(currentCustomer) }
            .map { updateOpenState(it) }
            .map {
                // Runs after updateOpenState has posted, so the dialog hides once the answer is
                // out; the boolean passes through unchanged.
                setProgressVisible(context, false)
                it
            }
            .subscribeSafely(onError = {
                onLoadError(it)
                setProgressVisible(context, false)
            })
    }
}
