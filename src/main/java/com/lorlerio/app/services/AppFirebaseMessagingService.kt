package com.lorlerio.app.services

import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService

/**
 * The app's push service. Signing the mobile device out of the backend drops its push token, so
 * no more notifications reach it.
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {
    companion object {
        fun unregisterPush() {
            FirebaseMessaging.getInstance().deleteToken()
        }
    }
}
