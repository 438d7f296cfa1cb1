/*
 * Declares read-only access to the phone's id, model and name.
 */
package com.lorlerio.core.preferences

interface IPhoneStoreService {
    val id: String?
    val model: String?
    val name: String?
}
