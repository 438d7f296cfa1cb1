// Stand-in for SweetBlue's BleManager (SweetBlue is not served): scans with the platform's
// BluetoothLeScanner, keeps one BleDevice per address, and hands out the devices it knows.
// Every callback is delivered on the main thread.
@file:Suppress("MissingPermission")

package com.idevicesinc.sweetblue

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import com.idevicesinc.sweetblue.utils.Interval

class BleManager private constructor(context: Context) {

    val context: Context = context.applicationContext

    private val handler = Handler(Looper.getMainLooper())
    private val devices = LinkedHashMap<String, BleDevice>()
    private var config = BleManagerConfig()
    private var discoveryListener: DiscoveryListener? = null
    private var scanFilter: ScanFilter? = null
    private var scanning = false

    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    init {
        this.context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val native = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                devices[key(native.address)]?.bondStateChanged(
                    intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE))
            }
        }, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
    }

    fun setConfig(config: BleManagerConfig?) {
        this.config = config ?: BleManagerConfig()
    }

    /** The device for this address, made (undiscovered) when none is known yet. */
    fun newDevice(macAddress: String): BleDevice =
        devices.getOrPut(key(macAddress)) { BleDevice(this, adapter!!.getRemoteDevice(macAddress.uppercase())) }

    /**
     * An unknown address gives null in this stub, unlike SweetBlue, which returns its
     * BleDevice.NULL object instead.
     */
    fun getDevice(macAddress: String): BleDevice? = devices[key(macAddress)]

    fun getDevices_bonded(): List<BleDevice> =
        adapter?.bondedDevices.orEmpty().map { newDevice(it.address) }

    fun setListener_Discovery(listener: DiscoveryListener?) {
        discoveryListener = listener
    }

    /** Starts an LE scan that reports what the filter accepts; false when the radio can't scan. */
    fun startScan(filter: ScanFilter?): Boolean {
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return false
        if (scanning) scanner.stopScan(scanCallback)
        scanFilter = filter
        scanner.startScan(scanCallback)
        scanning = true
        log("startScan")
        return true
    }

    fun stopScan() {
        if (!scanning) return
        scanning = false
        scanFilter = null
        adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        log("stopScan")
    }

    /** Stops the scan only when it is the one this filter started. */
    fun stopScan(filter: ScanFilter?) {
        if (scanFilter === filter) stopScan()
    }

    /** Stops scanning, drops every connection and forgets every device, then reports COMPLETED. */
    fun reset(listener: ResetListener?) {
        // Unlike SweetBlue's reset, which turns Bluetooth off and on again, this stub never
        // touches the radio and only stops the scan and clears the known devices.
        listener?.onResetEvent(ResetListener.ResetEvent(this, ResetListener.ResetStatus.STARTED))
        stopScan()
        devices.values.toList().forEach { it.clearAllData() }
        devices.clear()
        post { listener?.onResetEvent(ResetListener.ResetEvent(this, ResetListener.ResetStatus.COMPLETED)) }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            post { scanned(result) }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            post { results.forEach { scanned(it) } }
        }

        override fun onScanFailed(errorCode: Int) {
            post { scanning = false; log("scan failed: $errorCode") }
        }
    }

    private fun scanned(result: ScanResult) {
        if (!scanning) return
        val record = result.scanRecord
        val bytes = record?.bytes ?: ByteArray(0)
        val event = ScanFilter.ScanEvent(
            result.device.address,
            record?.deviceName ?: result.device.name ?: "",
            manufacturerData(bytes),
            result.rssi,
            record?.serviceUuids.orEmpty().map { it.uuid },
            bytes
        )
        if (scanFilter?.onEvent(event)?.accepted == false) return
        val known = devices[key(event.macAddress)]
        val device = known ?: BleDevice(this, result.device).also { devices[key(event.macAddress)] = it }
        val first = !device.hasState(BleDeviceState.DISCOVERED)
        device.name_normalized = event.name
        device.manufacturerData = event.manufacturerData
        device.discovered(event.rssi)
        discoveryListener?.onLeScan(DiscoveryListener.ScanResult(device,
            if (first) DiscoveryListener.ScanEvent.DISCOVERED else DiscoveryListener.ScanEvent.REDISCOVERED))
    }

    /** Drops the device from the known devices; false when it was not known. */
    internal fun undiscover(device: BleDevice): Boolean {
        if (devices.remove(key(device.macAddress)) == null) return false
        discoveryListener?.onLeScan(DiscoveryListener.ScanResult(device, DiscoveryListener.ScanEvent.UNDISCOVERED))
        return true
    }

    internal fun timeoutFor(operation: Operation, device: BleDevice): Interval =
        config.timeoutPolicy.timeoutFor(TimeoutPolicy.OperationRequest(operation, device)).timeout

    internal fun connectionEvent(device: BleDevice, connected: Boolean) {
        config.managerCallbacks?.onConnectionEvent(ManagerCallbacks.ConnectionEvent(device, connected))
    }

    private fun log(message: String) {
        config.managerCallbacks?.onLogEvent(ManagerCallbacks.LogEvent("BleManager", message))
    }

    internal fun post(action: () -> Unit) {
        handler.post(action)
    }

    internal fun postDelayed(action: Runnable, millis: Long) {
        handler.postDelayed(action, millis)
    }

    internal fun removeCallbacks(action: Runnable) {
        handler.removeCallbacks(action)
    }

    private fun key(macAddress: String) = macAddress.uppercase()

    companion object {
        private var instance: BleManager? = null

        /** The one manager of the process. */
        @JvmStatic
        @Synchronized
        fun get(context: Context): BleManager = instance ?: BleManager(context).also { instance = it }

        /**
         * The payload of the advertisement's manufacturer-specific field (AD type 0xFF), company id
         * first; empty when it has none.
         */
        internal fun manufacturerData(record: ByteArray): ByteArray {
            var i = 0
            while (i < record.size) {
                val length = record[i].toInt() and 0xFF
                if (length == 0 || i + length >= record.size) break
                if (record[i + 1].toInt() and 0xFF == 0xFF) return record.copyOfRange(i + 2, i + 1 + length)
                i += length + 1
            }
            return ByteArray(0)
        }
    }
}
