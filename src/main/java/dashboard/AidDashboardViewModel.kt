/*
 * Drives the hearing aid dashboard screen. It subscribes to RxJava streams from the injected
 * hearing aid, configuration, bluetooth and aid services, and turns their results into
 * data-binding visibilities and flags plus one AidDashboardState pushed through dashboardState.
 * Each stream's results go to a matching private handler, and every error lands in handleError.
 * That method either shows the error or, for some AidError cases, unbonds and rebonds the aid once
 * and reloads. When dashboardState holds no value, the safe calls skip every state change and
 * publishState posts null. Stored subscriptions let stopObserving cancel the streams.
 */
package dashboard

import app.di.InjectorHolder
import dashboard.AidDashboardStatusLogger
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorlerio.core.errors.AidError
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import rx.lang.kotlin.subscribeBy
import rx.Observable
import rx.Subscription

/**
 * Aid dashboard view model that loads and refreshes aid information
 */
class AidDashboardViewModel : ViewModel() {

    /**
     * Holds the one AidDashboardState that the handlers mutate; publishState reposts that same
     * object so observers see the changes.
     */
    val dashboardState = MutableLiveData<AidDashboardState>()

    val contentVisibility = ObservableInt(View.VISIBLE)
    val progressVisibility = ObservableInt(View.VISIBLE)
    val errorVisibility = ObservableInt(View.GONE)
    val leftBatteryVisibility = ObservableInt(View.GONE)
    val rightBatteryVisibility = ObservableInt(View.GONE)
    val leftBatteryLevel = ObservableFloat()
    val rightBatteryLevel = ObservableFloat()
    val batteryLabel = ObservableField("Batteries")
    val connectedFlag = ObservableBoolean(false)
    val readingProgramFlag = ObservableBoolean(false)
    val programPromptFlag = ObservableBoolean(false)
    val programValue = ObservableField<AidGroupValue<Program>?>()
    val connectVisibility = ObservableInt(View.GONE)
    val batteryPoweredVisibility = ObservableInt(View.GONE)
    val programVisibility = ObservableInt(View.GONE)
    val aidInfoVisibility = ObservableInt(View.GONE)
    val retryVisibility = ObservableInt(View.GONE)
    val bondRequired = ObservableBoolean(true)
    /**
     * Counts loadDashboard calls since the last successful connect: after two failed loads a third
     * call reads 3, and onConnected resets it to 0.
     */
    val loadAttempts = ObservableInt(0)
    val batteryReadingVisibility = ObservableInt()
    val programReadingVisibility = ObservableInt()
    val dialogVisibility = ObservableInt()

    /**
     * Each holds the subscription of one stream for stopObserving to cancel, and is null until
     * that stream starts.
     */
    private var configSubscription: Subscription? = null
    private var loadSubscription: Subscription? = null
    private var programSubscription: Subscription? = null
    private var norveRoSubscription: Subscription? = null
    private var resetSubscription: Subscription? = null
    private var bondSubscription: Subscription? = null

    fun observeHearingAidGroups() {
        // For every group emitted by norveRo, reads the battery of each aid through combine and
        // hands the combined value to showBattery.
        norveRoSubscription = InjectorHolder.injector.hearingAidService.norveRo.flatMap {
            it.combine(IAid::battery)
        }.subscribeBy({ input ->
            showBattery(input)
        }, { e ->
            handleError(e)
        })
    }

    /**
     * Requests aid information from every hearing aid
     */
    fun refreshBatteries() {
        // Emissions are ignored here, so only errors have any effect, through handleError.
        InjectorHolder.injector.hearingAidService.norveRo.flatMap {
            it.combine(IAid::aidInformation)
        }.subscribeBy({ input ->
        }, { e ->
            handleError(e)
        })
    }

    /**
     * Observable stream to observe Aid configuration changes. The stream continues to emit notifications
     * until it is explicitly unsubscribed
     */
    fun observeConfigChanges() {
        // Only errors are handled; configuration-change emissions themselves trigger nothing in
        // this class.
        configSubscription = InjectorHolder.injector.configurationService.aidConfigurationChanged.subscribeBy(onError = { e ->
            handleError(e)
        })
    }

    /**
     * Cancels the stored streams and detaches owner's observers of dashboardState; the observable
     * fields keep their last values.
     */
    fun stopObserving(owner: LifecycleOwner) {
        configSubscription?.unsubscribe()
        loadSubscription?.unsubscribe()
        norveRoSubscription?.unsubscribe()
        programSubscription?.unsubscribe()
        resetSubscription?.unsubscribe()
        bondSubscription?.unsubscribe()
        dashboardState.removeObservers(owner)
    }

    fun resetBluetooth() {
        // Clears the screen to the loading look first; when resetSweetblue emits,
        // finishBluetoothReset records the reset and reloads.
        showEmptyState()
        resetSubscription = InjectorHolder.injector.bluetoothProvider.resetSweetblue().subscribeBy({
            finishBluetoothReset()
        }, { e ->
            handleError(e)
        })
    }

    fun loadDashboard() {
        // Show connecting...
        showState(AidDashboardStatus.Loading)
        // Counted before connecting, so the value includes the attempt now in progress.
        loadAttempts.set(loadAttempts.get().inc())

        // Connect
        loadSubscription = InjectorHolder.injector.hearingAidService.norveRo.flatMap {
            // combineConnect also resets the screen to the empty state each time norveRo emits a
            // group, before connecting every aid in it.
            combineConnect(it)
        }.subscribeBy({ input ->
            onConnected()
        }, { e ->
            handleError(e)
        })
    }

    fun observeAidProgram() {
        programSubscription = InjectorHolder.injector.hearingAidService.norveRo.flatMap {
            // Same pattern as loadDashboard: combineProgram shows the program prompt, then each
            // combined program reading goes to applyProgram.
            combineProgram(it)
        }.subscribeBy({ input ->
            applyProgram(input)
        }, { e ->
            handleError(e)
        })
    }

    /**
     * @param state: State our dashboard is currently in
     */
    fun changeState(state: AidDashboardStatus) {
        // Unlike showState, this leaves the stored error and every visibility untouched.
        dashboardState.value?.state = state
        publishState()
    }

    private fun showState(state: AidDashboardStatus) {
        // Clears the stored error and hides the connect, program, battery-powered, aid info and
        // retry sections before posting, so a new status never shows the previous failure's
        // controls.
        dashboardState.value?.state = state
        dashboardState.value?.error = null

        batteryPoweredVisibility.set(View.GONE)
        programVisibility.set(View.GONE)
        connectVisibility.set(View.GONE)
        aidInfoVisibility.set(View.GONE)
        retryVisibility.set(View.GONE)
        publishState()
    }

    private fun showEmptyState() {
        // Re-applies the current status, which clears the error and hides the failure sections,
        // then sets the loading look: progress shown, both batteries hidden, not connected,
        // program prompt on.
        dashboardState.value?.let {
            showState(it.state)
        }
        connectVisibility.set(View.GONE)
        contentVisibility.set(View.VISIBLE)
        progressVisibility.set(View.VISIBLE)
        rightBatteryVisibility.set(View.GONE)
        leftBatteryVisibility.set(View.GONE)
        connectedFlag.set(false)
        programPromptFlag.set(true)
        readingProgramFlag.set(false)
    }

    private fun showProgramPrompt() {
        programPromptFlag.set(true)
        readingProgramFlag.set(false)
    }

    /**
     * Each side's visibility is only ever set to VISIBLE here, so a side missing from this reading
     * keeps what it had; showEmptyState is what hides both.
     */
    private fun showBattery(value: AidGroupValue<Float>) {
        errorVisibility.set(View.GONE)
        progressVisibility.set(View.VISIBLE)

        dashboardState.value?.let {
            it.batteryValue = value
            it.state = AidDashboardStatus.ReadBattery
        }

        value.leftValue?.let {
            // The battery level of that side, for example 0.75f.
            val leftValue = it.second
            leftBatteryVisibility.set(View.VISIBLE)
            leftBatteryLevel.set(leftValue)
        }

        value.rightValue?.let {
            val rightValue = it.second
            rightBatteryVisibility.set(View.VISIBLE)
            rightBatteryLevel.set(rightValue)
        }

        publishState()
    }

    private fun applyProgram(value: AidGroupValue<Program>) {
        // Saves the ordinal of the first value's Program. first() throws on an empty collection.
        InjectorHolder.injector.sharedPreferencesService.preferences.saveLastAidProgram(value.values.first().second.ordinal)
        // Marks ReadProgram, keeps the reading both in the state and in programValue for binding,
        // and swaps the prompt flag for the reading flag.
        dashboardState.value?.state = AidDashboardStatus.ReadProgram
        dashboardState.value?.programValue = value
        programValue.set(value)
        programPromptFlag.set(false)
        readingProgramFlag.set(true)
        publishState()
    }

    /**
     * Displays Aid connection was successful and resets aid connection attempts
     */
    private fun onConnected() {
        // Stores the time of this connect in preferences before the screen is updated.
        InjectorHolder.injector.sharedPreferencesService.preferences.saveLastAidTime()
        loadAttempts.set(0)
        contentVisibility.set(View.GONE)
        connectedFlag.set(true)
        // showState already posts, so with the call below the state is posted twice.
        showState(AidDashboardStatus.Connected)
        publishState()
    }

    private fun publishState() {
        // postValue works from any thread; the main thread then receives the same object, and
        // several posts made before it runs deliver only the latest value.
        dashboardState.postValue(dashboardState.value)
    }

    private fun handleError(e: Throwable) {
        // Switches to the failure look: progress and content hidden, connect and program sections
        // shown.
        programVisibility.set(View.VISIBLE)
        connectVisibility.set(View.VISIBLE)
        contentVisibility.set(View.GONE)
        progressVisibility.set(View.GONE)
        contentVisibility.set(View.GONE)
        aidInfoVisibility.set(View.GONE)
        retryVisibility.set(View.GONE)

        // The battery-powered section follows the configured aid type, and is left as it was when
        // no aid type is set.
        InjectorHolder.injector.configurationService.aidType?.let { aidType ->
            if (aidType.batteryPowered) {
                batteryPoweredVisibility.set(View.VISIBLE)
            } else {
                batteryPoweredVisibility.set(View.GONE)
            }
        }

        // AidError gets finer handling that may rebond; any other throwable becomes an Error state
        // directly.
        if (e is AidError) {
            handleAidError(e)
        } else {
            showError(e)
        }
    }

    private fun handleAidError(e: AidError) {
        // Every AidError is logged before it is handled.
        AidDashboardStatusLogger.log(this, e)

        if (e is AidError.core) {
            // Only a peripheral response timeout leads to a rebond; could-not-connect and every
            // other reason end in the Error state.
            when (e.coreError.reason) {
                CoreErrorReason.peripheralResponseTimeout -> {
                    rebondAid(e)
                }
                CoreErrorReason.peripheralCouldNotConnect -> {
                    showError(e)
                }
                else -> {
                    showError(e)
                }
            }
        } else if (e is AidError.other) {
            // Any AidError.other also attempts a rebond.
            rebondAid(e)
        } else {
            showError(e)
        }
    }

    private fun showError(e: Throwable) {
        // The throwable is kept in the state for the observer; when dashboardState is empty
        // nothing is set, yet the post still happens.
        dashboardState.value?.let {
            it.state = AidDashboardStatus.Error
            it.error = e
        }
        publishState()
    }

    /**
     *   Rebond Aid as needed after a response timeout or another
     *   aid error.  This method sends the command to unbond and
     *   immediately reinstate bond.
     *   @param error: Exception thrown from previous state
     */
    private fun rebondAid(error: AidError) {
        // A rebond runs only when the configured aid type needs a bond and no rebond has started
        // yet in this view model; otherwise the error is shown.
        if (InjectorHolder.injector.sharedPreferencesService.devices.aidType.requiresBond()
                && bondRequired.get()) {

            // Looks up the current customer's device matching the error's deviceOrientation.
            val device = InjectorHolder.injector.repositories.deviceRepository.findDevice(
                    error.deviceOrientation, InjectorHolder.injector.repositories
                    .customerRepository.currentCustomer()
            )
            // When no device is found or its device_info is not HearingAidDeviceInfo, the
            // error is shown instead.
            val macAddress = (device?.device_info as? HearingAidDeviceInfo)?.macAddress
            if (macAddress == null) {
                showError(error)
                return
            }

            // Cleared before the unbond starts and never set back to true in this class, so each
            // view model rebonds at most once; a later failure of the same kind ends in showError.
            bondRequired.set(false)

            // Unbond, then bond
            bondSubscription = InjectorHolder.injector.aidService.unbond(macAddress)
                                                .flatMap { bondAid(macAddress, it) }
                                                .map { returnDashboard(it) }
                                                .subscribeBy({
                                                    // Runs after unbond and then bond have both emitted;
                                                    // starts a fresh load, which counts as another load
                                                    // attempt. An error at any step goes back to
                                                    // handleError.
                                                    loadDashboard()
                                                }, { e ->
                                                    handleError(e)
                                                })
        } else {
            showError(error)
        }
    }

    /**
     * Takes the unbond emission only so that it runs after it. It shows the loading look, then
     * returns the bond stream for the same MAC address.
     */
    private fun bondAid(macAddress: String, value: Unit): Observable<Unit> {
        showEmptyState()
        return InjectorHolder.injector.aidService.bond(macAddress)
    }

    private fun returnDashboard(value: Unit): AidDashboardViewModel {
        // The subscriber ignores this value and only uses the emission as a signal to reload.
        return this@AidDashboardViewModel
    }

    private fun finishBluetoothReset() {
        // Records the finished reset with the configuration service before the reload.
        InjectorHolder.injector.configurationService.attemptedBtReset(false, true)
        loadDashboard()
    }

    private fun combineConnect(input: IAidGroup<*>): Observable<AidGroupValue<IAid>> {
        // Runs as a side effect inside flatMap, once per emitted group, before the connect streams
        // start.
        showEmptyState()
        return input.combine(IAid::connect)
    }

    private fun combineProgram(input: IAidGroup<*>): Observable<AidGroupValue<Program>> {
        // Shows the prompt before the program readings of every aid are combined.
        showProgramPrompt()
        return input.combine(IAid::program)
    }
}
