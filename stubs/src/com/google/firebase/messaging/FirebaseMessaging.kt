// Stand-in for Firebase Cloud Messaging's client: push is a service that can't be had here (the
// served package needs a configured FirebaseApp and Google's servers). It hands out one
// registration token per install until the token is deleted, through the served Task API.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var currentToken: String? = null

    val token: Task<String>
        @Synchronized get() {
            val token = currentToken ?: UUID.randomUUID().toString().also { currentToken = it }
            return Tasks.forResult(token)
        }

    @Synchronized
    fun deleteToken(): Task<Void?> {
        currentToken = null
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}
