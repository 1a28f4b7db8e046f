/*
 * Drives the app's start, the login screen and the main menu that follows a login under
 * Robolectric, against the shared stub server. Each test that needs an account registers its own
 * school through newSchool with a unique name, logs in through the real login screen, and then
 * checks the dialogs shown and the intents the activities started. startedActivities and
 * lastPermissionRequest drain the shadow's record of started intents, so each call sees only what
 * was started since the previous drain. Tests that change SERVER fields put them back in a finally
 * block, because the server is shared with other tests.
 */
package com.draviria.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.draviria.mobile.session.UserSession;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the app's start, the login screen and what the main menu shows right after a login. */
public class StartAndLoginTest extends SessionTest {

    /**
     * Reads the standard message view of an alert dialog, so it only works on dialogs that were
     * built with a message.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Takes the dialog explicitly instead of looking up the latest one, then idles the main looper
     * so that work posted by the button's listener runs before the next assertion.
     */
    static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        idle();
    }

    /**
     * Checks the application's setup: its class, the ACRA reporter, a Hebrew default locale and
     * the notification channel whose id comes from resources. It then starts the login screen with
     * the package's real launch intent, where the button is visible and the extra holder is
     * hidden.
     */
    @Test
    public void theAppStartsOnTheLoginScreenInHebrewWithItsNotificationChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AdiApp);
        assertNotNull(ACRA.getErrorReporter());
        assertEquals("he", Locale.getDefault().getLanguage());
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.default_notification_channel_id)));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(loginScreen.class.getName(), launch.getComponent().getClassName());
        loginScreen login = start(loginScreen.class, launch);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.llExtraHolder).getVisibility());
    }

    /**
     * The empty password keeps the screen in place: nothing is started and the mandatory-fields
     * message is shown. After a password is typed, choosing rbSchool reveals the extra holder with
     * its field still empty. The first dialog is dismissed before the second click, so a showing
     * dialog afterwards means the click opened a new one.
     */
    @Test
    public void emptyFieldsShowTheMandatoryFieldsDialogAndStayOnTheLoginScreen() throws Exception {
        loginScreen login = start(loginScreen.class);
        type(login, R.id.etLoginUsername, "demo");
        type(login, R.id.etLoginPassword, "");
        click(login, R.id.btLogin);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.loginMandatoryMessage), message(dialog()));

        // Choosing a school server asks for its address or port as well.
        type(login, R.id.etLoginPassword, "demo");
        login.findViewById(R.id.rbSchool).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.llExtraHolder).getVisibility());
        dialog().dismiss();
        click(login, R.id.btLogin);
        assertTrue(dialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Logs in with remember set, so the next start of the login screen moves straight to the main
     * menu.
     */
    @Test
    public void aRememberedUserIsLoggedInAtTheNextStartAndOfferedInThePickerAfterLoggingOut() throws Exception {
        String user = newSchool(unique("remember"));
        follow(logInAs(user, PASSWORD, true), mainMenuScreen.class);

        // The next start logs in by itself.
        loginScreen again = start(loginScreen.class);
        // follow returns the main menu started by the new login screen without typing, and the
        // login screen finishing shows that it closed itself.
        mainMenuScreen menu = follow(again, mainMenuScreen.class);
        assertTrue(again.isFinishing());

        // Logging out leaves the fields filled and the user in the picker; "delete all" empties it.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        idle();
        assertTrue(menu.isFinishing());
        assertFalse(UserSession.Companion.getInstance(menu).isLoggedIn());
        assertTrue(startedActivities(menu).contains(loginScreen.class.getName()));
        loginScreen login = start(loginScreen.class);
        // After logout the session is no longer logged in, so starting the login screen again
        // starts nothing and only fills the username field.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(user, ((com.google.android.material.textfield.TextInputLayout) login.findViewById(R.id.etLoginUsername))
                .getEditText().getText().toString());
        // The fields are cleared first so that the password seen later can only have come from
        // choosing the remembered user in the picker.
        type(login, R.id.etLoginUsername, "");
        type(login, R.id.etLoginPassword, "");
        login.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) dialog();
        assertEquals(1, picker.getListView().getCount());
        assertEquals(user, picker.getListView().getAdapter().getItem(0));
        shadowOf(picker.getListView()).performItemClick(0);
        idle();
        assertEquals(PASSWORD, ((com.google.android.material.textfield.TextInputLayout) login.findViewById(R.id.etLoginPassword))
                .getEditText().getText().toString());

        // The picker's negative button is the "delete all" action, checked through a fresh
        // LruUserCache that reads the stored users.
        login.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        picker = (androidx.appcompat.app.AlertDialog) dialog();
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, new com.draviria.mobile.session.LruUserCache(login).getUsers().length);
    }

    @Test
    public void helpAndQuitOnTheLoginScreen() throws Exception {
        loginScreen login = start(loginScreen.class);
        login.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        assertTrue(message(dialog()).startsWith(login.getString(R.string.help_text1)));
        login.onOptionsItemSelected(new RoboMenuItem(R.id.quit));
        assertTrue(login.isFinishing());
    }

    /**
     * endOfTrial is 60 hours ahead, which is 2.5 days, and the greeting expects 3. The days left
     * are therefore rounded up. The title expects "Owner " plus the name because newSchool
     * registers that owner name. The positive button opens the kilometers screen.
     */
    @Test
    public void theGreetingCountsTheTrialDaysLeftAndOffersTheKilometers() throws Exception {
        String user = newSchool(unique("greet"));
        setAccountField(user, "endOfTrial", System.currentTimeMillis() + 60L * 60 * 60 * 1000); // 2.5 days
        mainMenuScreen menu = openMenuAs(user);
        String text = message(dialog());
        assertTrue(text, text.contains(menu.getString(R.string.greetingMessage, 3L)));
        assertTrue(text, text.contains(menu.getString(R.string.splashKMReminder)));
        assertFalse(text, text.contains(menu.getString(R.string.splashDisabledUser)));
        assertEquals("Owner " + user, menu.getSupportActionBar().getTitle());

        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(kilometersScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An inactive account gets the disabled-user text in its greeting. Setting last_login to now
     * then marks the greeting as shown today. The next login leaves the latest dialog unchanged,
     * so no new dialog was opened.
     */
    @Test
    public void aDisabledUserIsToldSoAndTheGreetingComesOnceADay() throws Exception {
        String user = newSchool(unique("disabled"));
        setAccountField(user, "active", false);
        mainMenuScreen menu = openMenuAs(user);
        assertTrue(message(dialog()).contains(menu.getString(R.string.splashDisabledUser)));
        dialog().dismiss();

        // Shown today already: the next login shows no greeting (ShowCustomButtonQuestion is not called again).
        menu.getSharedPreferences("Settings", 0).edit().putLong("last_login", System.currentTimeMillis()).apply();
        Dialog before = dialog();
        openMenuAs(user);
        assertEquals(before, dialog());
    }

    /**
     * The first login of the day starts the reminders screen. A second login on the same day under
     * the default setting starts none. Setting show_reminders to "always" brings them back on
     * every login.
     */
    @Test
    public void remindersOpenOnceADayOrAlwaysAsTheSettingSays() throws Exception {
        String user = newSchool(unique("remind"));
        mainMenuScreen menu = openMenuAs(user);
        assertTrue(startedActivities(menu).contains(bulletinScreen.class.getName()));

        // Second login the same day, setting "once": no reminders.
        menu = openMenuAs(user);
        assertFalse(startedActivities(menu).contains(bulletinScreen.class.getName()));

        menu.getSharedPreferences("Settings", 0).edit().putString("show_reminders", "always").apply();
        menu = openMenuAs(user);
        assertTrue(startedActivities(menu).contains(bulletinScreen.class.getName()));
    }

    /**
     * last_login is set before any login so that the greeting and the reminders stay away. The
     * server then reports version "10.80". The positive button finishes the menu and starts a
     * market URI, which startedActivities records by its data because the intent has no component.
     * The finally block restores the app's own version, so the last login shows no new dialog.
     */
    @Test
    public void aNewerVersionOnTheServerOffersTheUpdateAndAMandatoryOneInsists() throws Exception {
        // Greeting and reminders were shown today, so the only dialog is the version's.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putLong("last_login", System.currentTimeMillis()).apply();
        try {
            SERVER.latestVersion = "10.80";
            mainMenuScreen menu = login();
            Dialog update = dialog();
            assertEquals(menu.getString(R.string.loginUpdate), message(update));
            press(update, DialogInterface.BUTTON_POSITIVE);
            assertTrue(menu.isFinishing());
            assertTrue(startedActivities(menu).contains("market://details?id=com.draviria.mobile"));

            SERVER.mandatoryUpdate = true;
            menu = login();
            assertEquals(menu.getString(R.string.loginUpdateMandatory), message(dialog()));
        } finally {
            SERVER.latestVersion = stubserver.StubServer.APP_VERSION;
            SERVER.mandatoryUpdate = false;
        }
        Dialog before = dialog();
        login();
        assertEquals(before, dialog());
    }

    @Test
    public void permissionsAreAskedOneAtATimeSkippingGrantedOnes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        mainMenuScreen menu = login();
        Intent ask = lastPermissionRequest(menu);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // The system's answer (denied) comes back as the request's result; the next permission is asked.
        Intent denied = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED});
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, menu, "dispatchActivityResult",
                ReflectionHelpers.ClassParameter.from(String.class, "@android:requestPermissions:"),
                ReflectionHelpers.ClassParameter.from(int.class, 100),
                ReflectionHelpers.ClassParameter.from(int.class, android.app.Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, denied),
                ReflectionHelpers.ClassParameter.from(String.class, "test"));
        ask = lastPermissionRequest(menu);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    /**
     * Drains every started intent but keeps the earliest permission request among them. Because
     * the record is emptied, a second call sees only requests made after the first call.
     */
    private static Intent lastPermissionRequest(android.app.Activity a) {
        Intent found = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (found == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) found = i;
        }
        assertNotNull("no permission request", found);
        return found;
    }

    /** The class names (or data) of everything the activity started, emptying the record. */
    static java.util.List<String> startedActivities(android.app.Activity a) {
        // Intents with no component, such as a market URI, are recorded by their data instead. An
        // intent with neither a component nor data yields the string "null".
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            out.add(i.getComponent() != null ? i.getComponent().getClassName() : String.valueOf(i.getData()));
        }
        return out;
    }
}
