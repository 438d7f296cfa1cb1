package com.lorlerio.app.viewmodels.support.fittings

import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import rx.Observable

/**
 * Makes sure the aids' current prescriptions stand in the backend as self fittings before a pro
 * fitting is requested on top of them. Emits the fittings the request takes as its parents.
 */
interface ISetupSelfFittingsTask {
    fun setupSelfFittingsIfNeeded(iAidGroupValue: AidGroupValue<Prescription>?, surveys: List<Fitting>): Observable<List<Fitting>>

    fun similarExistingFittings(value: AidGroupValue<Prescription>?, mostRecentFittingsInBackoffice: List<Fitting>): List<Fitting>
}
