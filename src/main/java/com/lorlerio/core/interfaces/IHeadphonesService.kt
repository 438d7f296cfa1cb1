package com.lorlerio.core.interfaces

import com.lorlerio.core.http.api.HeadphonesDallaLinResult
import com.lorlerio.core.http.api.HeadphonesDallaLinSubmission
import rx.Observable

/**
 * Submits a headphones hearing-test result to the headphones API.
 */
interface IHeadphonesService {
    fun sendResults(submission: HeadphonesDallaLinSubmission): Observable<HeadphonesDallaLinResult>
}
