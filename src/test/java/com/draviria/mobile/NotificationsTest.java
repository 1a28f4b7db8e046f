/*
 * Drives the app's messaging entry points inside Robolectric and checks what a user would see.
 * Pushes go straight into a FirebaseService built by Robolectric. Licensing-office texts arrive as
 * SMS_RECEIVED broadcasts that sms and pack7 build by hand, and a shared text starts
 * WeekScheduleActivity. Each case is judged by the shadow notification manager, a toast or a
 * dialog, and by the lessons the stub server reports over REST. Crash reports are caught by a
 * local SMTP receiver whose address the app gets from system properties. The SMS test relies on
 * its order of steps: logged off first, then logged in, then the setting switched off.
 */
package com.draviria.mobile;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.draviria.mobile.messaging.FirebaseService;
import com.draviria.mobile.messaging.SmsBroadcastReceiver;
import com.draviria.mobile.screens.WeekScheduleActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubsmtp.SmtpReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: push notifications, licensing-office (DMV) texts, and crash reports by mail. */
public class NotificationsTest extends SessionTest {

    /**
     * Returns every notification that the shadow of the application's NotificationManager has
     * recorded so far in this test, so the counts below include everything posted since the test
     * began.
     */
    private static List<Notification> notifications() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        return nm.getAllNotifications();
    }

    /**
     * String.valueOf turns a missing title into the text "null" rather than a null reference, so
     * the title(n).equals filters below cannot throw on a notification without a title.
     */
    private static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * The first bundle carries a title, a body and a lessonDate target, so it checks both the
     * shown text and where a tap leads.
     */
    @Test
    public void aPushNotificationIsShownAndOpensTheScheduleAtItsLessonDate() {
        FirebaseService service = Robolectric.setupService(FirebaseService.class);
        Bundle push = new Bundle();
        push.putString("from", "1234567890");
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Test moved");
        push.putString("gcm.notification.body", "The test of Rona moved to Sunday");
        push.putString("notificationType", "brosh");
        push.putString("lessonDate", "1767000000");
        // RemoteMessage is built straight from the bundle, so onMessageReceived sees the keys
        // exactly as they are put here.
        service.onMessageReceived(new RemoteMessage(push));

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Test moved", title(shown.get(0)));
        assertEquals("The test of Rona moved to Sunday", text(shown.get(0)));
        assertEquals(service.getString(R.string.default_notification_channel_id), shown.get(0).getChannelId());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(WeekScheduleActivity.class.getName(), open.getComponent().getClassName());
        // The lessonDate extra is a count of seconds; the schedule intent holds it as a Date, so
        // the expected value multiplies by 1000 to get milliseconds.
        assertEquals(new Date(1767000000L * 1000), open.getSerializableExtra(WeekScheduleActivity.DATE_EXTRA));

        // Without a target the notification opens the app's start; a data-only message shows nothing.
        Bundle plain = new Bundle();
        plain.putString("from", "1234567890");
        plain.putString("gcm.n.e", "1");
        plain.putString("gcm.notification.body", "Welcome");
        service.onMessageReceived(new RemoteMessage(plain));
        Bundle data = new Bundle();
        data.putString("from", "1234567890");
        data.putString("notificationType", "brosh");
        service.onMessageReceived(new RemoteMessage(data));
        shown = notifications();
        // Two notifications: the first push and the Welcome body. The data-only bundle, which has
        // no gcm.notification keys, added none.
        assertEquals(2, shown.size());
        // The filter finds the Welcome notification by its body text, so the check does not depend
        // on the order in which the shadow lists notifications.
        Notification welcome = shown.stream().filter(n -> "Welcome".equals(text(n))).findFirst().get();
        assertEquals(loginScreen.class.getName(), shadowOf(welcome.contentIntent).getSavedIntent().getComponent().getClassName());

        // A notification's target is also where the login leads.
        loginScreen login = start(loginScreen.class, new Intent(service, loginScreen.class).putExtras(push));
        // The stub server's demo credentials let the login succeed, which is what sends it on to
        // the push's target.
        type(login, R.id.etLoginUsername, stubserver.StubServer.DEMO_USER);
        type(login, R.id.etLoginPassword, stubserver.StubServer.DEMO_PASSWORD);
        click(login, R.id.btLogin);
        // The login screen got the first push's extras, so after logging in it starts the schedule
        // and not the main menu.
        assertEquals(WeekScheduleActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLicensingOfficeTextSharedToTheScheduleSetsTheTest() throws Exception {
        String user = newSchool(unique("dmvshare"));
        rest("POST", "adi/api/students", user, "{\"name\":\"Rona Cohen\",\"cellNum\":\"0523334444\"}");
        openMenuAs(user);

        Intent share = new Intent(RuntimeEnvironment.getApplication(), WeekScheduleActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Driving test for Rona Cohen on 24/12/2031 at 10:30");
        // The shared text names a student created above and a date in the future, so the server
        // can match it and create a lesson.
        start(WeekScheduleActivity.class, share);
        // The expected toast is the notificationTestCreated string with the student's name and the
        // date filled in, read from the custom toast layout's toast_text view.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notificationTestCreated, "Rona Cohen", "24/12/2031"),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        String lessons = rest("GET", "adi/api/lessons/2031-12-24/2031-12-24", user, null);
        // The stored lesson for that day carries the licensing-office note, which shows the test
        // was saved on the server and not only shown.
        assertTrue(lessons, lessons.contains("From the licensing office"));

        // A text the server can't read: the schedule says so.
        Intent bad = new Intent(share).putExtra(Intent.EXTRA_TEXT, "Hello from nobody");
        start(WeekScheduleActivity.class, bad);
        assertTrue(((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString()
                .contains("No student"));
    }

    @Test
    public void aLicensingOfficeSmsIsReadIntoATestAndNotified() throws Exception {
        String user = newSchool(unique("dmvsms"));
        rest("POST", "adi/api/students", user, "{\"name\":\"Omer Levi\",\"cellNum\":\"0525556666\"}");
        Application app = RuntimeEnvironment.getApplication();

        // Nobody logged in: the user is told the text was not read.
        app.sendBroadcast(sms("DMVSystem", "Driving test for Omer Levi on 03/01/2032 at 09:00"));
        idle();
        // Only one notification, and its text is notificationSyncUserLoggedOff: with no session
        // the text is reported but not turned into a test.
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.notificationSyncUserLoggedOff), text(notifications().get(0)));

        openMenuAs(user);
        // The same text from an ordinary phone number adds no notification, so only the DMVSystem
        // sender is read.
        app.sendBroadcast(sms("0521234567", "Driving test for Omer Levi on 03/01/2032 at 09:00"));
        idle();
        assertEquals(1, notifications().size());

        app.sendBroadcast(sms("DMVSystem", "Driving test for Omer Levi on 03/01/2032 at 09:00"));
        idle();
        // The DMVSystem text, now with a user logged in, adds the success notification next to the
        // earlier logged-off one.
        assertEquals(2, notifications().size());
        Notification created = notifications().stream()
                .filter(n -> title(n).equals(app.getString(R.string.notificationSuccessTitle))).findFirst().get();
        assertEquals(app.getString(R.string.notificationTestCreated, "Omer Levi", "03/01/2032"), text(created));
        assertTrue(rest("GET", "adi/api/lessons/2032-01-03/2032-01-03", user, null).contains("From the licensing office"));

        // Switched off in the settings: texts are left alone.
        app.getSharedPreferences("Settings", 0).edit().putBoolean("sync_with_dmv", false).apply();
        // A text that would otherwise qualify, from the same sender, now adds nothing once
        // sync_with_dmv is false.
        app.sendBroadcast(sms("DMVSystem", "Driving test for Omer Levi on 04/01/2032 at 09:00"));
        idle();
        assertEquals(2, notifications().size());
    }

    @Test
    public void aCrashReportArrivesByMail() throws Exception {
        // The receiver is started with 0 and its port() is what the app is pointed at below.
        SmtpReceiver smtp = new SmtpReceiver().start(0);
        System.setProperty("adi.smtp.host", "127.0.0.1");
        System.setProperty("adi.smtp.port", String.valueOf(smtp.port()));
        try {
            String user = newSchool(unique("crash"));
            openMenuAs(user);
            // handleSilentException reports the exception without ending the app, which lets the
            // test wait for the mail.
            ACRA.getErrorReporter().handleSilentException(new IllegalStateException("boom in the schedule"));
            // awaitMessage waits up to 20 seconds; the next assertion turns a timeout into a
            // failure.
            String mail = smtp.awaitMessage(20, TimeUnit.SECONDS);
            assertNotNull(mail);
            assertTrue(mail, mail.contains("Subject: " + user + " : ANDROID CRASH REPORT"));
            assertTrue(mail, mail.contains("To: crash.reports@mail.example"));
            assertTrue(mail, mail.contains("User : School of " + user));
            assertTrue(mail, mail.contains("boom in the schedule"));
        } finally {
            // The properties are cleared and the receiver stopped in finally, so a failed
            // assertion cannot leave later tests sending mail to a stopped port.
            System.clearProperty("adi.smtp.host");
            System.clearProperty("adi.smtp.port");
            smtp.stop();
        }
    }

    /** An incoming text as the phone delivers it: one SMS-DELIVER PDU (GSM 7-bit) in an SMS_RECEIVED broadcast. */
    private static Intent sms(String from, String body) {
        // Fields are written in PDU order: service centre, first octet, sender address, protocol,
        // coding, time stamp, then user data length and packed text.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        boolean digits = from.matches("\\d+");
        if (digits) {
            // For a numeric sender the length byte counts digits, not bytes; for example
            // "0521234567" gives 10.
            pdu.write(from.length());
            pdu.write(0x81);
            // An odd count of digits is padded with F so that every byte holds two nibbles.
            String f = from.length() % 2 == 1 ? from + "F" : from;
            // Each pair is written low nibble first: "05" becomes 0x50.
            for (int i = 0; i < f.length(); i += 2) pdu.write(Character.digit(f.charAt(i + 1), 16) << 4 | Character.digit(f.charAt(i), 16));
        } else {
            byte[] packed = pack7(from);
            // An alphanumeric address length counts semi-octets of the packed form: "DMVSystem"
            // has 9 characters, 63 bits, and (63+3)/4 = 16, which matches the 8 bytes pack7
            // returns.
            pdu.write((from.length() * 7 + 3) / 4);
            pdu.write(0xD0); // alphanumeric
            pdu.write(packed, 0, packed.length);
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit
        pdu.write(new byte[]{0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        byte[] text = pack7(body);
        // The user data length counts characters (septets), not packed bytes.
        pdu.write(body.length());
        pdu.write(text, 0, text.length);
        Bundle extras = new Bundle();
        // Android reads a received SMS from the "pdus" array of byte arrays together with the
        // "format" extra.
        extras.putSerializable("pdus", new Object[]{pdu.toByteArray()});
        extras.putString("format", "3gpp");
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras);
    }

    /** GSM 7-bit packing; the texts here use only characters whose GSM codes equal their ASCII codes. */
    private static byte[] pack7(String s) {
        // One byte per 8 bits, rounded up: 9 characters give (63+7)/8 = 8 bytes.
        byte[] out = new byte[(s.length() * 7 + 7) / 8];
        int bit = 0;
        for (char c : s.toCharArray()) {
            // A running bit index carries across characters, so the 7 bits of each character
            // follow the previous ones, low bit first, and may straddle a byte boundary.
            for (int b = 0; b < 7; b++, bit++) {
                if ((c >> b & 1) != 0) out[bit / 8] |= (byte) (1 << (bit % 8));
            }
        }
        return out;
    }
}
