package core.di

import android.content.Context
import app.aid.bluetooth.BlePeripheralProvider
import app.aid.bluetooth.BluetoothAidServiceImpl
import app.aid.bluetooth.ProductScanService
import app.ble.bridge.BleManagerWrapper
import app.di.RepositoryProvider
import app.preferences.SharedPreferencesStore
import com.idevicesinc.sweetblue.BleManager
import com.lorlerio.core.database.AppDatabase
import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.http.api.HeadphonesDallaLinSubmission
import com.lorlerio.core.interfaces.IApiModule
import com.lorlerio.core.interfaces.IAppDatabase
import com.lorlerio.core.interfaces.IBluetoothAidService
import com.lorlerio.core.interfaces.IBluetoothProvider
import com.lorlerio.core.interfaces.IBluetoothService
import com.lorlerio.core.interfaces.IHeadphonesService
import com.lorlerio.core.interfaces.IRepositories
import com.lorlerio.core.interfaces.IServicesModule
import com.lorlerio.core.preferences.ISharedPreferencesService
import com.lorlerio.core.services.mock.MockBluetoothProvider
import rx.Observable

/**
 * The core services: local database, preferences, repositories over the Retrofit api, and the
 * Bluetooth stack. Each one is built on first read, so services that read the injector while they
 * are built find it in place. With isEmulator the aids are the app's own MockBluetoothProvider;
 * otherwise the radio is reached through SweetBlue.
 */
class ServicesModule(
    private val context: Context,
    private val apiModule: IApiModule,
    val isSimulatorBuild: Boolean,
    val isEmulator: Boolean
) : IServicesModule {

    override val appDatabase: IAppDatabase by lazy { AppDatabase.getDatabase(context) }

    override val sharedPreferencesService: ISharedPreferencesService by lazy { SharedPreferencesStore(context) }

    override val repositories: IRepositories by lazy { RepositoryProvider(apiModule.api) }

    override val bluetoothProvider: IBluetoothProvider by lazy {
        if (isEmulator) {
            MockBluetoothProvider()
        } else {
            BlePeripheralProvider(BleManagerWrapper(BleManager.get(context)))
        }
    }

    override val bluetoothService: IBluetoothService by lazy { ProductScanService(bluetoothProvider) }

    override val aidService: IBluetoothAidService by lazy { BluetoothAidServiceImpl(bluetoothService, bluetoothProvider) }

    override val headphonesService: IHeadphonesService by lazy {
        object : IHeadphonesService {
            override fun sendResults(submission: HeadphonesDallaLinSubmission): Observable<HeadphonesDallaLinResult> =
                apiModule.headphonesApi.sendResults(submission)
        }
    }
}
