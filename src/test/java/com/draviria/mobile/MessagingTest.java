/*
 * Tests how MessagingActivity sends a Message by SMS, WhatsApp and email, and how
 * NotificationBuilder fills message templates. Most tests log in, have StudentUtils.sendSMS start
 * MessagingActivity, run that intent with start(), then check the intent MessagingActivity starts
 * next. The silent path is different: it passes MessagingParams with the flag true and checks the
 * SmsManager shadow or a toast instead. Template tests subscribe to the builder's result, call
 * idle() so it is delivered, then read it from an AtomicReference.
 */
package com.draviria.mobile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.MessageTemplateType;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.messaging.NotificationBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagingTest extends AppTest {

    /**
     * A local number with a leading zero; the WhatsApp link expects 0541234567 to become
     * 972541234567.
     */
    private static final String PHONE = "0541234567";
    private static final String EMAIL = "st@example.com";

    /** Sends the message the way the students list does, and returns what the messaging screen handed on. */
    static Intent send(Activity from, Message message) {
        StudentUtils.sendSMS(from, message);
        // started() takes the launching intent off the sending activity, so every call needs a
        // fresh sendSMS first.
        MessagingActivity messaging = start(MessagingActivity.class, started(from, MessagingActivity.class));
        // Returns the first intent MessagingActivity itself started, or null if it started none.
        Intent sent = shadowOf(messaging).getNextStartedActivity();
        return sent;
    }

    /** The latest started intent for this screen (earlier permission prompts and reminders are skipped). */
    static Intent started(Activity from, Class<?> cls) {
        Intent found = null;
        // Drains every intent the activity has started and keeps the last match, so intents left
        // by earlier sends in the same test are consumed and never picked up later.
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component and are skipped, not compared.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found = i;
        }
        assertNotNull("nothing started for " + cls.getSimpleName(), found);
        return found;
    }

    @Test
    public void aMessageToAStudentGoesOutByEachMethod() {
        mainMenuScreen menu = login();

        Intent sms = send(menu, new Message("Hi there", PHONE, EMAIL, MessagingMethod.SMS));
        // SMS opens the messaging app with ACTION_SENDTO and an smsto: URI, and carries the text
        // in the "sms_body" extra.
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + PHONE, sms.getDataString());
        assertEquals("Hi there", sms.getStringExtra("sms_body"));

        Intent whatsapp = send(menu, new Message("Hi there", PHONE, EMAIL, MessagingMethod.WHATSAPP));
        assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
        // Traced: the leading 0 of PHONE is replaced by 972, and the space in "Hi there" is
        // encoded as '+'.
        assertEquals("https://api.whatsapp.com/send?phone=972541234567&text=Hi+there", whatsapp.getDataString());
        assertEquals("com.whatsapp", whatsapp.getPackage());

        Intent business = send(menu, new Message("Hi there", PHONE, EMAIL, MessagingMethod.WHATSAPP_BUSINESS));
        // Only the target package is checked for the business method.
        assertEquals("com.whatsapp.w4b", business.getPackage());

        Intent email = send(menu, new Message("Hi there", PHONE, EMAIL, MessagingMethod.EMAIL));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + EMAIL, email.getDataString());
        // EXTRA_EMAIL holds an array of addresses, so the recipient is element 0.
        assertEquals(EMAIL, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi there", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSilentSmsGoesThroughTheSmsManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission, telephony feature and subscription must all be set before start(), because
        // the activity sends while it starts.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        useFirstSimForSms();
        login();
        // With the flag true, the activity sends straight through SmsManager and finishes, as the
        // asserts below require.
        MessagingParams params = new MessagingParams(new Message[]{new Message("Your link", PHONE, "", MessagingMethod.DEFAULT)}, true);
        MessagingActivity messaging = start(MessagingActivity.class, new Intent(app, MessagingActivity.class).putExtra("params", params));

        ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals(PHONE, sent.getDestinationAddress());
        // The shadow records a multipart send, so the parts are joined before comparing.
        assertEquals("Your link", String.join("", sent.getParts()));
        assertTrue(messaging.isFinishing());
    }

    /**
     * Robolectric's SmsManager has no telephony service behind it to ask for the preferred subscription
     * (divideMessage asks it): the default manager is told its subscription, as a phone with one SIM has.
     */
    static void useFirstSimForSms() throws Exception {
        // The field is set by reflection on the instance getDefault returns, giving it
        // subscription 1.
        java.lang.reflect.Field subId = SmsManager.class.getDeclaredField("mSubId");
        subId.setAccessible(true);
        subId.setInt(SmsManager.getDefault(), 1);
    }

    @Test
    public void theDefaultMethodComesFromTheSettingsOrFromTheUsersPick() {
        mainMenuScreen menu = login();
        menu.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putString(MessagingActivity.DEFAULT_METHOD_KEY, "com.whatsapp.w4b").commit();
        assertEquals("com.whatsapp.w4b", send(menu, new Message("Hi", PHONE, EMAIL, MessagingMethod.DEFAULT)).getPackage());

        // no setting: the user picks SMS in the method sheet
        menu.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit().remove(MessagingActivity.DEFAULT_METHOD_KEY).commit();
        StudentUtils.sendSMS(menu, new Message("Hi", PHONE, EMAIL, MessagingMethod.DEFAULT));
        MessagingActivity messaging = start(MessagingActivity.class, started(menu, MessagingActivity.class));
        DialogFragment sheet = (DialogFragment) messaging.getSupportFragmentManager().findFragmentByTag("messaging_method");
        sheet.requireView().findViewById(R.id.btSMS).performClick();
        // Lets the click's work run before the started intent is read.
        idle();
        Intent sms = shadowOf(messaging).getNextStartedActivity();
        assertEquals("smsto:" + PHONE, sms.getDataString());

        // without a number the SMS app opens for the user to pick one; sent silently, nothing goes, with a notice
        assertEquals("smsto:", send(menu, new Message("Hi", "", EMAIL, MessagingMethod.SMS)).getDataString());
        MessagingParams silent = new MessagingParams(new Message[]{new Message("Hi", "", EMAIL, MessagingMethod.SMS)}, true);
        MessagingActivity quiet = start(MessagingActivity.class, new Intent(menu, MessagingActivity.class).putExtra("params", silent));
        assertNull(shadowOf(quiet).getNextStartedActivity());
        // The toast's view is a layout, so its text is collected with texts() before searching for
        // the message.
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(menu.getString(R.string.smsInvalidNumber)));
    }

    /**
     * Collects text depth-first: a TextView gives its text, a ViewGroup gives each child's text
     * followed by a newline, and any other view gives "". A group holding one TextView "A" yields
     * "A\n".
     */
    static String texts(android.view.View v) {
        if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        }
        return b.toString();
    }

    @Test
    public void templatesAreFilledWithTheLessonsAndStudentsValues() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("Dana");
        mainMenuScreen menu = login();
        LessonDTO lesson = new LessonDTO();
        lesson.setStudentId(student.getInt("id"));
        lesson.setLessonTypeId(1);
        lesson.setLessonTypeName("Lesson");
        lesson.setTeacherName("Demo Teacher");
        lesson.setLessonLength(40L);
        lesson.setLessonDate(new Date());
        AtomicReference<List<Message>> out = new AtomicReference<>();
        // subscribe stores the emitted list, and idle() lets it arrive before out.get() is read.
        new NotificationBuilder(menu).generateReminderSMSNotifications(Collections.singletonList(lesson)).subscribe(out::set);
        idle();

        Message message = out.get().get(0);
        // The expected opening is built with the same display helpers, so date and time formats
        // match whatever they produce.
        String first = "Reminder: Dana, you have a Lesson on " + com.draviria.mobile.helpers.Utils.DateToDisplay(lesson.getLessonDate(), 6)
                + " at " + com.draviria.mobile.helpers.Utils.TimeToDisplay(lesson.getLessonDate()) + ".";
        assertTrue(message.getText(), message.getText().startsWith(first));
        // The test treats any '#' left in the text as a template field that was not filled.
        assertFalse(message.getText(), message.getText().contains("#"));
        assertTrue(message.getText(), message.getText().contains("calendar.google.com"));
        // The recipient number comes from the student created by newStudent, so that student must
        // carry PHONE.
        assertEquals(PHONE, message.getRecipientPhone());
        // Reminders keep DEFAULT, leaving the method to the setting or the user's pick.
        assertEquals(MessagingMethod.DEFAULT, message.getMethod());
    }

    @Test
    public void anEntryWithoutAStudentEmptyValuesAndASpacedLessonTypeStillGiveMessages() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("Noa");
        mainMenuScreen menu = login();
        NotificationBuilder builder = new NotificationBuilder(menu);

        // an entry without a student moved by a day: nobody to tell, and the batch still ends
        LessonDTO moved = new LessonDTO();
        moved.setLessonDate(new Date());
        LessonDTO before = new LessonDTO();
        // 86400000 ms is 24 × 60 × 60 × 1000, so the earlier version is exactly one day before.
        before.setLessonDate(new Date(moved.getLessonDate().getTime() - 86400000L));
        AtomicReference<List<Message>> edited = new AtomicReference<>();
        builder.generateEditSMSNotifications(Collections.singletonList(moved), Collections.singletonList(before)).subscribe(edited::set);
        idle();
        // The builder must still emit an empty list; if nothing were emitted, edited would stay
        // null and this would fail.
        assertEquals(Collections.emptyList(), edited.get());

        // the calendar link keeps the whole lesson type as the event's title
        LessonDTO lesson = new LessonDTO();
        lesson.setStudentId(student.getInt("id"));
        lesson.setLessonTypeId(1);
        lesson.setLessonTypeName("Driving lesson");
        lesson.setLessonLength(40L);
        lesson.setLessonDate(new Date());
        AtomicReference<List<Message>> reminded = new AtomicReference<>();
        builder.generateReminderSMSNotifications(Collections.singletonList(lesson)).subscribe(reminded::set);
        idle();
        // The space in "Driving lesson" must be percent-encoded as %20 between the & delimiters,
        // so the whole type stays one title value.
        assertTrue(reminded.get().get(0).getText(), reminded.get().get(0).getText().contains("&text=Driving%20lesson&"));

        // an exam of the school's own student, without notes: the template's empty values are left out
        TestDTO exam = new TestDTO();
        exam.setResult(true);
        exam.setTestDate(new Date());
        StudentDTO examinee = new StudentDTO();
        examinee.setName("Noa Cohen");
        examinee.setCellNum(PHONE);
        AtomicReference<Message> result = new AtomicReference<>();
        builder.generateInternalExamResultMessage(exam, examinee, null, MessageTemplateType.INTERNAL_EXAM_RESULT).subscribe(result::set);
        idle();
        // Fails with a message if nothing was emitted, instead of a NullPointerException below.
        assertNotNull("no message for the exam", result.get());
        assertFalse(result.get().getText(), result.get().getText().contains("#"));
    }
}
