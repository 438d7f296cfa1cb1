package com.lorlerio.core.interfaces

import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.http.api.HeadphonesDallaLinSubmission
import retrofit2.http.Body
import retrofit2.http.POST
import rx.Observable

/**
 * The headphones hearing-test contract, relative to ".../api/" of the headphones endpoint.
 */
interface IHeadphonesApi {
    @POST("hearing-test-results")
    fun sendResults(@Body submission: HeadphonesDallaLinSubmission): Observable<HeadphonesDallaLinResult>
}
