/*
 * Covers the teachers screen's three tabs, external, inactive and active, at the indexes the
 * constants below give. Tests seed the stub server through REST calls and open the screen from the
 * main menu. They narrow a tab with its search box and drive row context items, menu items and
 * dialogs. They then check the server's records, the intents started or the dialogs shown. The
 * helpers build on one another: openTeachers gives the screen, searched or external a filtered
 * list, and names that list's teacher names. Several helpers are used by TeacherReportsTest too.
 */
package com.draviria.mobile;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.screens.TeachersActivity;
import com.draviria.mobile.screens.teacherCardScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.get;
import static com.draviria.mobile.PeopleScreens.list;
import static com.draviria.mobile.PeopleScreens.post;
import static com.draviria.mobile.PeopleScreens.rest;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.PeopleScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeachersTest extends AppTest {

    /**
     * Tab indexes passed to tab(): 0 external, 1 inactive, 2 active.
     */
    static final int EXTERNAL = 0, INACTIVE = 1, ACTIVE = 2;

    /** Main menu → Teachers tile → the teachers screen (it opens on the active tab). */
    static TeachersActivity openTeachers() {
        // Each call logs in afresh and follows the screen the Teachers tile starts.
        mainMenuScreen menu = login();
        click(menu, R.id.llTeachers);
        return follow(menu, TeachersActivity.class);
    }

    /** The tab's list, refreshed from the server (the app keeps the lists), after typing {@code name} into its search box. */
    static ListView searched(TeachersActivity teachers, int index, String name) {
        // Refreshing before typing reloads the list from the server, so teachers the test just
        // posted are present. The search text then filters the list, and idle lets the filter
        // apply before the list is returned.
        teachersScreen f = tab(teachers, index);
        shadowOf(teachers).clickMenuItem(R.id.refresh);
        idle();
        ((EditText) f.getView().findViewById(R.id.etTeachersSearch)).setText(name);
        idle();
        return f.getListView();
    }

    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's items rather than row views, so rows need not be laid out. Every
        // item is cast to TeacherDTO; this file uses names only on the active and inactive tabs.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((TeacherDTO) list.getAdapter().getItem(i)).getTeacherName());
        return out;
    }

    static JSONObject teacherNamed(String name, boolean active) throws Exception {
        // Asks the server for teachers with the given active flag. It returns the first whose
        // teacherName equals name, or null when none does.
        JSONArray all = list("adi/api/teachers?active=" + active);
        for (int i = 0; i < all.length(); i++) if (name.equals(all.getJSONObject(i).optString("teacherName"))) return all.getJSONObject(i);
        return null;
    }

    /** Saves the teacher card and hands its result back to the teachers screen. */
    static void save(TeachersActivity teachers, ShadowActivity.IntentForResult request, teacherCardScreen card) {
        // Robolectric does not hand a finished activity's result back by itself. So after save,
        // the card's result code and intent are delivered to the teachers screen with
        // receiveResult, paired with the original request intent.
        shadowOf(card).clickMenuItem(R.id.save_teacher);
        idle();
        // isFinishing shows that the save was accepted; a refused save leaves the card open.
        assertTrue(card.isFinishing());
        shadowOf(teachers).receiveResult(request.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();
    }

    @Test
    public void addsATeacherAndEditsItsCardFromTheList() throws Exception {
        TeachersActivity teachers = openTeachers();
        String name = "Teacher " + System.nanoTime();

        shadowOf(teachers).clickMenuItem(R.id.add_teacher);
        // The add item only requests the card. Starting it from the recorded request lets save
        // return its result to that same request.
        ShadowActivity.IntentForResult add = shadowOf(teachers).getNextStartedActivityForResult();
        teacherCardScreen card = start(teacherCardScreen.class, add.intent);
        type(card, R.id.etTeacherCardName, name);
        type(card, R.id.etTeacherCardID, "555");
        type(card, R.id.etTeacherCardPhone, "0541234567");
        save(teachers, add, card);
        // The phone is checked on the server right after save, before the list is refreshed.
        assertEquals("0541234567", teacherNamed(name, true).getString("phoneNum"));

        ListView active = searched(teachers, ACTIVE, name);
        assertEquals(List.of(name), names(active));
        // The row shows the phone as typed.
        assertEquals("0541234567", ((TextView) row(active, 0).findViewById(R.id.tvTeacherPhone)).getText().toString());

        // The card item on the row opens the same card screen for editing, filled with the saved
        // name.
        contextItem(row(active, 0), R.id.context_teacher_card);
        ShadowActivity.IntentForResult edit = shadowOf(teachers).getNextStartedActivityForResult();
        card = start(teacherCardScreen.class, edit.intent);
        assertEquals(name, ((TextView) card.findViewById(R.id.etTeacherCardName)).getText().toString());
        type(card, R.id.etTeacherCardPhone, "0549999999");
        save(teachers, edit, card);
        assertEquals("0549999999", teacherNamed(name, true).getString("phoneNum"));
    }

    @Test
    public void aNewTeacherNeedsANameAndId() {
        TeachersActivity teachers = openTeachers();
        shadowOf(teachers).clickMenuItem(R.id.add_teacher);
        teacherCardScreen card = start(teacherCardScreen.class, shadowOf(teachers).getNextStartedActivityForResult().intent);
        // Only a phone is typed. Without a name and an ID, save shows a dialog and the card stays
        // open.
        type(card, R.id.etTeacherCardPhone, "0541234567");
        shadowOf(card).clickMenuItem(R.id.save_teacher);
        idle();
        assertFalse(card.isFinishing());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void deletingActivatingDefaultAndReadOnlyUser() throws Exception {
        String name = "Lifecycle T " + System.nanoTime();
        // One inactive and one active teacher share the name prefix, so each tab's search at first
        // shows just one of them.
        int inactiveId = post("adi/api/teachers", "{\"teacherName\":\"" + name + " off\",\"displayId\":8,\"active\":false}");
        int activeId = post("adi/api/teachers", "{\"teacherName\":\"" + name + " on\",\"displayId\":9}");
        TeachersActivity teachers = openTeachers();

        ListView inactive = searched(teachers, INACTIVE, name);
        assertEquals(List.of(name + " off"), names(inactive));
        // The delete item is not offered on the inactive row.
        assertFalse(PeopleScreens.offers(row(inactive, 0), R.id.context_teacher_delete));
        // Activating asks for confirmation. After yes, the server marks the teacher active and it
        // leaves the inactive list, which the search keeps empty.
        contextItem(row(inactive, 0), R.id.context_teacher_activate);
        yes();
        assertTrue(get("adi/api/teachers/" + inactiveId).getBoolean("active"));
        assertTrue(names(inactive).isEmpty());

        ListView active = searched(teachers, ACTIVE, name);
        // Both teachers are now active, listed in the order "off" then "on".
        assertEquals(List.of(name + " off", name + " on"), names(active));

        // The user's current default teacher is read first and restored in finally, so a failed
        // assertion does not leave the new default in place.
        int defaultTeacher = get("adi/api/users").getInt("teacherId");
        try {
            contextItem(row(active, 1), R.id.context_teacher_default);
            assertEquals(activeId, get("adi/api/users").getInt("teacherId"));
        } finally {
            PeopleScreens.rest("PUT", "adi/api/users/changeTeacher?teacherId=" + defaultTeacher, null);
        }

        contextItem(row(active, 1), R.id.context_teacher_create);
        // The create-user dialog's first EditText takes the email. Building the email from the
        // teacher id keeps it unique per run.
        firstEditText(dialog().getWindow().getDecorView()).setText("t" + activeId + "@school.example");
        yes();
        JSONArray users = list("adi/api/users/users");
        boolean found = false;
        // found turns true once any user on the server has this teacherId.
        for (int i = 0; i < users.length(); i++) found |= users.getJSONObject(i).optInt("teacherId") == activeId;
        assertTrue(found);

        // Searching again puts "off" at row 0, so delete removes the teacher that started
        // inactive, whose id is inactiveId.
        active = searched(teachers, ACTIVE, name);
        contextItem(row(active, 0), R.id.context_teacher_delete);
        yes();
        assertNull(get("adi/api/teachers/" + inactiveId));
        // the search box is cleared: the whole list, without the deleted teacher
        assertTrue(names(active).contains(name + " on"));
        assertFalse(names(active).contains(name + " off"));
    }

    @Test
    public void anExternalTeacherIsListedAndItsCardShowsAccountAndInfo() {
        String name = "External " + System.nanoTime();
        StudentsTest.student(name, "\"externalTeacher\":true,\"displayId\":4401,");
        TeachersActivity teachers = openTeachers();
        com.draviria.mobile.screens.ExternalTeachersFragment external = tab(teachers, EXTERNAL);
        ((EditText) external.getView().findViewById(R.id.etTeachersSearch)).setText(name);
        idle();
        // Typing the unique name leaves one external row.
        assertEquals(1, external.getListAdapter().getCount());

        contextItem(row(external.getListView(), 0), R.id.context_student_card);
        // The card is started from the intent the row's card item requested for a result.
        com.draviria.mobile.screens.ExternalTeacherCardActivity card = start(
                com.draviria.mobile.screens.ExternalTeacherCardActivity.class,
                shadowOf(teachers).getNextStartedActivityForResult().intent);
        com.google.android.material.tabs.TabLayout tabs = card.findViewById(R.id.tabs);
        // The card has two tabs, account first and info second, and the toolbar shows the name.
        assertEquals(2, tabs.getTabCount());
        assertEquals(card.getString(R.string.exernalTeacherCardAccountTitle), tabs.getTabAt(0).getText().toString());
        assertEquals(card.getString(R.string.exernalTeacherCardInfoTitle), tabs.getTabAt(1).getText().toString());
        assertEquals(name, ((TextView) card.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void aTeachersRowCallsTextsAndPrintsTheTeachersScheduleOfAPickedDay() throws Exception {
        String name = "Contact T " + System.nanoTime();
        // The teacher has a phone, and lessonThisMonth gives it one lesson on day 1.
        int id = post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":41,\"phoneNum\":\"0547654321\"}");
        TeacherReportsTest.lessonThisMonth(id, name + " student");
        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);

        contextItem(row(active, 0), R.id.context_teacher_call);
        // Call must start ACTION_CALL with a tel: URI and SMS must start ACTION_SENDTO with
        // smsto:, both built from the teacher's phone.
        Intent call = shadowOf(teachers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0547654321", call.getDataString());

        contextItem(row(active, 0), R.id.context_teacher_sms);
        Intent sms = shadowOf(teachers).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0547654321", sms.getDataString());

        // the schedule of the day picked (the first of the month, when the teacher's lesson is) as a PDF
        contextItem(row(active, 0), R.id.context_teacher_schedule);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The date picked is day 1, where lessonThisMonth put the lesson at 00:01, so the PDF must
        // list it and count one lesson.
        StudentCardTest.pickDate(teachers, first);
        String text = StudentsTest.shownPdf(teachers);
        assertTrue(text, text.contains("Teacher: " + name) && text.contains(name + " 00:01") && text.contains("Lessons: 1"));
    }

    @Test
    public void onlyAMobileNumberIsTextedAndATeacherWithoutANumberIsNotCalled() {
        String name = "Landline T " + System.nanoTime();
        // One teacher has the number 031234567 and the other has none.
        post("adi/api/teachers", "{\"teacherName\":\"" + name + " a\",\"displayId\":44,\"phoneNum\":\"031234567\"}");
        post("adi/api/teachers", "{\"teacherName\":\"" + name + " b\",\"displayId\":45}");
        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);
        assertEquals(List.of(name + " a", name + " b"), names(active));
        while (shadowOf(teachers).getNextStartedActivity() != null) ; // what opening the screen started

        // Texting 031234567 starts nothing and shows a dialog. Dismissing it lets the call item on
        // the same row still dial that number.
        contextItem(row(active, 0), R.id.context_teacher_sms);
        assertNull(shadowOf(teachers).getNextStartedActivity());
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        contextItem(row(active, 0), R.id.context_teacher_call);
        assertEquals("tel:031234567", shadowOf(teachers).getNextStartedActivity().getDataString());

        // Calling the teacher with no number starts nothing and shows a dialog instead.
        contextItem(row(active, 1), R.id.context_teacher_call);
        assertNull(shadowOf(teachers).getNextStartedActivity());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void removingATeachersUserDeletesItOnTheServer() throws Exception {
        String name = "User T " + System.nanoTime();
        int id = post("adi/api/teachers", "{\"teacherName\":\"" + name + " with\",\"displayId\":42}");
        post("adi/api/teachers", "{\"teacherName\":\"" + name + " without\",\"displayId\":43}");
        String email = "t" + id + "@remove.example";
        // A user with this email is attached to the first teacher through REST and confirmed on
        // the server before the screen opens.
        rest("PUT", "adi/api/users/teachers/" + id + "?email=" + email, null);
        assertTrue(usernames().contains(email));
        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);
        assertEquals(List.of(name + " with", name + " without"), names(active));

        // offered only for a teacher with a user
        assertFalse(PeopleScreens.offers(row(active, 1), R.id.context_teacher_delete_user));
        contextItem(row(active, 0), R.id.context_teacher_delete_user);
        AlertDialog choose = (AlertDialog) dialog();
        // The choice dialog lists this teacher's one user, with text beginning with the email and
        // " - ". After yes, the username is gone from the server.
        assertEquals(1, choose.getListView().getAdapter().getCount());
        assertTrue(choose.getListView().getAdapter().getItem(0).toString().startsWith(email + " - "));
        yes();
        assertFalse(usernames().contains(email));
    }

    @Test
    public void aUserWithAnEmailAlreadyTakenIsRefusedWithTheServersMessageAndTheListStaysUsable() throws Exception {
        String name = "Taken T " + System.nanoTime();
        int id = post("adi/api/teachers", "{\"teacherName\":\"" + name + " a\",\"displayId\":44}");
        int second = post("adi/api/teachers", "{\"teacherName\":\"" + name + " b\",\"displayId\":45}");
        String email = "t" + id + "@taken.example";
        rest("PUT", "adi/api/users/teachers/" + id + "?email=" + email, null);
        List<String> before = usernames();
        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);

        contextItem(row(active, 1), R.id.context_teacher_create);       // the second teacher, the first one's email
        firstEditText(dialog().getWindow().getDecorView()).setText(email);
        yes();
        // The refusal appears in a dialog titled with the internet-error string and shows the
        // server's message word for word.
        AlertDialog refused = (AlertDialog) dialog();
        assertEquals(teachers.getString(R.string.dialogInternetErrorTitle), shadowOf(refused).getTitle().toString());
        assertEquals("User " + email + " already exists", shadowOf(refused).getMessage().toString());
        assertEquals(before, usernames());                                  // nothing stored
        yes();                                                              // OK closes it

        contextItem(row(active, 1), R.id.context_teacher_create);       // and another email is taken as usual
        firstEditText(dialog().getWindow().getDecorView()).setText("t" + second + "@taken.example");
        yes();
        // With a free email the user list grows by exactly one and holds the new address.
        List<String> after = usernames();
        assertTrue(after.contains("t" + second + "@taken.example"));
        assertEquals(before.size() + 1, after.size());
    }

    static List<String> usernames() throws Exception {
        // Collects every user's username from the server; getString throws if a user has no
        // username.
        JSONArray users = list("adi/api/users/users");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < users.length(); i++) out.add(users.getJSONObject(i).getString("username"));
        return out;
    }

    static EditText firstEditText(View v) {
        // Depth-first in child index order. It returns v itself when v is an EditText, otherwise
        // the first EditText in v's subtree, or null when there is none, as for a plain leaf view.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = firstEditText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The external teachers tab searched down to {@code name}. */
    static com.draviria.mobile.screens.ExternalTeachersFragment external(TeachersActivity teachers, String name) {
        // Unlike searched, this clicks no refresh item before typing.
        com.draviria.mobile.screens.ExternalTeachersFragment external = tab(teachers, EXTERNAL);
        ((EditText) external.getView().findViewById(R.id.etTeachersSearch)).setText(name);
        idle();
        return external;
    }

    @Test
    public void externalRowItemsOpenDocumentsLinksReportsDialAndMessageWithTheTeachersValues() throws Exception {
        String name = "External items " + System.nanoTime();
        int id = StudentsTest.student(name, "\"externalTeacher\":true,\"displayId\":4403,\"email\":\"ext@school.example\",");
        // The app's package manager is made to report telephony before the row's call item is
        // used.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        // Lesson type 6 with internalExamStudentName is posted for now, so the internal exams
        // report for this month counts one test.
        PeopleScreens.rest("POST", "adi/api/lessons?internalExamStudentName=Pupil", "{\"studentId\":" + id
                + ",\"lessonTypeId\":6,\"lessonDate\":" + System.currentTimeMillis() + "}");   // an internal exam this month
        TeachersActivity teachers = openTeachers();
        ListView list = external(teachers, name).getListView();

        int[] items = {R.id.context_invoice, R.id.context_receipt, R.id.context_inv_rec, R.id.context_man_inv,
                R.id.context_student_payment, R.id.context_lessons_report};
        String[] screens = {"invoiceScreen", "invoiceScreen", "invoiceScreen", "receiptsScreen",
                "screens.PaymentLinkScreen", "screens.ReportsActivity"};
        // items and screens are paired by index. Each item must start the matching class with
        // studentId. The first four items also carry the name and the first three a type equal to
        // i; the lessons report carries defaultTabIndex 2. For example, i = 3, the manual invoice
        // item, must open receiptsScreen with the name but no type check.
        for (int i = 0; i < items.length; i++) {
            contextItem(row(list, 0), items[i]);
            android.content.Intent next = shadowOf(teachers).getNextStartedActivity();
            assertEquals("com.draviria.mobile." + screens[i], next.getComponent().getClassName());
            assertEquals(id, next.getIntExtra("studentId", -1));
            if (i < 4) assertEquals(name, next.getStringExtra("studentName"));
            if (i < 3) assertEquals(i, next.getIntExtra("type", -1));   // INVOICE, RECEIPT, INVOICE_RECEIPT
            if (i == 5) assertEquals(2, next.getIntExtra("defaultTabIndex", -1));   // the lessons tab
        }

        // Cell call dials 0501112233. SMS opens messaging params whose first message goes to that
        // phone and to the student's email.
        contextItem(row(list, 0), R.id.context_student_call_cell);
        assertEquals("tel:0501112233", shadowOf(teachers).getNextStartedActivity().getDataString());
        contextItem(row(list, 0), R.id.context_student_sms);
        com.draviria.mobile.messaging.Message sms = ((com.draviria.mobile.messaging.MessagingParams) shadowOf(teachers)
                .getNextStartedActivity().getSerializableExtra("params")).getMessages()[0];
        assertEquals("0501112233", sms.getRecipientPhone());
        assertEquals("ext@school.example", sms.getRecipientEmail());

        // Both reports are shown as PDFs. The exams PDF must name the student and count the single
        // test posted above.
        contextItem(row(list, 0), R.id.context_student_report);
        assertTrue(StudentsTest.shownPdf(teachers).contains("Student card: " + name));
        contextItem(row(list, 0), R.id.context_internal_exams_report);
        String exams = StudentsTest.shownPdf(teachers);
        assertTrue(exams, exams.contains("Internal tests") && exams.contains("Student: " + name) && exams.contains("Tests: 1"));
    }

    @Test
    public void anExternalTeacherMovedToTheStudentsLeavesTheTabAndADeletedOneTheServer() throws Exception {
        String name = "External move " + System.nanoTime();
        // Two external teachers share the prefix, and A is searched alone first.
        int moved = StudentsTest.student(name + " A", "\"externalTeacher\":true,\"displayId\":4404,");
        int deleted = StudentsTest.student(name + " B", "\"externalTeacher\":true,\"displayId\":4405,");
        TeachersActivity teachers = openTeachers();
        com.draviria.mobile.screens.ExternalTeachersFragment tab = external(teachers, name + " A");

        // Moving A to the students clears externalTeacher on the server and empties the search
        // box. Searching the prefix afterwards finds only B.
        contextItem(row(tab.getListView(), 0), R.id.context_student_move_to_students);
        assertFalse(get("adi/api/students/" + moved).getBoolean("externalTeacher"));
        assertEquals("", ((EditText) tab.getView().findViewById(R.id.etTeachersSearch)).getText().toString());
        ((EditText) tab.getView().findViewById(R.id.etTeachersSearch)).setText(name);
        idle();
        assertEquals(1, tab.getListAdapter().getCount());

        // Delete asks for confirmation; after yes, the server has no record for B.
        contextItem(row(tab.getListView(), 0), R.id.context_student_delete);
        yes();
        assertNull(get("adi/api/students/" + deleted));
    }

    @Test
    public void theExternalCardsAccountTabStartsDocumentsWithItsValuesAndPrintsItsCard() throws Exception {
        String name = "External account " + System.nanoTime();
        int id = StudentsTest.student(name, "\"externalTeacher\":true,\"displayId\":4406,");
        com.draviria.mobile.screens.ExternalTeacherCardActivity card = TeacherReportsTest.externalCard(name);
        // Tab 0 is the account tab. Its document screens are checked by StudentAccountTest's
        // helper, then the card's print item must show the student card PDF.
        tab(card, 0);
        StudentAccountTest.startsDocumentScreens(card, id, name);
        ScheduleMenuTest.pick(card, R.id.print);
        assertTrue(StudentsTest.shownPdf(card).contains("Student card: " + name));
    }
}
