/*
 * Contract for the app's stored aid configuration and the related device, connectivity,
 * accessibility and token state. It combines mutable properties such as orientation and
 * dallaLinStatus with Observable queries and change streams. The extension functions at the end
 * wrap those properties as get and set calls. aids and forget take a Scheduler that defaults to
 * the Android main thread.
 */
package com.lorlerio.app.interfaces

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.lorlerio.core.interfaces.IAidGroup
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product
import com.lorlerio.core.model.devices.Capability
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.dallalin.DallaLinStatus
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers

interface IConfigurationService {
    /**
     * Nullable. ProFittingRequestActivity throws when it reads null here, so it must be set before
     * that flow starts.
     */
    var orientation: Orientation?
    val aidType: Product?
    fun setAidType(aidType: Product)
    var dallaLinStatus: DallaLinStatus
    var aidsNeedFirmwareUpdate: Boolean

    fun hasConnectivity(context: Context): Boolean
    fun meetsConditionsToUseExistingDallaLinResult(orientation: Orientation?): Observable<DallaLinResult?>
    fun deviceProductBrand(): String?
    fun rememberSynchronously(device: Device): Observable<Device>
    fun remember(device: Device)
    /**
     * The default is evaluated on each call that leaves the argument out, so omitting it selects
     * AndroidSchedulers.mainThread().
     */
    fun aids(scheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<IAidGroup<*>>
    /**
     * A default method that calls aids() with its default scheduler. Implementations inherit it
     * unless they override it.
     */
    fun aidsWithDefaults() = aids()
    fun forget(deviceOrientation: DeviceOrientation, scheduler: Scheduler = AndroidSchedulers.mainThread()): Observable<Unit>
    fun getScannableProducts(deviceOrientation: DeviceOrientation): Array<Product>
    fun capability(name: String): Capability?
    fun clearAidType()
    fun dallaLinIncomplete(): Boolean
    val aidConfigurationChanged: Observable<Unit>
    fun invalidateAccessToken()
    fun clearInvalidateAccessToken()
    val accessTokenInvalidated: Observable<Boolean>
    val canPersonalize: Boolean
    var tipChanged: Boolean
    fun accessibilityManager(context: Context): AccessibilityManager?
    fun attemptedBtReset(activeRetry: Boolean, restoredConnection: Boolean)
}

/**
 * Each of these extension functions only reads or writes the member property of the matching name.
 */
fun IConfigurationService.getOrientation() = orientation
fun IConfigurationService.setOrientation(value: Orientation?) { orientation = value }
fun IConfigurationService.getDallaLinStatus() = dallaLinStatus
fun IConfigurationService.setDallaLinStatus(value: DallaLinStatus) { dallaLinStatus = value }
fun IConfigurationService.setAidsNeedFirmwareUpdate(value: Boolean) { aidsNeedFirmwareUpdate = value }
fun IConfigurationService.setTipChanged(value: Boolean) { tipChanged = value }
fun IConfigurationService.getAccessTokenInvalidated() = accessTokenInvalidated
/**
 * The setter of an isTipChanged extension property and the setTipChanged extension function would
 * both compile to a static setTipChanged(IConfigurationService, Boolean) in this file's class. The
 * setter is therefore renamed to assignTipChanged on the JVM.
 */
var IConfigurationService.isTipChanged
    get() = tipChanged
    @JvmName("assignTipChanged") set(value) { tipChanged = value }
