/*
 * Builds the display sentence for a reminder from localized string pieces. The wording depends on
 * whether the reminder is a birthday and on the sign of the days left.
 */
package com.draviria.mobile.entity_utils;

import android.content.Context;

import com.draviria.mobile.Entities.dto.ReminderDTO;
import com.draviria.mobile.R;

public class ReminderUtils {
    public static String toString(Context ctx, ReminderDTO reminderDto) {
        String reminderText;

        // A reminder counts as a birthday only when its description exactly equals the localized
        // birthday string, so the match depends on the current locale.
        if (reminderDto.getReminderDescription().equals(ctx.getString(R.string.remindersBirthday))) {
            if (reminderDto.getDaysLeft() == 0) {
                reminderText = ctx.getString(R.string.remindersTodayBirthday) + " " +
                        reminderDto.getItemName() + "!";
            } else {
                // The item name is followed directly by the remindersAccure text with no space.
                // daysLeft is printed as it is, including a negative value.
                reminderText = ctx.getString(R.string.remindersBirthdayOf) + " " +
                        reminderDto.getItemName() + ctx.getString(R.string.remindersAccure) + " " +
                        reminderDto.getDaysLeft() + " " + ctx.getString(R.string.remindersDays);
            }
        } else {
            // Non-birthday text has three forms: over today at zero, will be over in N days when
            // positive, and over N days before when negative.
            if (reminderDto.getDaysLeft() == 0) {
                reminderText = ctx.getString(R.string.remindersValid) +
                        reminderDto.getReminderDescription() +
                        " " + ctx.getString(R.string.remindersOf) +
                        " " + reminderDto.getItemName()
                        + " " + ctx.getString(R.string.remindersOverToday);
            } else if (reminderDto.getDaysLeft() > 0) {
                reminderText = ctx.getString(R.string.remindersValid) +
                        reminderDto.getReminderDescription() +
                        " " + ctx.getString(R.string.remindersOf) +
                        " " + reminderDto.getItemName()
                        + " " + ctx.getString(R.string.remindersWillBeOver) +
                        " " + reminderDto.getDaysLeft() + " " + ctx.getString(R.string.remindersDays);
            } else {
                // Negative days are negated for display, so -3 prints as 3 after the
                // remindersOverBefore text.
                reminderText = ctx.getString(R.string.remindersValid) +
                        reminderDto.getReminderDescription() +
                        " " + ctx.getString(R.string.remindersOf) +
                        " " + reminderDto.getItemName()
                        + " " + ctx.getString(R.string.remindersOverBefore) +
                        " " + (-reminderDto.getDaysLeft()) + " " + ctx.getString(R.string.remindersDays);
            }
        }

        return reminderText;
    }
}
