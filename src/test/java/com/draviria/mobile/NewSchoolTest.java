/*
 * Drives the new-school wizard on the login screen through its three ViewFlipper pages: school
 * details, then teacher and car, then account. The happy path fills each page, picks times and a
 * colour in their dialogs, and then checks through REST calls that the server stored the school,
 * teacher and car for the new user. It also checks that the login screen offers that user
 * afterwards. The second test checks the validation that keeps the wizard on a page: mandatory
 * fields, email format, password match and a username the server refuses. Helpers read fields
 * through their TextInputLayout ids and search dialogs for views.
 */
package com.draviria.mobile;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: registering a new school through the login screen's "new user" wizard, then logging in as its owner. */
public class NewSchoolTest extends SessionTest {

    private static String text(android.app.Activity a, int id) {
        // The ids passed here are TextInputLayouts, so the text is read from the EditText inside
        // each one.
        return ((TextInputLayout) a.findViewById(id)).getEditText().getText().toString();
    }

    private static int page(newSchoolScreen wizard) {
        ViewFlipper flipper = wizard.findViewById(R.id.vfPage);
        // ViewFlipper counts children from 0, and pages are numbered from 1.
        return flipper.getDisplayedChild() + 1;
    }

    /** Opens the time picker of a field and accepts the time it offers. */
    private static void pickTime(newSchoolScreen wizard, int field) {
        ((TextInputLayout) wizard.findViewById(field)).getEditText().performClick();
        // Lets the picker fragment be added before it is looked up by the "TimePicker" tag.
        idle();
        DialogFragment picker = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("TimePicker");
        assertNotNull(picker);
        View done = picker.getDialog().findViewById(
                wizard.getResources().getIdentifier("done_button", "id", wizard.getPackageName()));
        done.performClick();
        idle();
    }

    private static newSchoolScreen openWizard() {
        loginScreen login = start(loginScreen.class);
        // The new-user button starts the wizard, and follow() returns that started screen.
        click(login, R.id.btNewUser);
        return follow(login, newSchoolScreen.class);
    }

    private static void fillSchoolPage(newSchoolScreen wizard, String owner, String email) {
        type(wizard, R.id.etNewOwnerName, owner);
        type(wizard, R.id.etNewId, "4321");
        type(wizard, R.id.etNewCenterPhone, "0507654321");
        type(wizard, R.id.etNewEmail, email);
        // The day's start and end are set by accepting the picker's offered time rather than by
        // typing.
        pickTime(wizard, R.id.etNewDayStart);
        pickTime(wizard, R.id.etNewDayEnd);
    }

    private static void fillCarPage(newSchoolScreen wizard, String car) {
        type(wizard, R.id.etNewCarName, car);
        type(wizard, R.id.etNewCarId, "77");
        type(wizard, R.id.etNewCarLessonPrice, "160");
        // These ids start with "tv" but are typed into like the other fields.
        type(wizard, R.id.tvCarInternalTestPrice, "210");
        type(wizard, R.id.tvCarTestPrice, "229");
    }

    @Test
    public void aNewSchoolIsRegisteredThroughTheWizardAndItsOwnerLogsIn() throws Exception {
        // A fresh username per run avoids the server's refusal of taken usernames, which the
        // second test shows.
        String user = unique("owner");
        newSchoolScreen wizard = openWizard();
        fillSchoolPage(wizard, "Dana " + user, user + "@school.example");
        click(wizard, R.id.btNext);
        assertEquals(2, page(wizard));

        // The school page's owner, id and phone were copied to the teacher.
        assertEquals("Dana " + user, text(wizard, R.id.etNewTeacherName));
        assertEquals("4321", text(wizard, R.id.etNewTeacherId));
        assertEquals("0507654321", text(wizard, R.id.etNewTeacherPhone));
        // The car category field is already filled when page 2 opens.
        assertFalse(text(wizard, R.id.spNewCarCategory).isEmpty());
        fillCarPage(wizard, "Car of " + user);

        // The teacher's colour from the picker.
        ((TextInputLayout) wizard.findViewById(R.id.tvTeacherColor)).getEditText().performClick();
        // The colour dialog's swatches are the first GridLayout found in its window.
        GridLayout swatches = findGrid((ViewGroup) dialog().getWindow().getDecorView());
        swatches.getChildAt(2).performClick();
        // Swatch 2 matches entry 2 of R.array.colors, and the field keeps the parsed int colour as
        // its tag.
        int chosen = Color.parseColor(wizard.getResources().getStringArray(R.array.colors)[2]);
        assertEquals(chosen, ((TextInputLayout) wizard.findViewById(R.id.tvTeacherColor)).getEditText().getTag());

        click(wizard, R.id.btNext);
        assertEquals(3, page(wizard));
        type(wizard, R.id.etNewUsername, user);
        type(wizard, R.id.etNewPassword, PASSWORD);
        type(wizard, R.id.etNewRePassword, PASSWORD);
        click(wizard, R.id.btNext);
        // The third Next finishes the wizard once the server accepts the account.
        assertTrue(wizard.isFinishing());

        // The server made the school with its teacher and car.
        String me = rest("GET", "adi/api/users", user, null);
        assertTrue(me, me.contains("\"isAdmin\":true"));
        String config = rest("GET", "adi/api/centerconfig", user, null);
        assertTrue(config, config.contains("\"centerName\":\"Dana " + user + "\""));
        assertTrue(config, config.contains("\"email\":\"" + user + "@school.example\""));
        String teachers = rest("GET", "adi/api/teachers?active=true", user, null);
        // The colour is sent as a signed int; parseColor of a "#RRGGBB" value sets alpha to 0xFF,
        // so #000000 appears as -16777216.
        assertTrue(teachers, teachers.contains("\"color\":" + chosen));
        String cars = rest("GET", "adi/api/cars?active=true", user, null);
        assertTrue(cars, cars.contains("\"carName\":\"Car of " + user + "\""));

        // The next login screen offers the new account, and it logs in.
        loginScreen login = start(loginScreen.class);
        // Login is clicked without typing anything, so the screen must already hold what it needs
        // for the new account.
        assertEquals(user, text(login, R.id.etLoginUsername));
        click(login, R.id.btLogin);
        mainMenuScreen menu = follow(login, mainMenuScreen.class);
        // The menu title is the school name, which the owner's name on page 1 became.
        assertEquals("Dana " + user, menu.getSupportActionBar().getTitle());
    }

    @Test
    public void eachPageKeepsTheUserUntilItsFieldsAreRight() throws Exception {
        newSchoolScreen wizard = openWizard();
        // Next on an empty first page shows a dialog with the mandatory-fields text and stays on
        // page 1.
        click(wizard, R.id.btNext);
        assertEquals(wizard.getString(R.string.newUserMandatory),
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, page(wizard));

        fillSchoolPage(wizard, "Noa", "not-an-email");
        // The email error appears while typing, before Next is pressed.
        assertEquals(wizard.getString(R.string.invalidEmailError),
                ((TextInputLayout) wizard.findViewById(R.id.etNewEmail)).getError());
        click(wizard, R.id.btNext);
        assertEquals(1, page(wizard));
        type(wizard, R.id.etNewEmail, "noa@school.example");
        assertNull(((TextInputLayout) wizard.findViewById(R.id.etNewEmail)).getError());
        click(wizard, R.id.btNext);
        fillCarPage(wizard, "Noa's car");
        click(wizard, R.id.btNext);
        assertEquals(3, page(wizard));

        // Back and forth keeps the pages.
        click(wizard, R.id.btPrev);
        assertEquals(2, page(wizard));
        click(wizard, R.id.btNext);

        // A second password that differs blocks the finish; a taken username is refused by the server.
        type(wizard, R.id.etNewUsername, "demo");
        type(wizard, R.id.etNewPassword, "abc");
        type(wizard, R.id.etNewRePassword, "abd");
        assertEquals(wizard.getString(R.string.passwordMismatchError),
                ((TextInputLayout) wizard.findViewById(R.id.etNewRePassword)).getError());
        // The dialog is compared by identity, so only a new dialog shown by this Next counts.
        Dialog before = dialog();
        click(wizard, R.id.btNext);
        assertTrue(dialog() != before && dialog().isShowing());
        dialog().dismiss();
        type(wizard, R.id.etNewRePassword, "abc");
        click(wizard, R.id.btNext);
        String shown = ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        // Only the word "taken" is required in the server's refusal, and the wizard must stay
        // open.
        assertTrue(shown, shown.contains("taken"));
        assertFalse(wizard.isFinishing());
    }

    /**
     * Searches depth-first and returns the first GridLayout found, or null if the tree has none.
     */
    private static GridLayout findGrid(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof GridLayout) return (GridLayout) v;
            if (v instanceof ViewGroup) {
                GridLayout g = findGrid((ViewGroup) v);
                if (g != null) return g;
            }
        }
        return null;
    }
}
