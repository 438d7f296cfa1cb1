/*
 * Makes sure the current customer has self fittings that match a set of prescriptions. It reuses
 * existing fittings when every side matches and creates new ones otherwise.
 * setupSelfFittingsIfNeeded passes the recent fittings through for empty input and requires an
 * orientation and a latest result. It then asks similarExistingFittings for exact matches before
 * building an aid group and creating a fitting through the repository.
 */
package app.fitting

import app.analytics.AnalyticsEvent
import app.di.injector
import app.factory.FittingFactory
import com.lorlerio.app.viewmodels.support.fittings.ISetupSelfFittingsTask
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.fittings.FittingSessionGenerator
import com.lorlerio.core.model.fittings.FittingType
import com.lorlerio.core.model.prescription.codec.Prescription
import rx.Observable

class SelfFittingsTask: ISetupSelfFittingsTask {
    override fun setupSelfFittingsIfNeeded(value: AidGroupValue<Prescription>?, mostRecentFittings: List<Fitting>) : Observable<List<Fitting>> {
        val values = value?.values

        // With null or empty prescriptions no fitting is needed, so the recent fittings are
        // returned unchanged.
        if (value == null || values.isNullOrEmpty()) {
            return Observable.just(mostRecentFittings)
        }

        val currentCustomer = injector.repositories.customerRepository.currentCustomer()
        val orientation = injector.configurationService.orientation ?: throw Exception("Can't self fit! no orientation set!")
        // The orientation and latest result are required even when matching fittings already
        // exist, so a missing one throws before reuse is considered.
        val dallaLinResult = (injector.repositories.dallaLinResultRepository.latestResultFor(
            currentCustomer,
            orientation
        )) ?: throw Exception("Can't self fit! User had no ht result for $orientation")
        val fittings = similarExistingFittings(value, mostRecentFittings)
        if (fittings.isNotEmpty()) {
            return Observable.just(fittings)
        }

        val aidGroup = try {
            FittingFactory.instance.createAidGroup(mostRecentFittings)
        } catch (e: Exception) {
            // Only the top stack frame is logged. A failure to build the aid group yields an empty
            // list instead of an error.
            val firstLine = e.stackTrace[0]

            injector.mixpanelAPI.logEvent(AnalyticsEvent.ParameterizedEvent.BusinessCaseError("SetupSelfFittingTask!", "SetupSelfFittingTask: couldn't find parent id!",
                 firstLine?.fileName, firstLine?.lineNumber))
            return Observable.just(listOf<Fitting>())
        }
        return injector.repositories.fittingRepository.createFitting(
            currentCustomer,
            orientation,
            FittingType.self,
            dallaLinResult,
            FittingSessionGenerator().generateSessionId(),
            value,
            aidGroup
        )
    }

    override fun similarExistingFittings(value: AidGroupValue<Prescription>?, mostRecentFittingsInBackoffice: List<Fitting>): List<Fitting> {
        val currentCustomer = injector.repositories.customerRepository.currentCustomer()
        val fittings = mutableListOf<Fitting>()

        // For each orientation and prescription pair, the first recent fitting on that side's
        // device is compared by its parsed prescription. A missing device throws.
        value?.values?.forEach { v ->
            val device = injector.repositories.deviceRepository.findHearingAidDevice(
                v.first as DeviceOrientation,
                currentCustomer
            ) ?: throw Exception("Could not find device for {${v.first} to search self fits!")
            val existingFitting = mostRecentFittingsInBackoffice.firstOrNull { f ->
                f.device_id == device.id
            }
            val existingPrescription = existingFitting?.fit?.let {
                Prescription.fromJson(it)
            }

            if (existingFitting != null && existingPrescription == v.second) {
                fittings.add(existingFitting)
            }
        }

        // Matching is all or nothing. For example, two pairs with only one match give an empty
        // list, and a null value also gives an empty list.
        return if (value?.values?.size == fittings.size) fittings else {
            fittings.clear()
            fittings
        }
    }

}
