/*
 * Updated customer fields; only id and email are non-null, and birth date defaults to null.
 */
package com.lorlerio.core.http.api

import java.util.Date

data class UpdateCustomerResponseData(val id:Long, val first_name: String?, val last_name:String?,
                                      val birth_date: Date? = null, val sex:String?, val email:String, val phone:String?, val last_seen_at: Date?)
