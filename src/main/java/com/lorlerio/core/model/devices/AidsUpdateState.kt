/*
 * Holds one tuning hash per side and checks them against the orientation from the configuration
 * service and the customer's stored devices. anyAidPersonalized looks up each configured side's
 * device and passes it to aidIsPersonalized, which compares that side's hash with the product's
 * default hash. hashByDevice picks a hash by the device's metadata orientation. A missing
 * orientation, or a missing device for a side that is checked, is thrown as an Exception.
 */
package com.lorlerio.core.model.devices

import app.di.InjectorHolder
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.aids.Product

data class AidsUpdateState(var leftAidTuningHash: String?, var rightAidTuningHash: String?) {

    @Throws(Exception::class)
    fun hasInformation(): Boolean {
        // Throws when no orientation is configured. Otherwise only the configured ear's hash
        // counts, and a blank hash counts as missing.
        when (InjectorHolder.injector.configurationService.orientation ?: throw Exception("Device is missing orientation!")) {
            Orientation.leftEar -> return !leftAidTuningHash.isNullOrBlank()
            Orientation.rightEar -> return !rightAidTuningHash.isNullOrBlank()
            // Both sides need a non-blank hash, so left "a" with right "" gives false.
            Orientation.both -> return !(leftAidTuningHash.isNullOrBlank() || rightAidTuningHash.isNullOrBlank())
        }
    }

    @Throws(Exception::class)
    fun anyAidPersonalized(): Boolean {
        val customer = InjectorHolder.injector.repositories.customerRepository.currentCustomer()
        val orientation = InjectorHolder.injector.configurationService.orientation

        // If the configured orientation is null, neither branch runs and the result stays false.
        var personalized = false

        if (orientation == Orientation.rightEar || orientation == Orientation.both) {
            personalized = aidIsPersonalized(InjectorHolder.injector.repositories.deviceRepository.findByOrientation(DeviceOrientation.right, customer)
                    ?: throw Exception("Missing right hearing aid!"))
        }

        if (orientation == Orientation.leftEar || orientation == Orientation.both) {
            // The left device is looked up only when the right one is not personalized, so a
            // missing left device throws only in that case.
            if (!personalized) {
                personalized = aidIsPersonalized(InjectorHolder.injector.repositories.deviceRepository.findByOrientation(DeviceOrientation.left, customer)
                        ?: throw Exception("Missing left hearing aid!"))
            }
        }

        return personalized
    }

    @Throws(Exception::class)
    fun aidIsPersonalized(device: Device): Boolean {
        // A device without a metadata orientation throws. A null hash for its side gives false,
        // not a mismatch.
        device.metadata?.orientation?.let {
            val product = Product.determineProduct(device.product)

                return when (it) {
                    DeviceOrientation.left -> leftAidTuningHash?.let {
                        it != product.defaultTuningHash()
                    } ?: false

                    DeviceOrientation.right -> rightAidTuningHash?.let {
                        it != product.defaultTuningHash()
                    } ?: false
                }
            } ?: throw Exception("Device is missing orientation!")
        }

    @Throws(Exception::class)
    fun hashByDevice(device: Device): String? =
            when (device.metadata?.orientation ?: throw Exception("Device is missing orientation!")) {
                DeviceOrientation.left -> leftAidTuningHash
                DeviceOrientation.right -> rightAidTuningHash
            }
}
