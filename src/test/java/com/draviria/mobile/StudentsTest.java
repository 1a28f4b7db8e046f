/*
 * Robolectric tests for the students screen, together with helpers that other test classes import
 * statically (openStudents, search, student, the tab constants). Test data is posted through the
 * PeopleScreens REST helpers; the screen is then opened from the main menu, a tab is fetched with
 * tab() and narrowed with search(), and rows are driven through contextItem. Results are checked
 * both in the fragment's adapter and by reading the student back from the server with stored().
 * Names carry System.nanoTime() so each test can isolate its own rows by search on a shared
 * server.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.StudentsFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import static com.draviria.mobile.PeopleScreens.get;
import static com.draviria.mobile.PeopleScreens.post;
import static com.draviria.mobile.PeopleScreens.rest;
import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.PeopleScreens.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentsTest extends AppTest {

    /**
     * Tab positions in the screen's TabLayout, passed to tab() and getTabAt, so they must follow
     * the screen's tab order.
     */
    static final int INACTIVE = 0, CLOSED = 1, READY = 2, ACTIVE = 3;

    /** Main menu → Students tile → the students screen (it opens on the Active tab). */
    static StudentsActivity openStudents() {
        // Logs in, taps the Students tile on the main menu and follows the activity it starts.
        mainMenuScreen menu = login();
        click(menu, R.id.llStudents);
        return follow(menu, StudentsActivity.class);
    }

    /**
     * Reads names from the fragment's adapter, so the result reflects every loaded row, not just
     * those laid out; every item must be a StudentDTO.
     */
    static List<String> names(StudentsFragment f) {
        ListAdapter adapter = f.getListAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(((StudentDTO) adapter.getItem(i)).getName());
        return out;
    }

    /** Adds a student through the students screen's menu and the student card, as a user does. */
    static void addStudent(StudentsActivity students, String name, String cell) {
        // The add item starts the student card for a result. The test starts the card from that
        // captured intent, fills it in and saves it, then passes the card's result code and intent
        // back through receiveResult, because that is the only way the students activity gets the
        // card's answer here.
        shadowOf(students).clickMenuItem(R.id.add_student);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(students).getNextStartedActivityForResult();
        studentCardScreen card = start(studentCardScreen.class, next.intent);
        type(card, R.id.etStudentCardName, name);
        type(card, R.id.etStudentCardCellPhone, cell);
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());
        shadowOf(students).receiveResult(next.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();
    }

    /** Types into the search box and waits out its debounce. */
    static void search(StudentsFragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.etStudentSearch)).setText(text);
        // Setting the text only schedules the search behind a debounce; advancing the paused main
        // looper 400 ms passes that delay, and idle() then runs the work it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
    }

    /** A student stored on the server as test data; {@code more} is further JSON fields ("\"a\":1,"). */
    static int student(String name, String more) {
        // The JSON is joined by plain concatenation with no escaping, so more must be complete
        // fields ending in a comma, e.g. "\"lessonPrice\":150," gives
        // {"lessonPrice":150,"name":...}. Every student gets the same cellNum, which other tests
        // expect as the prefilled phone, and post()'s return value serves as the id.
        return post("adi/api/students", "{" + more + "\"name\":\"" + name + "\",\"cellNum\":\"0501112233\",\"registry\":{}}");
    }

    /**
     * Reads the student back from the server; the delete test expects null once the student is
     * gone.
     */
    static JSONObject stored(int studentId) {
        return get("adi/api/students/" + studentId);
    }

    @Test
    public void addsAStudentAndFindsItBySearchOnTheActiveTab() {
        StudentsActivity students = openStudents();
        String name = "Dana Search " + System.nanoTime();
        addStudent(students, name, "0521234567");

        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);
        // The search narrows the Active tab to just the new student, whose row text ends with ". "
        // and the name.
        assertEquals(List.of(name), names(active));
        TextView shown = row(active.getListView(), 0).findViewById(R.id.tvStudentName);
        assertTrue(shown.getText().toString().endsWith(". " + name));

        TabLayout tabs = students.findViewById(R.id.tabs);
        // The Active tab label is the studentsActive string followed by a count in parentheses.
        assertTrue(tabs.getTabAt(ACTIVE).getText().toString().matches(students.getString(R.string.studentsActive) + " \\(\\d+\\)"));
    }

    @Test
    public void theFilterScreensTeacherAndOrderReachTheServer() throws Exception {
        String prefix = "Filter " + System.nanoTime();
        // the seeded teacher (the app keeps the teachers list it loaded, so the filter offers known teachers)
        int teacherId = TeachersTest.teacherNamed("Demo Teacher", true).getInt("id");
        // A second teacher, so that C can be filtered out by teacher.
        int other = post("adi/api/teachers", "{\"teacherName\":\"" + prefix + " teacher\",\"displayId\":77}");
        // A and B belong to the seeded teacher, and B's startDate is the larger value; C belongs
        // to the other teacher. Unfiltered, the search lists A, B, C.
        post("adi/api/students", "{\"name\":\"" + prefix + " A\",\"teacherId\":" + teacherId + ",\"registry\":{\"startDate\":1704067200000}}");
        post("adi/api/students", "{\"name\":\"" + prefix + " B\",\"teacherId\":" + teacherId + ",\"registry\":{\"startDate\":1735689600000}}");
        student(prefix + " C", "\"teacherId\":" + other + ",");

        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, prefix);
        assertEquals(List.of(prefix + " A", prefix + " B", prefix + " C"), names(active));

        shadowOf(students).clickMenuItem(R.id.filter_students);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(students).getNextStartedActivityForResult();
        // Starts the filter screen from the captured intent, selects the seeded teacher by id and
        // order-by position 1, confirms with OK, and feeds the result back to the students
        // activity.
        studentsFilterScreen filter = start(studentsFilterScreen.class, next.intent);
        Spinner teachers = filter.findViewById(R.id.spFilterTeacher);
        for (int i = 0; i < teachers.getCount(); i++)
            if (((TeacherDTO) teachers.getItemAtPosition(i)).getId() == teacherId) teachers.setSelection(i);
        ((Spinner) filter.findViewById(R.id.spFilterOrderBy)).setSelection(1);
        click(filter, R.id.btOK);
        shadowOf(students).receiveResult(next.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        idle();

        // the teacher's students only, by start date (latest first), the search kept
        assertEquals(List.of(prefix + " B", prefix + " A"), names(active));

        // Refresh drops the filter, the order and the search
        shadowOf(students).clickMenuItem(R.id.refresh);
        // Refresh empties the search box; searching again lists all three in the original order,
        // so both the teacher filter and the ordering are gone.
        idle();
        assertEquals("", ((EditText) active.getView().findViewById(R.id.etStudentSearch)).getText().toString());
        search(active, prefix);
        assertEquals(List.of(prefix + " A", prefix + " B", prefix + " C"), names(active));
    }

    @Test
    public void closingActivatingAndDeletingMoveTheStudentBetweenTabs() {
        String name = "Lifecycle " + System.nanoTime();
        int id = student(name, "");
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);

        // Closing from the row menu, confirmed with yes, removes the row from Active and sets
        // closed on the server.
        contextItem(row(active.getListView(), 0), R.id.context_student_close);
        yes();
        assertTrue(names(active).isEmpty());
        assertTrue(stored(id).optBoolean("closed"));

        StudentsFragment closed = tab(students, CLOSED);
        search(closed, name);
        assertEquals(List.of(name), names(closed));
        // A closed student's menu offers no delete, and activate sets active while clearing
        // closed.
        assertFalse(PeopleScreens.offers(row(closed.getListView(), 0), R.id.context_student_delete));
        contextItem(row(closed.getListView(), 0), R.id.context_student_activate);
        yes();
        assertTrue(stored(id).optBoolean("active") && !stored(id).optBoolean("closed"));

        active = tab(students, ACTIVE);
        search(active, name);
        // Delete is offered on the Active tab; once the dialog's positive button is answered, the
        // server no longer has the student.
        contextItem(row(active.getListView(), 0), R.id.context_student_delete);
        PeopleScreens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, stored(id));
    }

    @Test
    public void rowActionsGiveADiscountAnAppUserAndAnExternalTeacher() throws Exception {
        String name = "Actions " + System.nanoTime();
        // displayId is nanoTime modulo 100000, so it stays below 100000 and differs between runs.
        int id = student(name, "\"displayId\":" + (System.nanoTime() % 100000) + ",\"email\":\"a@b.c\",");
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);

        // The discount dialog takes 50 and a note; the student's finance info then shows a total
        // balance of 50 within 0.01.
        contextItem(row(active.getListView(), 0), R.id.discount);
        ((EditText) dialog().findViewById(R.id.etDiscount)).setText("50");
        ((EditText) dialog().findViewById(R.id.etNotes)).setText("loyalty");
        yes();
        assertEquals(50f, (float) get("adi/api/students/" + id + "?withFinanceInfo=true")
                .getJSONObject("financeInfo").getDouble("totalBalance"), 0.01f);

        // Creating a user adds the student's id to the users list and starts MessagingActivity
        // with the login details.
        contextItem(row(active.getListView(), 0), R.id.context_student_create_user);
        yes();
        org.json.JSONArray users = PeopleScreens.list("adi/api/students/users");
        boolean hasUser = false;
        for (int i = 0; i < users.length(); i++) hasUser |= users.getJSONObject(i).getInt("id") == id;
        assertTrue(hasUser);
        // the student is sent the login details
        Intent sent = shadowOf(students).getNextStartedActivity();
        // Afterwards the row menu offers remove instead of create.
        assertEquals("com.draviria.mobile.messaging.MessagingActivity", sent.getComponent().getClassName());
        // now the menu offers removing the user instead
        assertFalse(PeopleScreens.offers(row(active.getListView(), 0), R.id.context_student_create_user));
        contextItem(row(active.getListView(), 0), R.id.context_student_remove_user);
        // Splitting the users JSON on "\"id\":<id>," gives one more piece than there are matches,
        // so 0 here means the student's user is gone.
        assertEquals(0, PeopleScreens.list("adi/api/students/users").toString().split("\"id\":" + id + ",").length - 1);

        // Making the teacher external sets externalTeacher on the server, and the student then
        // drops out of the Active tab's search.
        contextItem(row(active.getListView(), 0), R.id.context_student_make_external);
        assertTrue(stored(id).getBoolean("externalTeacher"));
        search(active, name);
        assertTrue(names(active).isEmpty());
    }

    @Test
    public void orderingATestOnTheReadyTabTicksTheFeeAndReachesTheServer() throws Exception {
        String name = "Ready " + System.nanoTime();
        // With testFeePayed false the student is not on the Ready tab, even though the
        // registration fee is paid.
        int id = student(name, "\"testFeePayed\":false,\"registrationFeePayed\":true,");
        StudentsActivity students = openStudents();
        StudentsFragment ready = tab(students, READY);
        search(ready, name);
        assertTrue(names(ready).isEmpty());   // no fee paid, nothing ordered: not ready

        // Marks the test fee paid with a PUT of the stored JSON; the search is then cleared and
        // repeated, and it finds the student on Ready.
        rest("PUT", "adi/api/students", stored(id).put("testFeePayed", true).toString());
        search(ready, "");
        search(ready, name);
        assertEquals(List.of(name), names(ready));
        View row = row(ready.getListView(), 0);
        android.widget.CheckBox ordered = row.findViewById(R.id.cbTestOrdered);
        // Ticking "test ordered" leaves the fee box checked and disabled, and the server records
        // one ordered test with both fee flags still true.
        ordered.performClick();
        idle();
        android.widget.CheckBox fee = row.findViewById(R.id.cbTestFeePayed);
        assertTrue(fee.isChecked());
        assertFalse(fee.isEnabled());
        JSONObject saved = get("adi/api/students/" + id + "?withFinanceInfo=true");
        assertEquals(1, saved.getJSONObject("financeInfo").getInt("orderedTestCount"));
        assertTrue(saved.getBoolean("testFeePayed") && saved.getBoolean("registrationFeePayed"));
    }

    @Test
    public void multiSelectionClosesTheCheckedStudentsAndTheMessageGoesToTheLoadedCells() throws Exception {
        String prefix = "Multi " + System.nanoTime();
        int a = student(prefix + " A", "");
        int b = student(prefix + " B", "");
        post("adi/api/students", "{\"name\":\"" + prefix + " C\",\"cellNum\":\"052123\",\"registry\":{}}");
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, prefix);

        // Sending an SMS to the list builds an sms: URI from the loaded cells joined by ';',
        // listing only A's and B's numbers.
        shadowOf(students).clickMenuItem(R.id.sendSmS);
        Intent sms = shadowOf(students).getNextStartedActivity();
        assertEquals("sms:0501112233;0501112233", sms.getDataString());   // C's number is not 10 digits

        // Multi-select shows the button bar; tapping row 1 selects B, and Close with yes closes
        // only B. The list then holds A and C, and the bar is hidden again.
        shadowOf(students).clickMenuItem(R.id.multi_select);
        idle();
        assertEquals(View.VISIBLE, active.getView().findViewById(R.id.llMultiSelectionButtons).getVisibility());
        row(active.getListView(), 1).performClick();
        idle();
        active.getView().findViewById(R.id.btnClose).performClick();
        yes();
        assertTrue(stored(b).getBoolean("closed"));
        assertFalse(stored(a).optBoolean("closed"));
        assertEquals(List.of(prefix + " A", prefix + " C"), names(active));
        assertEquals(View.GONE, active.getView().findViewById(R.id.llMultiSelectionButtons).getVisibility());
    }

    @Test
    public void scrollingNearTheEndOfTheFirstHundredLoadsTheNextPage() {
        String prefix = "Paging " + System.nanoTime();
        // 130 students named with a zero-padded %03d counter, so text order matches numeric order,
        // e.g. "007" before "100"; the first load holds 100 of them.
        for (int i = 0; i < 130; i++) student(String.format("%s %03d", prefix, i), "");
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, prefix);
        assertEquals(100, names(active).size());

        // the user scrolls down to the 95th row of a phone-sized list
        ListView list = active.getListView();
        // Selecting row 95 and laying the list out at 1080 by 1920 brings it near the end of the
        // 100 loaded rows; after idle the adapter holds all 130, with " 100" at index 100.
        list.setSelection(95);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        idle();
        List<String> shown = names(active);
        assertEquals(130, shown.size());
        assertEquals(prefix + " 100", shown.get(100));
        assertEquals(prefix + " 129", shown.get(129));
    }

    /** Picks {@code itemId} in the latest menu dialog (a submenu opened from a row menu). */
    static void pick(int itemId) {
        // Finds the menu item with the given id in the latest AlertDialog's list, clicks it and
        // idles; an AssertionError is thrown when no item matches.
        android.widget.ListView items = ((android.app.AlertDialog) dialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(items, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId);
    }

    /** The text of the PDF the activity handed to a viewer last. */
    static String shownPdf(android.app.Activity a) throws Exception {
        // Takes the last ACTION_VIEW intent via BookkeepingTest.started, checks the PDF type,
        // opens its Uri through the content resolver and extracts the text with PDFBox;
        // try-with-resources closes both the stream and the document.
        Intent view = BookkeepingTest.started(a, Intent.ACTION_VIEW);
        assertEquals("application/pdf", view.getType());
        try (java.io.InputStream in = a.getContentResolver().openInputStream(view.getData());
             org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.pdmodel.PDDocument.load(in)) {
            return new org.apache.pdfbox.text.PDFTextStripper().getText(pdf);
        }
    }

    @Test
    public void rowItemsOpenDocumentsDialMapDmvTextAndLessonCardWithTheStudentsValues() throws Exception {
        String name = "Row items " + System.nanoTime();
        int id = student(name, "\"phoneNum\":\"036667777\",\"address\":\"5 Oak St\",");
        // Declares the telephony feature on the shadow package manager before the screen opens;
        // the dial items below run with it set.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);

        // The four document items sit in the receipt submenu. The first three open invoiceScreen
        // with type equal to their index (0, 1, 2), the manual one opens receiptsScreen, and every
        // one carries the student's id and name.
        int[] items = {R.id.context_invoice, R.id.context_receipt, R.id.context_inv_rec, R.id.context_man_inv};
        String[] screens = {"invoiceScreen", "invoiceScreen", "invoiceScreen", "receiptsScreen"};
        for (int i = 0; i < items.length; i++) {
            contextItem(row(active.getListView(), 0), R.id.context_student_reciept);
            pick(items[i]);
            Intent doc = shadowOf(students).getNextStartedActivity();
            assertEquals("com.draviria.mobile." + screens[i], doc.getComponent().getClassName());
            assertEquals(id, doc.getIntExtra("studentId", -1));
            assertEquals(name, doc.getStringExtra("studentName"));
            if (i < 3) assertEquals(i, doc.getIntExtra("type", -1));   // INVOICE, RECEIPT, INVOICE_RECEIPT
        }

        // The cell and home items dial tel: URIs built from cellNum and phoneNum, and the map item
        // opens a navigation URL with the address percent-encoded (space as %20).
        contextItem(row(active.getListView(), 0), R.id.context_student_call_cell);
        assertEquals("tel:0501112233", shadowOf(students).getNextStartedActivity().getDataString());
        contextItem(row(active.getListView(), 0), R.id.context_student_call_home);
        assertEquals("tel:036667777", shadowOf(students).getNextStartedActivity().getDataString());
        contextItem(row(active.getListView(), 0), R.id.context_student_map);
        assertEquals("https://waze.com/ul?q=5%20Oak%20St&navigate=yes", shadowOf(students).getNextStartedActivity().getDataString());
        // The DMV item hands the messaging screen one message: the dmvLinkText string, sent to the
        // student's cell.
        contextItem(row(active.getListView(), 0), R.id.context_student_dmv_link);
        com.draviria.mobile.messaging.Message dmv = ((com.draviria.mobile.messaging.MessagingParams) shadowOf(students)
                .getNextStartedActivity().getSerializableExtra("params")).getMessages()[0];
        assertEquals("0501112233", dmv.getRecipientPhone());
        assertEquals(students.getString(R.string.dmvLinkText), dmv.getText());

        // Adding a lesson opens the lesson card with the student's name already filled in.
        contextItem(row(active.getListView(), 0), R.id.context_student_add_lesson);
        lessonCardScreen card = follow(students, lessonCardScreen.class);
        assertEquals(name, ((TextView) card.findViewById(R.id.etLessonStudentName)).getText().toString());
    }

    @Test
    public void theRowsReportItemsShowTheStudentCardAndItsAllCompletedAndCanceledLessons() throws Exception {
        String name = "Reports " + System.nanoTime();
        int id = student(name, "");
        // Creates lessons three days ago, three days ahead and five days ago, then deletes the
        // third by the id in its createdLessons reply.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        String lesson = "{\"studentId\":" + id + ",\"lessonTypeId\":1,\"lessonLength\":40,\"lessonDate\":";
        rest("POST", "adi/api/lessons", lesson + (now - 3 * day) + "}");
        rest("POST", "adi/api/lessons", lesson + (now + 3 * day) + "}");
        String third = rest("POST", "adi/api/lessons", lesson + (now - 5 * day) + "}");
        rest("DELETE", "adi/api/lessons/" + new JSONObject(third).getJSONArray("createdLessons").getJSONObject(0).getInt("id"), null);
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        search(active, name);

        contextItem(row(active.getListView(), 0), R.id.context_student_report);
        // The student card report is a PDF headed "Student card: " and the name.
        assertTrue(shownPdf(students).contains("Student card: " + name));
        int[] items = {R.id.context_student_lessons_report_all, R.id.context_student_lessons_report_active,
                R.id.context_student_lessons_report_canceled};
        // Expected totals for the all, active and canceled reports; only the canceled report,
        // index 2, may contain "Canceled lessons".
        String[] totals = {"Lessons: 2", "Lessons: 1", "Lessons: 1"};
        for (int i = 0; i < items.length; i++) {
            contextItem(row(active.getListView(), 0), items[i]);
            String pdf = shownPdf(students);
            assertTrue(pdf, pdf.contains("Student: " + name) && pdf.contains(totals[i]));
            assertEquals(pdf, i == 2, pdf.contains("Canceled lessons"));
        }
    }
}
