/*
 * Builds Device records for the phone itself and for hearing aids. The mobile device takes its
 * model, product, manufacturer and a readable name from android.os.Build and is tied to the given
 * customer. A hearing aid is first looked up by orientation for the current customer; only when
 * none exists is a new Device assembled from the peripheral's MAC and manufacturer data, named
 * after the current owner's identity key. All members live in the companion object, which instance
 * returns.
 */
package app.factory

import android.os.Build
import com.jaredrummler.android.device.DeviceName
import app.di.Injector
import com.lorlerio.core.interfaces.IPeripheral
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Tip
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.devices.DeviceTypes
import com.lorlerio.core.model.devices.HearingAidDeviceInfo
import com.lorlerio.core.model.devices.Metadata
import java.util.Locale
import com.lorlerio.core.interfaces.getMacAddress
import com.lorlerio.core.interfaces.getManufacturerData

internal abstract class DeviceFactoryHost {
    companion object {
        val instance get() = this

        /**
         * Appends a fixed suffix to the key, e.g. "k1" gives "k1's android token";
         * buildAndroidToken returns the same value.
         */
        fun createAndroidToken(identityKey: String): String {
            return "${identityKey}'s android token"
        }
        fun buildAndroidToken(identityKey: String) = createAndroidToken(identityKey)

        /**
         * Arguments are positional: id 0L, the mobile type, then Build values and the derived
         * name, with customer_id taken from the given customer.
         */
        fun createMobileDevice(customer: Customer): Device {
            return Device(
                0L,
                null,
                null,
                DeviceTypes.Mobile.type,
                Build.MODEL,
                getDefaultDeviceName(),
                Build.PRODUCT,
                null,
                null,
                null,
                null,
                Build.MANUFACTURER,
                customer_id = customer.id,
            )
        }

        fun createHearingAidDevice(
            peripheral: IPeripheral,
            product: String,
            model: String,
            supplier: String,
            serialNumber: String,
            orientation: DeviceOrientation,
            firmware: String,
            hardware: String,
            tip: Tip?
        ): Device {
            // An existing device for this orientation is returned unchanged, so the peripheral,
            // serial number, firmware and tip passed in are then not applied.
            val targetDevice = Injector.get().repositories.deviceRepository
                .findByDeviceOrientation(orientation, Injector.get().repositories.customerRepository.currentCustomer())
            if (targetDevice != null) {
                return targetDevice
            }
            val convertedManufacturerData = peripheral.getManufacturerData()
            // The same info object supplies the manufacturer data for Metadata and is attached to
            // the device after construction.
            val newDeviceInfo = HearingAidDeviceInfo(peripheral.getMacAddress(), orientation, tip, convertedManufacturerData)

            val ownerName = getOwnerName(product)
            val device = Device(
                0L,
                null,
                null,
                DeviceTypes.HearingAid.type,
                model,
                ownerName,
                product,
                Metadata(tip?.key, orientation, newDeviceInfo.convertedManufacturerData),
                hardware,
                serialNumber,
                Device.releaseSoftwareVersion(product, firmware),
                supplier,
                customer_id = null,
            )
            device.device_info = newDeviceInfo
            return device
        }

        /**
         * Prefixes the current owner's identity key, e.g. key "k1" and name "P" give "k1's P".
         */
        private fun getOwnerName(name: String): String {
            val ownerFirstName = Injector.get().repositories.customerRepository.currentOwner().identity_key
            return "$ownerFirstName's $name"
        }

        private fun getDefaultDeviceName(): String {
            var name: String?
            try {
                name = DeviceName.getDeviceName()
            } catch (e: Exception) {
                name = null
            }

            if (name != null && name != "") {
                return name
            }

            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Avoids repeating the maker, e.g. manufacturer "Maker" with model "Maker M1" gives
            // "Maker M1", and with model "M1" also gives "Maker M1"; only the first character is
            // uppercased.
            return if (model.startsWith(manufacturer)) {
                model.capitalize(Locale.ROOT)
            } else {
                "$manufacturer $model".capitalize(Locale.ROOT)
            }
        }
    }
}
