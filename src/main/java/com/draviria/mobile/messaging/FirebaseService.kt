/*
 * Receives Firebase Cloud Messaging pushes and keeps the server's copy of this device's push token
 * current. Incoming messages that carry a notification payload are shown through
 * NotificationHelper together with their data map. A refreshed token is posted only while a
 * session is logged in, and syncToken lets other code fetch and post the current token on demand.
 * Both routes end in sendTokenToServer, which posts once through AdiFirebaseRESTClient and only
 * logs the outcome.
 */
package com.draviria.mobile.messaging

import android.content.Context
import android.util.Log
import com.draviria.mobile.R
import com.draviria.mobile.http.rx.AdiFirebaseRESTClient
import com.draviria.mobile.session.UserSession
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Any failure here, including the !! on a missing sender or body, is logged and the
        // message is dropped.
        try {
            Log.d(TAG, "From: " + remoteMessage.from!!)


            // Data-only messages have no notification part and produce no notification.
            if (remoteMessage.notification != null) {
                val messageBody = remoteMessage.notification!!.body!!
                Log.d(TAG, "Firebase Message Notification Body: $messageBody")

                NotificationHelper.sendNotification(
                    this,
                    remoteMessage.notification?.title,
                    remoteMessage.notification?.body,
                    R.drawable.icon,
                    remoteMessage.data
                )
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to receive Remote message. Message might be null")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "Refreshed firebase token: $token")

        if (UserSession.getInstance(this).isLoggedIn){
            sendTokenToServer(token, this)
        }
    }

    companion object {
        const val TAG = "FirebaseService"
        fun syncToken(context: Context) {
            Log.i(TAG, "Actively requesting the current firebase token...")
            try{
                // The listener runs later, so an exception inside it falls outside this try block,
                // which only guards the call that requests the token.
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener { token: String? ->
                    sendTokenToServer(token!!, context)
                }
            } catch (e: Exception){
                Log.e(TAG, "syncToken: Error using Syncing token", e)
            }
        }

        private fun sendTokenToServer(token: String, context: Context) {
            val firebaseRestClient = AdiFirebaseRESTClient(
                context
            )

            try{
                // take(1) stops after the first emission; success and failure are only logged.
                firebaseRestClient.postToken(token).take(1).subscribe(
                    {
                        Log.i(TAG, "Successfully posted firebase token to server: $token")
                    },
                    {
                            throwable: Throwable? ->
                        Log.e(
                            TAG,
                            "Failed to send firebase token to server. is the user logged in?",
                            throwable
                        )
                    })
            } catch (e: Exception){
                Log.e(TAG, "sendTokenToServer: Error sending token", e)
            }
        }
    }
}
