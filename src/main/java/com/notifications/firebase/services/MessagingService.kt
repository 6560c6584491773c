package com.notifications.firebase.services

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

class MessagingService {
    companion object {
        /**
         * The app's one notification topic is its package name.
         */
        fun subscribeToTopic(context: Context) {
            FirebaseMessaging.getInstance().subscribeToTopic(context.packageName)
        }
    }
}
