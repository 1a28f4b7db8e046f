/*
 * Robolectric tests that drive VoiceActivity from the week schedule's menu with a made-up
 * recogniser result and check what each spoken command leads to. say() opens the voice screen,
 * checks that it launched speech recognition, and hands back the heard text. It then pumps the
 * background and main loopers until the activity is finishing. Each test checks the server's state
 * afterwards, read through server() and find(), or the next intent the voice screen started: a
 * dial, a WhatsApp link or the student's account. The spoken phrases mix English command words
 * with Hebrew day and hour words.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.draviria.mobile.screens.StudentAccountActivity;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.draviria.mobile.voice.VoiceActivity;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands from the schedule: a recognised text handed to VoiceActivity as the recogniser returns it. */
public class VoiceTest extends ScreenSteps {

    /** Opens the voice command from the schedule's menu and feeds it what the recogniser heard. */
    static VoiceActivity say(WeekScheduleActivity schedule, String... heard) {
        menu(schedule, R.id.action_voice);
        VoiceActivity voice = follow(schedule, VoiceActivity.class);
        // Pops the next intent the voice screen started, so the recogniser must be the first
        // activity it launches.
        Intent listen = shadowOf(voice).getNextStartedActivity();
        assertNotNull("the recogniser was not started", listen);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        // Each heard string becomes one candidate in EXTRA_RESULTS, in the order given.
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(heard)));
        // Delivers the result as if the recogniser answered the intent just popped, with
        // RESULT_OK.
        shadowOf(voice).receiveResult(listen, Activity.RESULT_OK, result);
        // The analysis runs on an AsyncTask thread and finishes the activity from the main looper.
        long end = System.currentTimeMillis() + 15000;
        // The loop also stops once 15 seconds have passed, so say() can return an activity that is
        // not finishing. The caller's assertions catch that case.
        while (!voice.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return voice;
    }

    @Test
    public void newLessonCommandCreatesTheLessonTomorrowAtTheSaidTime() {
        String student = "Zevulun Kilimanjaro";
        newStudent(student);
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();
        // The phrase is the English command words, the student's full name, the Hebrew word the
        // assertions treat as tomorrow, and a clock time.
        VoiceActivity voice = say(schedule, "new lesson " + student + " מחר 10:30");
        returnTo(schedule, voice);
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());

        // The expected instant is tomorrow at 10, moved to minute 30, which gives 10:30 as said.
        Calendar when = ScheduleTest.tomorrowAt(10);
        when.set(Calendar.MINUTE, 30);
        // The wide 2000–2100 range finds the lesson whatever today's date is. find picks the
        // element whose studentName equals the new name.
        JsonNode lesson = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "studentName", student);
        assertNotNull("no lesson was created", lesson);
        // lessonDate comes back as epoch milliseconds and must match the expected instant exactly.
        assertEquals(when.getTimeInMillis(), lesson.path("lessonDate").asLong());
        assertNotNull("the schedule does not show it", ScheduleTest.shown(schedule, lesson.path("id").asInt()));
    }

    @Test
    public void newLessonCommandReadsAnHourSaidInTwoWords() {
        String student = "Gedalya Annapurna";
        newStudent(student);
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();
        // Only an hour in words is said, with no minutes, and the lesson is expected at 11:00
        // tomorrow.
        returnTo(schedule, say(schedule, "new lesson " + student + " מחר אחת עשרה"));

        JsonNode lesson = find(server("adi/api/lessons/2000-01-01/2100-01-01"), "studentName", student);
        assertNotNull("no lesson was created", lesson);
        assertEquals(ScheduleTest.tomorrowAt(11).getTimeInMillis(), lesson.path("lessonDate").asLong());
    }

    @Test
    public void completeCommandCompletesTheStudentsPastLessonAndBalanceOpensTheAccount() {
        String student = "Yehoshafat Popocatepetl";
        // 2 * 3600_000 ms is 7,200,000 ms, so the lesson starts two hours before now and is
        // already past.
        int lessonId = ScheduleTest.lessonAt(student, System.currentTimeMillis() - 2 * 3600_000L);
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();

        VoiceActivity voice = say(schedule, "complete lesson " + student);
        // The server must show the lesson complete before the dialog below is answered.
        assertTrue("the lesson was not completed", server("adi/api/lessons/" + lessonId).path("complete").asBoolean());
        // The voice screen's dialog is dismissed with its negative button, and only then is the
        // activity expected to be finishing with RESULT_OK.
        press(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());

        voice = say(schedule, "balance " + student);
        // The balance command answers by starting StudentAccountActivity rather than changing
        // anything on the server.
        Intent account = shadowOf(voice).getNextStartedActivity();
        assertEquals(StudentAccountActivity.class.getName(), account.getComponent().getClassName());
        // The expected id is looked up among active students by surname. It must equal the
        // student_id extra, and -1 stands for a missing extra.
        assertEquals(find(server("adi/api/students?active=true&query=Popocatepetl"), "name", student).path("id").asInt(),
                account.getIntExtra("student_id", -1));
    }

    @Test
    public void callCommandDialsTheStudentAndMessageCommandWhatsAppsTheRestOfTheSentence() throws Exception {
        String student = "Methuselah Aconcagua";
        newStudent(student);
        // Telephony is switched on in the shadow package manager before the call command runs.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Passes AppSession.answers the WhatsApp conversation component, ACTION_VIEW and the https
        // scheme before the message command runs.
        AppSession.answers(pm, new ComponentName("com.whatsapp", "com.whatsapp.Conversation"), Intent.ACTION_VIEW, "https");
        WeekScheduleActivity schedule = ScheduleTest.openSchedule();

        VoiceActivity voice = say(schedule, "call " + student);
        Intent dial = shadowOf(voice).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number dialled is the one the expected WhatsApp link below carries without its
        // leading 0.
        assertEquals("tel:0541112233", dial.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());

        voice = say(schedule, "message " + student + " see you at ten");
        Intent message = shadowOf(voice).getNextStartedActivity();
        assertEquals("com.whatsapp", message.getPackage());
        // the text after the name, as said (with the space before it)
        assertEquals("https://api.whatsapp.com/send?phone=972541112233&text=+see+you+at+ten", message.getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(voice).getResultCode());

        // said by the first name alone
        voice = say(schedule, "message Methuselah see you at nine");
        assertEquals("https://api.whatsapp.com/send?phone=972541112233&text=+see+you+at+nine",
                shadowOf(voice).getNextStartedActivity().getDataString());
    }
}
