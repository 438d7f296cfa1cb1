/*
 * Customer update payload; birth date and sex required, both names nullable.
 */
package com.lorlerio.core.http.api

data class UpdateCustomerRequest(
val birth_date:String, val sex:String, val first_name:String?, val last_name:String?)
