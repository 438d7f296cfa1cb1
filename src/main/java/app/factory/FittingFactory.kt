/*
 * Creates Fitting records and resolves which existing fittings are the parents for the current
 * hearing-aid group. createFitting links a device, a hearing test result and a session, with an
 * optional prescription serialized to JSON. buildAidGroup reads the configured orientation and
 * current customer, looks up the device for each ear in use, then picks the fitting in the given
 * list whose device_id matches and wraps its id in a left, right or both AidGroupValue. A missing
 * orientation, device or matching fitting throws.
 */
package app.factory

import app.di.Injector
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.aids.Orientation
import com.lorlerio.core.model.devices.Device
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.hearingtestresults.DallaLinResult
import com.lorlerio.core.model.prescription.codec.Prescription
import com.google.gson.Gson

internal abstract class FittingFactory {
    companion object {
        val instance get() = this
        /**
         * Both names delegate to buildAidGroup and let its exceptions propagate.
         */
        fun createAidGroup(parentFittings: List<Fitting>) = buildAidGroup(parentFittings)
        fun createAidGroupValue(parentFittings: List<Fitting>) = buildAidGroup(parentFittings)

        /// Outputs: A new fitting.
        fun createFitting (device: Device, dallaLinResult: DallaLinResult, type: FittingType, sessionId: String, prescription: Prescription? = null, geometricMeanResult: Long? = null): Fitting {
            // The prescription is stored as Gson's JSON, or as null when none is given.
            val fittedResultJson: String? = if (prescription != null) {
                Gson().toJson(prescription)
            } else {
                null
            }
            // The fitting type is stored as its name string, and geometric_mean stays null when no
            // result is given.
            return Fitting(
                fitting_type = type.name,
                device_id = device.id,
                hearing_tests_result_id = dallaLinResult.id,
                geometric_mean = geometricMeanResult,
                session_id = sessionId,
                fit = fittedResultJson,
            )
        }

        /// Build aid group from potential left/right fitting ids.
        /// - Parameter parentFittings: The fittings to search for the group's parent fittings.
        /// - Outputs:
        ///     - A result of building the group for the current orientation.
        ///     An error can happen, if the fittings in the database does not match with the current orientation.
        @Throws(Exception::class)
        fun buildAidGroup(parentFittings: List<Fitting>): AidGroupValue<Long> {
            // The current customer is used only to scope the per-ear device lookups below.
            val owner = Injector.get().repositories.customerRepository.currentCustomer()
            // Without a configured orientation this fails before any device lookup is made.
            val orientation = Injector.get().configurationService.orientation
                ?: throw Exception("No orientation set!")
            return when (orientation) {
                Orientation.rightEar -> {
                    val rightAid = Injector.get().repositories.deviceRepository.findByDeviceOrientation(DeviceOrientation.right, owner)?.id
                        ?: throw Exception("No right aid found for fitting in extractParent!")
                    // When several fittings share this device id, the first in list order is taken
                    // and the rest are ignored.
                    val rightAidFitting = parentFittings.firstOrNull {
                        it.device_id == rightAid
                    }?.id ?: throw Exception("No parent fitting for the right aid!")
                    AidGroupValue.right(rightAidFitting)
                }
                Orientation.leftEar -> {
                    val leftAid = Injector.get().repositories.deviceRepository.findByDeviceOrientation(DeviceOrientation.left, owner)?.id
                        ?: throw Exception("No left aid found for fitting in extractParent!")
                    val leftAidFitting =  parentFittings.firstOrNull {
                        it.device_id == leftAid
                    }?.id ?: throw Exception("No parent fitting for the left aid!")
                    AidGroupValue.left(leftAidFitting)
                }
                // Left is resolved before right, so a missing left device or fitting throws before
                // the right side is checked; e.g. left device 7 with fitting 21 and right device 8
                // with fitting 22 give both(21, 22).
                Orientation.both -> {
                    val leftAid = Injector.get().repositories.deviceRepository.findByDeviceOrientation(DeviceOrientation.left, owner)?.id
                        ?: throw Exception("No left aid found for fitting in extractParent!")
                    val leftAidFitting =  parentFittings.firstOrNull {
                        it.device_id == leftAid
                    }?.id ?: throw Exception("No parent fitting for the left aid!")
                    val rightAid = Injector.get().repositories.deviceRepository.findByDeviceOrientation(DeviceOrientation.right, owner)?.id
                        ?: throw Exception("No right aid found for fitting in extractParent!")
                    val rightAidFitting =  parentFittings.firstOrNull {
                        it.device_id == rightAid
                    }?.id ?: throw Exception("No parent fitting for the right aid!")
                    AidGroupValue.both(leftAidFitting, rightAidFitting)
                }
            }
        }
    }
}
