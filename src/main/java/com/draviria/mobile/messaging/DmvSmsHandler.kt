/*
 * Sends an incoming DMV text to the server for parsing and reports the outcome to the user. The
 * server's answer lists created, edited and canceled lessons, plus any test that has a recorded
 * result. handleMessage first checks for a logged-in user, then calls parseDMVMessage. On a
 * non-null response it issues one report per entry before calling the optional callback.
 * sendNotification shows each report either as a toast or as a system notification that opens the
 * week schedule, depending on the constructor flag.
 */
package com.draviria.mobile.messaging

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.text.format.DateFormat
import android.util.Log
import androidx.core.app.NotificationCompat
import com.draviria.mobile.Entities.dto.LessonResponseDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.DialogHelper
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper
import com.draviria.mobile.http.rx.AdiLessonsRESTClient
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper
import com.draviria.mobile.screens.WeekScheduleActivity
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.Date

/**
 * sendNotification is nullable, and only an explicit false switches reports to toasts, so null
 * behaves like true.
 */
class DmvSmsHandler (val context: Context, val sendNotification: Boolean? = true){
    private val TAG = "DmvSmsHandler";

    /**
     * Returns the subscription so the caller can dispose it. With no logged-in user nothing is
     * sent: a failure report and callback.onError run, and an empty Disposable is returned.
     */
    fun handleMessage(message: String, callback: SmSHandlerCallback? = null): Disposable {
        val currentUser = UsersDataHelper.getCurrentUser(context)
        if (currentUser == null){
            Log.w(TAG, "No logged in user detected. DMV message will not be processed")
            val string = context.getString(R.string.notificationSyncUserLoggedOff)
            sendNotification(context, string, null, false)
            callback?.onError(string)
            return Disposables.empty()
        }

        return AdiLessonsRESTClient(context)
            .parseDMVMessage(message)
            .subscribeWith(object: SingleCallbackWrapper<LessonResponseDTO?>(context){
                override fun onData(data: LessonResponseDTO?) {
                    // A null response ends here without any report and without calling onSuccess.
                    data ?: return
                    Log.i(TAG, "Lesson creation successful!")
                    data.createdLessons.forEach {
                        // Each report formats the date as day/month/four-digit year and passes
                        // success=true, so the success icon and title are used even for
                        // cancellations.
                        val notificationMessage = this@DmvSmsHandler.context.getString(R.string.notificationTestCreated,
                            it.studentName,
                            DateFormat.format("dd/MM/yyyy", it.lessonDate))
                        sendNotification(this@DmvSmsHandler.context, notificationMessage, it.lessonDate, true)
                    }
                    data.editedLessons.forEach {
                        val notificationMessage = this@DmvSmsHandler.context.getString(R.string.notificationTestEdited,
                            it.studentName,
                            DateFormat.format("dd/MM/yyyy", it.lessonDate))
                        sendNotification(this@DmvSmsHandler.context, notificationMessage, it.lessonDate, true)
                    }
                    data.canceledLessons.forEach {
                        val notificationMessage = this@DmvSmsHandler.context.getString(R.string.notificationTestCanceled,
                            it.studentName,
                            DateFormat.format("dd/MM/yyyy", it.lessonDate))
                        sendNotification(this@DmvSmsHandler.context, notificationMessage, it.lessonDate, true)
                    }
                    // Tests without a recorded result are skipped. For example, a response with
                    // two created lessons and one edited test whose result is null produces two
                    // reports.
                    data.editedTests.forEach {
                        if (it.result != null){
                            val notificationMessage = this@DmvSmsHandler.context.getString(
                                if (it.result == true) R.string.notificationTestResultSuccess else R.string.notificationTestResultFailure,
                                it.studentName,
                                DateFormat.format("dd/MM/yyyy", it.testDate))
                            sendNotification(this@DmvSmsHandler.context, notificationMessage, it.testDate, true)
                        }
                    }

                    // onSuccess runs only after all reports have been issued.
                    callback?.onSuccess(data)
                }
            })
    }

    private fun sendNotification(context: Context, messageBody: String, extraDate: Date?, success: Boolean) {
        // With notifications disabled the context is expected to be an Activity and a toast is shown instead
        if (sendNotification == false) {
            DialogHelper.ShowToast(context as Activity, messageBody)
            return
        }

        // When a date is given, it travels as a Serializable extra. CLEAR_TOP means an existing
        // schedule activity in the task is brought forward and the activities above it are closed.
        val intent = Intent(context, WeekScheduleActivity::class.java)
        if (extraDate != null) {
            intent.putExtra("com.draviria.mobile.weekSchedule.date", extraDate)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The same id serves as the PendingIntent request code and the notification id. As long as
        // nextId yields distinct values, FLAG_UPDATE_CURRENT cannot overwrite the date extra of an
        // earlier notification's intent.
        val notificationId = NotificationHelper.nextId()
        val pendingIntent = PendingIntent.getActivity(
            context, notificationId
            /* Request code */,
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val defaultSoundUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // The success flag chooses both the large icon and the title; only the logged-off path
        // passes false.
        val bitmap = BitmapFactory.decodeResource(
            context.resources,
            if (success) R.drawable.sendsuccess else R.drawable.sendfailed
        )
        val title = context.getString(
            if (success) R.string.notificationSuccessTitle else R.string.notificationErrorTitle
        );
        // The channel id comes from a string resource, and that channel has to exist for the
        // notification to appear on Android 8 and later.
        val notificationBuilder = NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
             .setSmallIcon(R.drawable.icon)
            .setLargeIcon(bitmap)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        notificationManager.notify(notificationId, notificationBuilder.build())
    }
}
