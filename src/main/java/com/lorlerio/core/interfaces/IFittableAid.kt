package com.lorlerio.core.interfaces

import com.lorlerio.core.model.aids.Program
import com.lorlerio.core.model.fittings.Fitting
import com.lorlerio.core.model.prescription.codec.Prescription
import rx.Observable

/**
 * An aid that can be programmed with a fitting's prescription.
 */
interface IFittableAid : IAid {
    fun fit(fitting: Fitting, program: Program): Observable<*>

    /**
     * The prescription the aid holds now.
     */
    fun readPrescription(): Observable<Prescription>
}
