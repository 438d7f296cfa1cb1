/*
 * User and test result sent together; source defaults to "mobile.android".
 */
package com.lorlerio.core.http.api

data class HeadphonesDallaLinSubmission(
    val user: User,
    val hearing_test_result: DallaLinResult,
    val source: String = "mobile.android"
)
