/*
 * User details: name, phone and email, all four required and non-null.
 */
package com.lorlerio.core.http.api

data class User(val first_name:String, val last_name:String, val phone:String, val email:String)
