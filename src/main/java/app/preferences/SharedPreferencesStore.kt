/*
 * Wraps one private SharedPreferences file and exposes device, preference and audiogram stores
 * built on it. The file is opened lazily, but the three store properties read it while they are
 * initialized, so in practice it opens when the object is created. Clearing all data first wipes
 * the repositories, saving back the current customer and identity, and then empties the
 * preferences file.
 */
package app.preferences

import android.content.Context
import android.content.SharedPreferences
import app.di.Injector
import app.repository.PreferencesRepository
import com.lorlerio.core.interfaces.IPreferences
import com.lorlerio.core.preferences.IAudiogramStoreService
import com.lorlerio.core.preferences.IDeviceStoreService
import com.lorlerio.core.preferences.ISharedPreferencesService
import app.di.InjectorHolder

/**
 * Provides utility access to the SharedPreferences for the app
 */
class SharedPreferencesStore(
  context: Context
) : ISharedPreferencesService {
  companion object {
    private const val sharedPreferencesName = "ANDirectSharedPreferences"

    private fun openPreferences(context: Context): SharedPreferences =
      context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE)
  }

  /**
   * Must stay declared above the store properties: initializers run in order, and those read
   * sharedPreferences, which would find this field still null.
   */
  private val sharedPreferencesLazy: Lazy<SharedPreferences> = lazy { openPreferences(context) }
  override val sharedPreferences get() = sharedPreferencesLazy.value

  override fun clearAllData() {
    clearAllRepositoryData()
    sharedPreferences.edit().clear().commit()
  }

  override fun clearAllRepositoryData() {
    // Customer and identity are read before any deletion so they can be saved back once the
    // repositories are cleared.
    val customer = InjectorHolder.injector.repositories.customerRepository.getCurrentCustomerOrNull()
    val identity = Injector.repositories.customerRepository.identity
    Injector.repositories.fittingRepository.cleanDelete()

    Injector.repositories.dallaLinResultRepository.cleanDelete()
    Injector.repositories.deviceRepository.cleanDelete()
    Injector.repositories.aidFirmwareRepository.cleanDelete()
    Injector.repositories.mobileAppVersionHeartbeatRepository.cleanDelete()

    // restore the customer and identity
    Injector.repositories.customerRepository.cleanSave(customer, identity)
  }

  override val devices: IDeviceStoreService = DeviceStore(sharedPreferences)

  override val preferences: IPreferences = PreferencesRepository(sharedPreferences)

  override val audiogram: IAudiogramStoreService = AudiogramStore(sharedPreferences)
}
