/*
 * Covers the main menu's options, the items its settings option lists, and its visualization
 * context menu. Most tests run as the owner of a newly created school, so server state from one
 * test does not reach another. Results are checked through rest calls made as that user, or
 * through the started intents Robolectric records instead of running the target screens. settings
 * drives the two-step flow the menu needs: the settings option first, then a context item, then
 * the opened screen. One test runs a local SMTP receiver, points the app at it through system
 * properties and clears them afterwards.
 */
package com.draviria.mobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.draviria.mobile.helpers.popup.PopupHelper;
import com.draviria.mobile.helpers.popup.PopupTypes;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.BusinessItemsActivity;
import com.draviria.mobile.screens.EditTemplatesActivity;
import com.draviria.mobile.screens.PreferencesActivity;
import com.draviria.mobile.session.UserSession;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubsmtp.SmtpReceiver;

import static com.draviria.mobile.StartAndLoginTest.message;
import static com.draviria.mobile.StartAndLoginTest.startedActivities;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the main menu's options, its settings context menu and its visualization context menu. */
public class MainMenuTest extends SessionTest {

    /** The main menu of a new school's owner, with the greeting and reminders already seen today. */
    private static mainMenuScreen menuOfNewSchool(String prefix) throws Exception {
        // last_login is set to now before the menu opens. startedActivities then reads what
        // opening the menu started, so each test's own intent checks begin after that.
        String user = newSchool(unique(prefix));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putLong("last_login", System.currentTimeMillis()).apply();
        mainMenuScreen menu = openMenuAs(user);
        startedActivities(menu);
        return menu;
    }

    private static <T extends android.app.Activity> T settings(mainMenuScreen menu, int item, Class<T> screen) {
        // The settings option must be selected first. The context item is then handled by the menu
        // itself, which must report it consumed by returning true.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        assertTrue(menu.onContextItemSelected(new RoboMenuItem(item)));
        return follow(menu, screen);
    }

    /** The items of the context menu that the settings option shows. */
    private static List<String> settingsMenuItems(mainMenuScreen menu) {
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // Reads the latest dialog's list entries as strings, then dismisses it so it does not stay
        // on screen over later steps.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<String> items = new java.util.ArrayList<>();
        for (int i = 0; i < shown.getListView().getCount(); i++) items.add(shown.getListView().getItemAtPosition(i).toString());
        shown.dismiss();
        return items;
    }

    @Test
    public void theOptionsHelpLinksClearCacheQuitAndPayForTheApp() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("options");
        String user = UserSession.Companion.getInstance(menu).getUser().getUsername();

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        // Help shows a dialog whose message contains the second help text.
        assertTrue(message(dialog()).contains(menu.getString(R.string.help_text2)));

        menu.onOptionsItemSelected(new RoboMenuItem(R.id.brosh));
        // These two options only open external pages. The first is checked by its full URI and the
        // second by its host.
        assertEquals("https://drivertec.mot.gov.il", shadowOf(menu).getNextStartedActivity().getData().toString());
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.registerUpay));
        assertEquals("app.upay.co.il", shadowOf(menu).getNextStartedActivity().getData().getHost());

        // Paying: the server's 201 names the payment page, which the app opens; the page says unpaid, the trial stays.
        String before = rest("GET", "adi/api/users", user, null);
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.pay));
        idle();
        Intent pay = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The payment page is fetched over real HTTP from the URI the app opened, and its text
        // must report unpaid.
        HttpURLConnection page = (HttpURLConnection) new URL(pay.getData().toString()).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Status: unpaid."));
        assertEquals(before, rest("GET", "adi/api/users", user, null));

        // Clearing the cache logs the user out, finishes the menu and starts the login screen.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.clearCache));
        assertTrue(menu.isFinishing());
        assertFalse(UserSession.Companion.getInstance(menu).isLoggedIn());
        assertEquals(loginScreen.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A new menu is opened for the same user because the first one has finished.
        mainMenuScreen again = openMenuAs(user);
        again.onOptionsItemSelected(new RoboMenuItem(R.id.quit));
        assertTrue(again.isFinishing());
    }

    @Test
    public void notesMessagesAndTestNotesAreKeptForTheScreensThatReadThem() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("notes");
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        menu.onContextItemSelected(new RoboMenuItem(R.id.settings_notes));
        // The notes screen is built from the started intent and taken through setup, so its
        // lifecycle can later be run down to destroy.
        org.robolectric.android.controller.ActivityController<notesScreen> notes = org.robolectric.Robolectric
                .buildActivity(notesScreen.class, shadowOf(menu).getNextStartedActivity()).setup();
        assertEquals(menu.getString(R.string.notesTitle), notes.get().getTitle().toString());
        notes.get().onOptionsItemSelected(new RoboMenuItem(R.id.add_note));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("Call the licensing office");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, notes.get().getListView().getAdapter().getCount());
        notes.pause().stop().destroy(); // leaving the screen keeps the list
        // getNotesList reads the stored list back through the menu's context after the notes
        // screen is gone.
        assertEquals(List.of("Call the licensing office"), com.draviria.mobile.helpers.Utils.getNotesList(menu));

        notesScreen testNotes = settings(menu, R.id.settings_test_notes, notesScreen.class);
        // Test notes start from the default_test_notes array, and deleting row 0 leaves one fewer;
        // for example, 5 defaults leave 4.
        int defaults = menu.getResources().getStringArray(R.array.default_test_notes).length;
        assertEquals(defaults, testNotes.getListView().getAdapter().getCount());
        ScreenSteps.contextMenu(testNotes, testNotes.getListView(), 0, R.id.context_notes_delete);
        assertEquals(defaults - 1, testNotes.getListView().getAdapter().getCount());

        notesScreen messages = settings(menu, R.id.settings_messages, notesScreen.class);
        assertEquals(menu.getString(R.string.messagesTitle), messages.getTitle().toString());
        // A new school's messages list starts empty, under the messages title.
        assertEquals(0, messages.getListView().getAdapter().getCount());
    }

    @Test
    public void theCentralSettingsAreSavedOnTheServerAndOnlyAdminsSeeThem() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("central");
        String user = UserSession.Companion.getInstance(menu).getUser().getUsername();
        // The school's owner sees Central settings among the settings items.
        assertTrue(settingsMenuItems(menu).contains("Central settings"));

        centralConfigScreen central = settings(menu, R.id.settings_central, centralConfigScreen.class);
        assertEquals(View.VISIBLE, central.findViewById(R.id.llMaxDebtHolder).getVisibility());
        type(central, R.id.etSettingsCentralAddress, "5 Harbour Rd");
        ((TextView) central.findViewById(R.id.etSettingsCentralMaxDebt)).setText("750.0");
        central.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();
        assertTrue(central.isFinishing());
        String config = rest("GET", "adi/api/centerconfig", user, null);
        assertTrue(config, config.contains("\"address\":\"5 Harbour Rd\""));
        assertTrue(config, config.contains("\"maxDebt\":750.0"));
        // The session's centre config must also carry the new address, not only the server.
        assertEquals("5 Harbour Rd", UserSession.Companion.getInstance(menu).getCenterConfig().getAddress());

        // A teacher's read-only user: no central settings in the menu, and the admin-only fields are hidden.
        Integer teacherId = UserSession.Companion.getInstance(menu).getUser().getTeacherId();
        String reader = unique("reader") + "@school.example";
        // The teacher record gets an email, and that email's account gets a known password, so the
        // test can log in as a second user of the same school.
        rest("PUT", "adi/api/users/teachers/" + teacherId + "?email=" + reader, user, null);
        setAccountField(reader, "_password", PASSWORD);
        mainMenuScreen readerMenu = openMenuAs(reader);
        assertFalse(settingsMenuItems(readerMenu).contains("Central settings"));
        centralConfigScreen readOnly = start(centralConfigScreen.class);
        // For that user the max-debt holder is INVISIBLE, whereas for the owner it was VISIBLE.
        assertEquals(View.INVISIBLE, readOnly.findViewById(R.id.llMaxDebtHolder).getVisibility());
    }

    @Test
    public void aLocalPreferenceChangesWhatTheAppDoesAtTheNextLogin() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("prefs");
        String user = UserSession.Companion.getInstance(menu).getUser().getUsername();
        PreferencesActivity prefs = settings(menu, R.id.settings_local, PreferencesActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) prefs.getSupportFragmentManager()
                .findFragmentById(R.id.preferences_container);
        ListPreference reminders = fragment.findPreference("show_reminders");
        // A new install's reminders preference is once. Switching it to always makes the next menu
        // start the bulletin screen, even though last_login is already today.
        assertEquals("once", reminders.getValue());
        reminders.setValue("always");

        mainMenuScreen next = openMenuAs(user);
        assertTrue(startedActivities(next).contains(bulletinScreen.class.getName()));
    }

    @Test
    public void messageTemplatesAndBusinessItemsAreEditedOnTheServer() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("templates");
        String user = UserSession.Companion.getInstance(menu).getUser().getUsername();

        EditTemplatesActivity templates = settings(menu, R.id.settings_message_templates, EditTemplatesActivity.class);
        EditText body = templates.findViewById(R.id.edit_template_text);
        // The first template's body already contains the #student placeholder.
        assertTrue(body.getText().toString(), body.getText().toString().contains("#student"));
        body.setText("See you at #time, #student!");
        templates.onOptionsItemSelected(new RoboMenuItem(R.id.save_template));
        idle();
        assertTrue(templates.isFinishing());
        assertTrue(rest("GET", "adi/api/messagetemplates", user, null).contains("See you at #time, #student!"));

        BusinessItemsActivity items = settings(menu, R.id.settings_business_items, BusinessItemsActivity.class);
        // A new school starts with four active business items, and adding car rent must make five.
        assertEquals(4, items.getMActiveItemsArray().size());
        items.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        androidx.appcompat.app.AlertDialog add = (androidx.appcompat.app.AlertDialog) dialog();
        ListView choices = add.getListView();
        int carRent = -1;
        // The index of the Car rent entry is found by its text, since its position in the choices
        // is not fixed by the test.
        for (int i = 0; i < choices.getCount(); i++) if ("Car rent".equals(choices.getItemAtPosition(i).toString())) carRent = i;
        // The list's rows are populated before the click, so getChildAt returns the row view for
        // the chosen index.
        shadowOf(choices).populateItems();
        choices.performItemClick(choices.getChildAt(carRent), carRent, carRent);
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(5, items.getMActiveItemsArray().size());
        items.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        idle();
        assertTrue(items.isFinishing());
        // Business items are read back from the lessonTypes endpoint, so the new item is looked
        // for there.
        assertTrue(rest("GET", "adi/api/lessons/lessonTypes", user, null).contains("\"itemName\":\"Car rent\""));
    }

    /** The template editor's options menu as it is built for the selected template. */
    private static org.robolectric.fakes.RoboMenu optionsOf(EditTemplatesActivity templates) {
        // A fresh menu is built on each call so it reflects the current selection. findItem
        // returns null for any item the activity did not add.
        org.robolectric.fakes.RoboMenu options = new org.robolectric.fakes.RoboMenu(templates);
        templates.onCreateOptionsMenu(options);
        return options;
    }

    @Test
    public void aNewTemplateIsAddedAndDeletedAndABuiltInOneIsReset() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("newtpl");
        String user = UserSession.Companion.getInstance(menu).getUser().getUsername();
        com.fasterxml.jackson.databind.node.ObjectNode first = (com.fasterxml.jackson.databind.node.ObjectNode)
                new com.fasterxml.jackson.databind.ObjectMapper().readTree(rest("GET", "adi/api/messagetemplates", user, null)).get(0);
        String original = first.get("templateBody").asText();
        rest("PUT", "adi/api/messagetemplates", user, first.put("templateBody", "Changed earlier").toString());

        // A built-in template offers reset (not delete); reset brings back the server's default.
        EditTemplatesActivity templates = settings(menu, R.id.settings_message_templates, EditTemplatesActivity.class);
        EditText body = templates.findViewById(R.id.edit_template_text);
        assertEquals("Changed earlier", body.getText().toString());
        assertNull(optionsOf(templates).findItem(R.id.delete_template));
        ScreenSteps.menu(templates, R.id.reset_template);
        ScreenSteps.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(original, body.getText().toString());
        // The reset is written to the server as well, so the earlier body is gone there too.
        assertFalse(rest("GET", "adi/api/messagetemplates", user, null).contains("Changed earlier"));

        // A new template is named in a prompt, written and saved as a custom template.
        ScreenSteps.menu(templates, R.id.add_template);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Weekly tip");
        ScreenSteps.press(DialogInterface.BUTTON_POSITIVE);
        body.setText("Practice parking, #student");
        ScreenSteps.menu(templates, R.id.save_template);
        assertTrue(templates.isFinishing());
        String stored = rest("GET", "adi/api/messagetemplates", user, null);
        // Name and body are matched as adjacent JSON fields, which ties the new body to the new
        // name.
        assertTrue(stored, stored.contains("\"templateName\":\"Weekly tip\",\"templateBody\":\"Practice parking, #student\""));

        // The custom template offers delete (not reset); deleting removes it from the server and the list.
        templates = settings(menu, R.id.settings_message_templates, EditTemplatesActivity.class);
        android.widget.Spinner spinner = templates.findViewById(R.id.template_spinner);
        int count = spinner.getCount();
        ScreenSteps.menu(templates, R.id.add_template); // a canceled prompt adds nothing
        ScreenSteps.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(count, spinner.getCount());
        // Selects the last entry, where the new custom template is expected to be.
        spinner.setSelection(count - 1);
        assertNull(optionsOf(templates).findItem(R.id.reset_template));
        ScreenSteps.menu(templates, R.id.delete_template);
        ScreenSteps.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(rest("GET", "adi/api/messagetemplates", user, null).contains("Weekly tip"));
        assertEquals(count - 1, spinner.getCount());
    }

    @Test
    public void aSuggestionIsMailedWithTheUsersName() throws Exception {
        // The receiver is started with port 0 and its actual port is read back through port(). The
        // app finds it through the two system properties set next.
        SmtpReceiver smtp = new SmtpReceiver().start(0);
        System.setProperty("adi.smtp.host", "127.0.0.1");
        System.setProperty("adi.smtp.port", String.valueOf(smtp.port()));
        try {
            mainMenuScreen menu = menuOfNewSchool("suggest");
            String user = UserSession.Companion.getInstance(menu).getUser().getUsername();
            suggestionScreen suggestion = settings(menu, R.id.settings_suggestion, suggestionScreen.class);
            click(suggestion, R.id.btOK); // empty: nothing is sent
            ((EditText) suggestion.findViewById(R.id.etSuggestion)).setText("Please add a dark mode");
            click(suggestion, R.id.btOK);
            // Waits up to ten seconds for the mailed suggestion. A null result fails the next
            // assertion.
            String mail = smtp.awaitMessage(10, TimeUnit.SECONDS);
            assertNotNull(mail);
            assertTrue(mail, mail.contains("Subject: Adi Mobile Customer Suggestion"));
            assertTrue(mail, mail.contains("To: suggestions@mail.example"));
            assertTrue(mail, mail.contains(user + ": Please add a dark mode"));
            // Exactly one mail arrived, which confirms that the first OK, pressed with an empty
            // field, sent nothing.
            assertEquals(1, smtp.messages().size());

            click(suggestion, R.id.btCancel);
            assertTrue(suggestion.isFinishing());
        } finally {
            System.clearProperty("adi.smtp.host");
            System.clearProperty("adi.smtp.port");
            smtp.stop();
        }
    }

    @Test
    public void theVisualizationMenuOpensTheLearningSitesAndSendsTheLink() throws Exception {
        mainMenuScreen menu = menuOfNewSchool("visual");
        click(menu, R.id.llVisualization);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The visualization item shows a list of four choices. The list is dismissed, and the
        // items are then selected directly on the menu.
        assertEquals(4, shown.getListView().getCount());
        shown.dismiss();

        menu.onContextItemSelected(new RoboMenuItem(R.id.visualization_video));
        // Each of the three site items starts a view intent with a fixed URI.
        assertEquals(Uri.parse("https://vendor.example/teo/Videos.html"), shadowOf(menu).getNextStartedActivity().getData());
        menu.onContextItemSelected(new RoboMenuItem(R.id.visualization_images));
        assertEquals(Uri.parse("https://vendor.example/VisualLearning/index.html"), shadowOf(menu).getNextStartedActivity().getData());
        menu.onContextItemSelected(new RoboMenuItem(R.id.visualiztion_interactive));
        assertEquals(Uri.parse("https://vendor.example/teo/"), shadowOf(menu).getNextStartedActivity().getData());

        menu.onContextItemSelected(new RoboMenuItem(R.id.visualization_link));
        // The link item opens the messaging screen, with the link text as its first message.
        Intent send = shadowOf(menu).getNextStartedActivity();
        assertEquals(MessagingActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(menu.getString(R.string.visualLearningLink),
                ((MessagingParams) send.getSerializableExtra("params")).getMessages()[0].getText());

        // The messaging screen asks for the method; SMS opens the SMS app with the link, for the user to pick a number.
        MessagingActivity messaging = start(MessagingActivity.class, send);
        // The method sheet is found by its fragment tag. Choosing SMS starts a SENDTO intent with
        // the bare smsto: address and the link text as sms_body.
        androidx.fragment.app.Fragment sheet = messaging.getSupportFragmentManager().findFragmentByTag("messaging_method");
        sheet.getView().findViewById(R.id.btSMS).performClick();
        idle();
        Intent sms = shadowOf(messaging).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(menu.getString(R.string.visualLearningLink), sms.getStringExtra("sms_body"));
    }

    @Test
    public void aTapOnTheSharedLoadingPopupHidesEachPopupShownInIt() {
        // Two loading popups are shown on the same screen, then the first child of the shared
        // popup container is tapped.
        mainMenuScreen menu = login();
        PopupHelper.showPopup(menu, PopupTypes.LOADING, R.string.generalLoading);
        PopupHelper.showPopup(menu, PopupTypes.LOADING, R.string.generalSending);
        ViewGroup popups = ((ViewGroup) menu.findViewById(android.R.id.content)).findViewWithTag("popup_rect");
        View shown = popups.getChildAt(0);
        shown.performClick();

        // nothing is left in the tapped view, so the next popup gets a view of its own
        PopupHelper.showPopup(menu, PopupTypes.LOADING, R.string.datestoreCacheExpired);
        // The tapped view still shows the first message, which shows the third popup was placed in
        // a different view.
        assertEquals(menu.getString(R.string.generalLoading), ((TextView) shown.findViewById(R.id.tvInfo)).getText().toString());
    }
}
