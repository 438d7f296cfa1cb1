/*
 * Builds a request that pairs a session id with up to two fittings, one for each ear side. The
 * companion factory checks each side of the parent fitting ids. For each side that is set, it
 * looks up the customer's device for that side through the injected device repository. It then
 * takes the same side's survey responses and adds one entry to the list.
 */
package com.lorlerio.core.http.api

import app.di.InjectorHolder
import com.lorlerio.core.model.aids.AidGroupValue
import com.lorlerio.core.model.aids.DeviceOrientation
import com.lorlerio.core.model.customers.Customer
import com.lorlerio.core.model.fittings.SurveyResponse

data class ProFittingSessionStoreRequest(
    val fittings: List<ProFittingSessionStoreFitting>,
    val session_id: String,
) {

    companion object {
        /**
         * Throws a plain Exception when a side has a parent value but no device, a null second
         * value, or no survey responses for that side. If neither side is set, the request carries
         * an empty fittings list.
         */
        fun fromFittings(
            customer: Customer,
            sessionId: String,
            parentFittingIds: AidGroupValue<Long>,
            surveyResponses: AidGroupValue<List<SurveyResponse>>?,
        ): ProFittingSessionStoreRequest {
            val ff = mutableListOf<ProFittingSessionStoreFitting>()

            // Left is handled before right, so a left entry, when present, always comes first in
            // the list.
            if (parentFittingIds.leftValue != null) {
                val deviceId = InjectorHolder.injector().repositories.deviceRepository.findByOrientation(
                    DeviceOrientation.left,
                    customer
                )?.id ?: throw Exception("No hearing aid for left orientation to pro fit!")

                val parentFittingId =
                    parentFittingIds.leftValue?.second ?: throw Exception("No parent fitting it to pro fit with!")

                // Survey responses are only required for sides set in parentFittingIds. A null
                // surveyResponses throws only when at least one side is set.
                val responses = surveyResponses?.leftValue?.second
                    ?: throw Exception("No survey responses to pro fit with!");

                ff.add(
                    ProFittingSessionStoreFitting(
                        deviceId,
                        parentFittingId,
                        responses
                    )
                )
            }

            if (parentFittingIds.rightValue != null) {
                val deviceId = InjectorHolder.injector().repositories.deviceRepository.findByOrientation(
                    DeviceOrientation.right,
                    customer
                )?.id ?: throw Exception("No hearing aid for right orientation to pro fit!")

                val parentFittingId =
                    parentFittingIds.rightValue?.second ?: throw Exception("No parent fitting it to pro fit with!")

                val responses = surveyResponses?.rightValue?.second
                    ?: throw Exception("No survey responses to pro fit with!");

                ff.add(
                    ProFittingSessionStoreFitting(
                        deviceId,
                        parentFittingId,
                        responses
                    )
                )
            }
            return ProFittingSessionStoreRequest(ff, sessionId)
        }
    }
}
