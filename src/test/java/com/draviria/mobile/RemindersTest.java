/*
 * Tests bulletinScreen, the reminders list, against data the test stores through the stub server's
 * REST interface. Students are given birthdays and exam dates relative to today with born and DAY,
 * so which rows appear does not depend on the day the test runs. rows forces the ListView to build
 * its children and reads each reminder's text. A long-press on a birthday row opens a dialog whose
 * choice decides the text of the MessagingActivity message; the order of rows and dialog items is
 * what the assertions rely on.
 */
package com.draviria.mobile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the reminders screen (bulletinScreen) lists the server's reminders; a birthday's long-press messages the student. */
public class RemindersTest extends SessionTest {

    /**
     * One day in milliseconds, used to place exam dates a set number of days from now.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static void addStudent(String user, String json) throws Exception {
        rest("POST", "adi/api/students", user, json);
    }

    /** A birthday {@code years} ago, {@code days} from today's date. */
    private static long born(int years, int days) {
        // Subtracts the years and then adds the days to the current time: born(20, 3) is the birth
        // date of someone who turns 20 in three days.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.YEAR, -years);
        c.add(java.util.Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    private static List<String> rows(ListView list) {
        // populateItems makes the shadow list create its child views, so getChildCount and
        // getChildAt are filled.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tvReminder)).getText().toString());
        }
        return out;
    }

    @Test
    public void theRemindersListTheSchoolsDatesAndABirthdayLongPressMessagesTheStudent() throws Exception {
        String user = newSchool(unique("bulletin"));
        long now = System.currentTimeMillis();
        addStudent(user, "{\"name\":\"Avi Birthday\",\"cellNum\":\"0521112222\",\"birthday\":" + born(20, 3) + "}");
        // Exam dates sit inside registry and are given in milliseconds: the eye exam is 10 days
        // ahead, the theory exam 2 days past.
        addStudent(user, "{\"name\":\"Gal Eyes\",\"registry\":{\"eyeExamDate\":" + (now + 10 * DAY) + "}}");
        addStudent(user, "{\"name\":\"Tom Theory\",\"registry\":{\"theoryExamDate\":" + (now - 2 * DAY) + "}}");

        mainMenuScreen menu = openMenuAs(user);
        // The menu already started the reminders screen by itself when it opened, which this
        // checks before opening it again from the options menu.
        assertTrue(StartAndLoginTest.startedActivities(menu).contains(bulletinScreen.class.getName()));
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.reminders));
        bulletinScreen bulletin = follow(menu, bulletinScreen.class);

        ListView list = bulletin.getListView();
        List<String> rows = rows(list);
        assertEquals(rows.toString(), 3, rows.size());
        // The past theory exam is the first row, and its text ends with the number of days since,
        // 2.
        assertTrue(rows.get(0), rows.get(0).startsWith(bulletin.getString(R.string.remindersValid) + bulletin.getString(R.string.remindersTheory)));
        assertTrue(rows.get(0), rows.get(0).endsWith(bulletin.getString(R.string.remindersOverBefore) + " 2 " + bulletin.getString(R.string.remindersDays)));
        String birthday = rows.stream().filter(r -> r.contains("Avi Birthday")).findFirst().get();
        assertTrue(birthday, birthday.startsWith(bulletin.getString(R.string.remindersBirthdayOf) + " Avi Birthday"));
        String eyes = rows.stream().filter(r -> r.contains("Gal Eyes")).findFirst().get();
        assertTrue(eyes, eyes.contains(bulletin.getString(R.string.remindersEyes) + " " + bulletin.getString(R.string.remindersOf) + " Gal Eyes"));

        // Only a birthday answers a long-press: with the birthday text, to the student's cell phone.
        android.app.Dialog before = dialog();
        // performLongClick returns false on the eye-exam row, and no new dialog appears.
        assertFalse(list.getChildAt(rows.indexOf(eyes)).performLongClick());
        assertEquals(before, dialog());
        list.getChildAt(rows.indexOf(birthday)).performLongClick();
        // Item 0 of the birthday dialog is the choice that uses the stored birthday text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        Intent send = shadowOf(bulletin).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), send.getComponent().getClassName());
        // The messaging screen gets its messages inside the serializable "params" extra; the first
        // one is checked.
        Message message = ((MessagingParams) send.getSerializableExtra("params")).getMessages()[0];
        assertEquals("0521112222", message.getRecipientPhone());
        assertEquals(bulletin.getString(R.string.settingsLocalBirthdayString), message.getText());
    }

    @Test
    public void theEmptyMessageChoiceSendsNoTextAndAnEmptyListClosesTheScreen() throws Exception {
        String user = newSchool(unique("bulletin"));
        openMenuAs(user);
        bulletinScreen empty = start(bulletinScreen.class);
        // With no reminders the screen shows tvEmpty and finishes at once.
        assertTrue(empty.isFinishing());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());

        // One birthday was 8 days ago and one is in 2 days; only the coming one is listed, as the
        // single row shows.
        addStudent(user, "{\"name\":\"Dan Later\",\"phoneNum\":\"031234567\",\"birthday\":" + born(30, -8) + "}");
        addStudent(user, "{\"name\":\"Dan Soon\",\"phoneNum\":\"039999999\",\"birthday\":" + born(30, 2) + "}");
        bulletinScreen bulletin = start(bulletinScreen.class);
        List<String> rows = rows(bulletin.getListView());
        assertEquals(rows.toString(), 1, rows.size());
        bulletin.getListView().getChildAt(0).performLongClick();
        // Item 1 is the empty-message choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        Message message = ((MessagingParams) shadowOf(bulletin).getNextStartedActivity().getSerializableExtra("params")).getMessages()[0];
        assertEquals("", message.getText());
        // Dan Soon has only phoneNum, and that number is used as the recipient when no cellNum is
        // stored.
        assertEquals("039999999", message.getRecipientPhone());
    }
}
