/*
 * Backs the settings screen for one hearing aid side and exposes its state as ObservableFields for
 * data binding. Callers must use setDevice first, then loadDevice, then dispose when finished.
 * loadDevice finds the Device and combines that side's battery and connection streams into a
 * state, which is Configured when a device was found and Idle otherwise. Each emission stores the
 * state and runs updateDeviceState, which writes every visibility, colour and value field.
 * Configured emissions also run observeAid, which sets errorVisibility from whether an updatable
 * aid matches the device.
 */
package app.viewmodels.settings

import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData as w_2
import app.analytics.AnalyticsEvent
import app.di.InjectorHolder
import app.rx.subscribeTo
import app.viewmodels.support.BaseSupportViewModel
import com.lorlerio.core.interfaces.IAid
import com.lorlerio.core.interfaces.IUpdatableAidGroup
import com.lorlerio.core.model.aids.AidStyle
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.devices.Device
import java.io.Serializable
import rx.Observable
import rx.Subscription
import app.rx.mapState

class SettingsDeviceViewModel : BaseSupportViewModel(), Serializable {
    /**
     * Set only by setDevice; loadDevice reads it at once, so calling loadDevice first throws
     * UninitializedPropertyAccessException.
     */
    lateinit private var deviceType: SettingsDeviceDetail
    private var deviceIndex: Int = 0
    private var device: Device? = null
    /**
     * Holds the combineLatest subscription from loadDevice so that dispose can unsubscribe it.
     */
    private var subscription: Subscription? = null

    val primaryColor: ObservableField<Int> = ObservableField()
    val loading: w_2<Boolean> = w_2()

    val batteryLevel: ObservableField<Int> = ObservableField()
    val settingsState: ObservableField<SettingsDeviceViewModelStateInfo> = ObservableField()
    val rightAidVisible: ObservableField<Int> = ObservableField()
    val connectedState: ObservableField<Boolean> = ObservableField()
    val batteryInfo: ObservableField<Int> = ObservableField()
    val connectionInfo: ObservableField<Int> = ObservableField()
    val tipState: ObservableField<Tip> = ObservableField()
    val tipIcon: ObservableField<Int> = ObservableField()

    val subtitleVisibility: ObservableField<Int> = ObservableField()
    val leftVisibility: ObservableField<Int> = ObservableField()
    val rightVisibility: ObservableField<Int> = ObservableField()
    val headerVisibility: ObservableField<Int> = ObservableField()
    val tipVisibility: ObservableField<Int> = ObservableField()
    val volumeLevel: ObservableField<Int> = ObservableField()
    val detailVisibility: ObservableField<Int> = ObservableField()
    val statusVisibility: ObservableField<Int> = ObservableField()
    val errorVisibility: ObservableField<Int> = ObservableField()
    val configVisibility: ObservableField<Int> = ObservableField()
    val personalizeVisibility: ObservableField<Int> = ObservableField()
    val sliderValue: ObservableField<Float?> = ObservableField()

    /**
     * Latest state produced by loadDevice's stream; until the first emission it is Idle.
     */
    private var state: SettingsDeviceViewModelStateInfo = SettingsDeviceViewModelStateInfo.Idle

    /**
     * A null subtitle becomes 0, the value of View.VISIBLE. Like the other private setters here,
     * it also posts true to loading.
     */
    private fun setSubtitle(subtitle: Int?) {
        subtitleVisibility.set(subtitle ?: 0)

        loading.postValue(true)
    }

    private fun setPrimaryColor(color: Int) {
        primaryColor.set(color)

        loading.postValue(true)
    }

    private fun updateSettings(status: SettingsDeviceViewModelStateInfo) {
        settingsState.set(status)

        loading.postValue(true)
    }

    private fun updateTip(tip: Tip) {
        tipState.set(tip)

        loading.postValue(true)
    }

    /**
     * Without a Device it sets errorVisibility to INVISIBLE and stops. Otherwise it takes the
     * first aid group and looks up the updatable aid for this device: a match sets VISIBLE, null
     * sets GONE, and any stream error sets INVISIBLE. That includes the exception thrown by it!!
     * on a null group.
     */
    private fun observeAid() {
        if (device == null) {
            errorVisibility.set(INVISIBLE)
            return
        }

        val updatableAid =  InjectorHolder.injector.hearingAidService.updatableAidGroup
                .first()
                .map { IUpdatableAidGroup.updatableAidFor(it!!, device!!) }

        updatableAid.map { if (it != null) errorVisibility.set(VISIBLE) else errorVisibility.set(GONE) }
                .subscribeTo(onError = { errorVisibility.set(INVISIBLE) })
    }

    private fun updateDeviceState(deviceType: SettingsDeviceDetail) {
        setSubtitle(VISIBLE)

        // Copying this.state into a local lets the Configured branch smart-cast and read isActive,
        // tip and the battery fields.
        when (val state = this.state) {
            is SettingsDeviceViewModelStateInfo.Idle -> {
                setPrimaryColor(deviceType.defaultColor)

                leftVisibility.set(deviceType.leftVisible)
                headerVisibility.set(GONE)
                tipVisibility.set(GONE)
                statusVisibility.set(deviceType.statusVisible)
                detailVisibility.set(VISIBLE)
                rightVisibility.set(VISIBLE)

                setSubtitle(deviceIndex)

                configVisibility.set(GONE)
                errorVisibility.set(GONE)
                personalizeVisibility.set(GONE)
            }
            is SettingsDeviceViewModelStateInfo.Configured -> {
                // Only an active state uses activeColor and the stream's slider value, with a null
                // value shown as 0.0f; an inactive state always resets the slider to 0.0f.
                if (state.isActive) {
                    setPrimaryColor(deviceType.activeColor)
                    sliderValue.set(state.sliderValue ?: 0.0f)
                } else {
                    setPrimaryColor(deviceType.defaultColor)
                    sliderValue.set(0.0f)
                }

                // A null aidStyle, meaning the product could not be determined, is handled like
                // BTE, so the tip and volume stay visible; only ITE hides them.
                when (device?.aidStyle) {
                    null, AidStyle.BTE -> {
                        updateTip(state.tip)
                        tipVisibility.set(VISIBLE)
                        volumeLevel.set(VISIBLE)
                    }
                    AidStyle.ITE -> {
                        tipVisibility.set(GONE)
                        volumeLevel.set(GONE)
                    }
                }

                updateSettings(state)
                batteryLevel.set(state.batteryLevel)
                connectedState.set(state.connected)
                batteryInfo.set(state.batteryInfo)
                connectionInfo.set(state.connectionInfo)
                tipState.set(state.tip)
                rightAidVisible.set(state.rightAidVisible)

                // Configured is the reverse of Idle: the right and detail panes are hidden, while
                // the header and config panes are shown.
                rightVisibility.set(GONE)
                headerVisibility.set(VISIBLE)
                detailVisibility.set(GONE)
                configVisibility.set(VISIBLE)
                if (InjectorHolder.injector.configurationService.canPersonalize) {
                    personalizeVisibility.set(VISIBLE)
                } else {
                    personalizeVisibility.set(GONE)
                }

                // Runs on every Configured emission, so the updatable-aid lookup repeats whenever
                // the battery or connection value changes.
                observeAid()
            }
        }
    }

    /**
     * The stream is built every time this is called, and its result depends on the deviceType set
     * earlier. A missing device does not stop the streams; it only makes every emission Idle.
     */
    fun loadDevice() {
        val repositories = InjectorHolder.injector.repositories
        device = repositories.deviceRepository.findHearingAidDevice(deviceType.orientation, repositories.customerRepository.currentCustomer())

        // Both sources take only the first aid for this side. startWith makes combineLatest emit
        // at once with (null, false), so when a device exists the first state is
        // Configured(device, false, null), and it is updated as the real battery or connection
        // values arrive.
        subscription = Observable.combineLatest(
                InjectorHolder.injector.hearingAidService.norveRo
                        .flatMapIterable { it.aidsFor(deviceType.orientation.orientation) }
                        .first()
                        .flatMap(IAid::battery)
                        .startWith(null as Float?),
                InjectorHolder.injector.hearingAidService.norveRo
                        .flatMapIterable { it.aidsFor(deviceType.orientation.orientation) }
                        .first()
                        .flatMap(IAid::isConnected)
                        .startWith(false)
        ) { battery, connected -> battery to connected }
                .mapState { (battery, connected) ->
                    val device = this.device
                    // Reading the property into a local val makes the null check smart-cast, so
                    // the lambda sees one consistent device.
                    if (device != null) {
                        return@mapState SettingsDeviceViewModelStateInfo.Configured(device, connected!!, battery)
                    }

                    return@mapState SettingsDeviceViewModelStateInfo.Idle
                }
                .subscribeTo({
                    state = it
                    updateDeviceState(deviceType)
                })

        // Logs the analytics event for the side being opened; only left and right have an event
        // here.
        when (deviceType.orientation) {
            DeviceOrientation.left -> InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SettingLeftHearingAid)
            DeviceOrientation.right -> InjectorHolder.injector.mixpanelAPI.logEvent(AnalyticsEvent.NamedEvent.SettingRightHearingAid)
        }
    }

    /**
     * Only stores its arguments and starts no work; loadDevice must be called afterwards.
     */
    fun setDevice(deviceType: SettingsDeviceDetail, index: Int) {
        this.deviceType = deviceType
        this.deviceIndex = index
    }

    /**
     * Stops the battery and connection stream, so no further updateDeviceState calls come from it;
     * the safe call makes this a no-op before loadDevice.
     */
    fun dispose() {
        subscription?.unsubscribe()
    }
}

/**
 * The style of the device's product; null for a product this app does not know.
 */
private val Device.aidStyle: AidStyle?
    get() = runCatching { Product.determineProduct(product).aidStyle }.getOrNull()
