/*
 * Builds a greeting from the time of day, the user's name, a kilometers reminder and the trial or
 * disabled status, then shows it in a two-button dialog. The positive button opens the kilometers
 * screen. The dialog is shown when the show_welcome preference is on (it defaults to true), when
 * the user has a trial end date, or when the account is inactive.
 */
package com.draviria.mobile.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences

import com.draviria.mobile.Entities.dto.UserDTO
import com.draviria.mobile.R
import com.draviria.mobile.kilometersScreen

import java.util.Calendar
import java.util.Date

object GreetingHelper {
    fun displayHelloMessage(context: Context, user: UserDTO) {
        val prefs: SharedPreferences = context.getSharedPreferences("Settings", Context.MODE_PRIVATE)
        val showWelcomeMessage = prefs.getBoolean("show_welcome", true)

        val date = Date()
        // The timed greeting and the name are added only for users with a teacherId. It uses
        // device-local hours: below 12 is morning, 12 to 15 is day, and 16 onward is evening.
        var message = (if (user.teacherId != null) {
            when {
                date.hours < 12 -> "${context.getString(R.string.splashHelloGoodMorning)} "
                date.hours < 16 -> "${context.getString(R.string.splashHelloGoodDay)} "
                else -> "${context.getString(R.string.splashHelloGoodEvening)} "
            } + "${user.name}\n"}
        else{""}) +
        "${context.getString(R.string.splashKMReminder)}\n"

        // An active user whose trial end is unset or not yet passed is treated as enabled; every
        // other user gets the disabled notice.
        if (user.isActive && (user.endOfTrial == null || !user.endOfTrial!!.before(Calendar.getInstance().time))) {
            if (user.endOfTrial != null) {
                // Days left are rounded up by adding one. For example, 36 hours left is 129600 s,
                // which is 1 day by integer division and is shown as 2; 5 hours left shows as 1.
                val time = (user.endOfTrial!!.time - date.time) / 1000
                message += context.getString(R.string.greetingMessage, time / 60 / 60 / 24 + 1) + "\n"
            }
        } else {
            message += "\n\n${context.getString(R.string.splashDisabledUser)}"
        }

        if (message.trim() != "") {
            if (showWelcomeMessage || user.endOfTrial != null || !user.isActive) {
                message += "\n${context.getString(R.string.splashKMQuestion)}"
                DialogHelper.ShowCustomButtonQuestion(
                    context,
                    { _, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Only the positive button acts here; any other button triggers
                            // nothing in this listener.
                            context.startActivity(Intent(context, kilometersScreen::class.java))
                        }
                    },
                    context.getString(R.string.splashHelloTitle),
                    message,
                    context.getString(R.string.splashUpdateKM),
                    context.getString(R.string.splashMoveOn)
                )
            }
        }
    }
}
