/*
 * Adapts a SweetBlue BLE manager to the IBluetoothProvider interface and exposes lookup, scanning,
 * forgetting and resetting as RxJava Observables. Construction pushes a manager config with no-op
 * manager callbacks and per-operation timeouts. Scans and resets are wrapped in Observable.using,
 * and listener callbacks reach a Subscriber through the companion extensions. When a scan
 * subscription ends, the dispose step stops the scan. The devices list caches wrapped devices by
 * MAC address, so createPeripheral reuses one wrapper per address. forgetPeripheral, reset and
 * unbondAll read or trim that cache, and currentScan remembers the last filter so that stop calls
 * can target it.
 */
package app.aid.bluetooth

import com.idevicesinc.sweetblue.BleManagerConfig
import com.idevicesinc.sweetblue.DiscoveryListener
import com.idevicesinc.sweetblue.ManagerCallbacks
import com.idevicesinc.sweetblue.Operation
import com.idevicesinc.sweetblue.ResetListener
import com.idevicesinc.sweetblue.ScanFilter
import com.idevicesinc.sweetblue.TimeoutPolicy
import android.os.Build
import com.lorlerio.core.errors.CoreErrorReason
import com.lorlerio.core.interfaces.IBleDevice
import com.lorlerio.core.interfaces.IBleManager
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.interfaces.IRxBleDevice
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Peripheral
import com.lorlerio.core.model.wrappers.BleDeviceWrapper
import com.lorlerio.core.model.wrappers.RxBleDevice
import com.idevicesinc.sweetblue.utils.Interval
import observables.withReason
import rx.Emitter
import rx.Observable
import rx.Scheduler
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class BlePeripheralProvider(private val manager: IBleManager,
                            private val scheduler: Scheduler = AndroidSchedulers.mainThread()
) : IBluetoothProvider {

    /**
     * Set by startScanWith and never set back to null, so after the first scan every stop call
     * passes the most recent filter.
     */
    private var currentScan: ScanFilter? = null
    /**
     * createPeripheral adds an entry only when no entry has the same MAC address, so in practice
     * the cache holds one entry per address.
     */
    private val devices = mutableListOf<IRxBleDevice>()

    /**
     * The config is applied once, at construction, before any scan or reset call can reach the
     * manager.
     */
    init {
        val config = createModelConfig()
        manager.setConfig(config)
    }

    @Suppress("DEPRECATION")
    private fun createModelConfig(): BleManagerConfig {
        val config = BleManagerConfig()
        config.H = false
        config.managerCallbacks = NoOpCallbacks
        // Every operation request is routed to selectReadTimeout, which picks the limit from the
        // operation type alone.
        config.timeoutPolicy = TimeoutPolicy { request -> selectReadTimeout(request) }
        config.N = false
        applyModelQuirks(config)
        return config
    }

    private fun selectReadTimeout(request: TimeoutPolicy.OperationRequest): TimeoutPolicy.TimeoutResult {
        // READ, WRITE and TOGGLE_NOTIFY get a 5-second limit, and any other operation gets 15
        // seconds.
        val isReadOp = request.operation in setOf(Operation.READ, Operation.WRITE, Operation.TOGGLE_NOTIFY)
        val time = if (isReadOp) 5.0 else 15.0
        return TimeoutPolicy.TimeoutResult.of(Interval.secs(time))
    }

    // Extra settings used only on this one device model
    private fun applyModelQuirks(config: BleManagerConfig) {
        // This is an exact string comparison, and any other model keeps the defaults set above.
        if (Build.MODEL == "XT1635-01") {
            config.C = true
            config.X = true
            config.V = true
            config.A = true
        }
    }

    private fun startScanWith(scan: ScanFilter, callback: DiscoveryListener) {
        manager.startScan(scan, callback)
        // The filter is recorded only after startScan returns, so if startScan throws, the
        // previous filter stays in place.
        currentScan = scan
    }

    private fun stopCurrentScan() {
        // If a filter has been remembered, its scan is stopped; before any scan has started, this
        // falls back to the manager's stopScan with no arguments.
        currentScan?.apply { manager.stopScan(this) } ?: manager.stopScan()
    }

    /**
     * On a cache hit the existing wrapper goes into a new Peripheral; on a miss the device is
     * wrapped in an RxBleDevice, cached, then wrapped. Each call returns a fresh Peripheral, but
     * calls for the same address share one RxBleDevice.
     */
    override fun createPeripheral(bleDevice: IBleDevice) =
            devices.find { it.macAddress == bleDevice.macAddress }
                    ?.let { Peripheral(it, scheduler) } ?: RxBleDevice(bleDevice).let {
                devices.add(it)
                Peripheral(it, scheduler)
            }

    override fun forgetPeripheral(peripheral: IPeripheral): Observable<Unit> {
        // The steps run in order, and each one acts on what the previous step emitted: disconnect,
        // undiscover, clear data, unbond. Cache entries with the peripheral's MAC are removed only
        // after unbond emits, and an error at any step skips the removal.
        return peripheral.disconnect()
                .flatMap { it.undiscover() }
                .flatMap { it.clearAllData() }
                .flatMap { it.unbond() }
                .map { devices.removeAll { d -> isSameMac(peripheral, d) } }
                .map { Unit }
    }

    override fun getPeripheral(macAddress: String): Observable<IPeripheral> {
        // The emitter runs once per subscription, so each subscriber causes a new
        // manager.newDevice call and receives exactly one peripheral followed by completion.
        val peripheralObs = Observable.create<IPeripheral>({ emitPeripheralOnce(macAddress, it) },
                Emitter.BackpressureMode.LATEST)
        return peripheralObs.withReason(CoreErrorReason.peripheralNotBonded)
    }

    override fun reset(peripherals: List<IPeripheral>): Observable<Unit> {
        // The scan is stopped as soon as reset is called, not when the result is subscribed to.
        stopCurrentScan()
        // Peripherals are forgotten through flatMap, so the forgets may interleave. The whole
        // cache is cleared on every forget emission, not just the matching entries. An empty list
        // emits nothing and leaves the cache as it is.
        return Observable.from(peripherals)
                .flatMap { forgetPeripheral(it) }
                .map { devices.clear() }
                .map { Unit }
    }

    override fun resetSweetblue(): Observable<Unit> {
        stopCurrentScan()
        // The inner observable emits one Unit and completes only when the manager reports a
        // COMPLETED reset event, and any other status is ignored.
        return Observable.using<Unit, IBluetoothProvider>(
                { this },
                { _ -> Observable.unsafeCreate<ResetListener.ResetEvent> { resetSweetblueWith(it) }.map {} },
                { _ -> Unit })
    }

    /**
     * Each subscription starts a new scan with the given predicate, and when the subscription
     * terminates or is unsubscribed, the dispose step stops the current scan.
     */
    override fun scan(orientation: DeviceOrientation, filter: (ScanFilter.ScanEvent) -> Boolean): Observable<IBleDevice> =
            Observable.using<IBleDevice, IBluetoothProvider>(
                    { this },
                    { _ -> Observable.unsafeCreate<IBleDevice> { startScanCallback(filter, it) } },
                    { _ -> stopCurrentScan() })

    /**
     * The cache is iterated as it stands at subscription time, and the unbond results are merged.
     * An empty cache completes without emitting.
     */
    override fun unbondAll(): Observable<*> {
        return Observable.from(devices)
                .flatMap { it.unbond() }
    }

    private fun startScanCallback(filter: (ScanFilter.ScanEvent) -> Boolean, sub: Subscriber<in IBleDevice>) {
        startScanWith(filter.toScanFilter(), createScanCallback(sub))
    }

    private fun newDevice(macAddress: String): IBleDevice = manager.newDevice(macAddress)

    private fun emitPeripheralOnce(
            macAddress: String,
            emitter: Emitter<IPeripheral>) {
        emitter.onNext(createPeripheral(newDevice(macAddress)))
        emitter.onCompleted()
    }

    private fun isSameMac(peripheral: IPeripheral, d: IRxBleDevice): Boolean {
        return d.macAddress == peripheral.macAddress
    }

    private fun resetSweetblueWith(sub: Subscriber<in ResetListener.ResetEvent>) {
        manager.resetSweetblue(createResetCallback(sub))
    }

    private fun createResetCallback(sub: Subscriber<in ResetListener.ResetEvent>): ResetListener {
        // onStart is called while the listener is built, before the manager is asked to reset.
        sub.onStart()
        return object : ResetListener {
            override fun onResetEvent(e: ResetListener.ResetEvent) {
                sub.forwardCompleted(e)
            }
        }
    }

    /**
     * Turns a Boolean predicate into a ScanFilter, where true accepts the event and false rejects
     * it.
     */
    private fun ((ScanFilter.ScanEvent) -> Boolean).toScanFilter() = ScanFilter {
        ScanFilter.FilterResult.acceptIf(invoke(it))
    }

    private fun createScanCallback(sub: Subscriber<in IBleDevice>): DiscoveryListener {
        // onStart is called before the listener is handed to startScan.
        sub.onStart()
        return object : DiscoveryListener {
            override fun onLeScan(scanResult: DiscoveryListener.ScanResult) {
                sub.forwardDiscovered(scanResult)
            }
        }
    }

    companion object {
        fun Subscriber<in ResetListener.ResetEvent>.forwardCompleted(event: ResetListener.ResetEvent)
                = forwardIfCompleted(event)

        private fun Subscriber<in ResetListener.ResetEvent>.forwardIfCompleted(
                event: ResetListener.ResetEvent) {

            // Only the COMPLETED status passes; the event is emitted and then the stream
            // completes.
            if (event.status() == ResetListener.ResetStatus.COMPLETED) {
                onNext(event)
                onCompleted()
            }
        }

        fun Subscriber<in IBleDevice>.forwardDiscovered(scanResult: DiscoveryListener.ScanResult)
                = emitDiscoveredDevice(scanResult)

        private fun Subscriber<in IBleDevice>.emitDiscoveredDevice(
                scanResult: DiscoveryListener.ScanResult) {
            // Only DISCOVERED or REDISCOVERED results emit, and any other result is dropped. A
            // rediscovery emits the same device again, and the scan itself never completes.
            if (!scanResult.hasEvent(DiscoveryListener.ScanEvent.DISCOVERED)
                    && !scanResult.hasEvent(DiscoveryListener.ScanEvent.REDISCOVERED)) return
            onNext(BleDeviceWrapper(scanResult.device()))
        }
    }

    /**
     * Returns doNothing for every log, connection and generic event, so the manager takes no
     * action on them.
     */
    private object NoOpCallbacks : ManagerCallbacks {
        override fun onLogEvent(logEvent: ManagerCallbacks.LogEvent?): ManagerCallbacks.Result {
            return ManagerCallbacks.Result.doNothing()
        }

        override fun onConnectionEvent(cevent: ManagerCallbacks.ConnectionEvent?)
                = ManagerCallbacks.ConnectionEvent.Action.doNothing()

        override fun onEvent(callback: ManagerCallbacks.Event?)
                = ManagerCallbacks.Result.doNothing()
    }
}
