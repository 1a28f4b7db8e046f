/*
 * Drives the teachers screens end to end against the stub server. Each test first seeds its own
 * teacher, students, lessons or receipts through REST calls. It then opens the teachers list with
 * TeachersTest's helpers, picks a row's context item and follows the screen that item starts.
 * Assertions read that screen's views, the PDF it shows, or the records the server stored. Every
 * name carries System.nanoTime(), so the search box narrows each list to the rows the test made
 * itself. lessonThisMonth and externalCard are also used by TeachersTest.
 */
package com.draviria.mobile;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.screens.ExternalTeacherCardActivity;
import com.draviria.mobile.screens.ExternalTeachersFragment;
import com.draviria.mobile.screens.SignaturePadDialog;
import com.draviria.mobile.screens.TeachersActivity;
import com.draviria.mobile.screens.expendituresScreen;
import com.draviria.mobile.screens.teacherReportScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.post;
import static com.draviria.mobile.PeopleScreens.rest;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.TeachersTest.ACTIVE;
import static com.draviria.mobile.TeachersTest.EXTERNAL;
import static com.draviria.mobile.TeachersTest.openTeachers;
import static com.draviria.mobile.TeachersTest.searched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teachers list's report jobs: teacherReportScreen, oweReportScreen, teacherColorsScreen, and signing on the external-teacher card. */
public class TeacherReportsTest extends AppTest {

    /** A lesson of {@code teacherId} for a new student, at 00:01 on the first of this month. */
    static void lessonThisMonth(int teacherId, String studentName) {
        // The extra JSON fragment puts this teacherId into the new student's fields, so the
        // student and the lesson posted below share one teacher.
        int studentId = StudentsTest.student(studentName, "\"teacherId\":" + teacherId + ",");
        Calendar at = Calendar.getInstance();
        // Day 1 at 00:01 keeps the lesson inside the current month whatever today is, so month
        // reports include it. Seconds and milliseconds keep the current clock's values. The time
        // 00:01 is what the teacher schedule PDF test in TeachersTest looks for.
        at.set(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 1);
        // Price 120 and lessonTypeId 1 are fixed. For this single lesson the report test expects
        // the price total to end in " 120" and the lesson total to end in "1.0".
        rest("POST", "adi/api/lessons", "{\"studentId\":" + studentId + ",\"teacherId\":" + teacherId
                + ",\"lessonTypeId\":1,\"price\":120,\"lessonDate\":" + at.getTimeInMillis() + "}");
    }

    @Test
    public void theTeacherReportShowsTheTeachersLessonsOfTheMonth() {
        // The nanoTime suffix makes the name unique, so searching it leaves one row and row 0 is
        // this teacher.
        String name = "Report T " + System.nanoTime();
        int teacherId = post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":31}");
        lessonThisMonth(teacherId, name + " student");

        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);
        contextItem(row(active, 0), R.id.context_teacher_report);
        // follow hands back the report screen the teachers screen started from the context item.
        teacherReportScreen report = follow(teachers, teacherReportScreen.class);

        // With one lesson of price 120, the subtitle ends with the teacher's name and the list has
        // one row. The lesson count reads 1.0 on its own line after a line break, and the price
        // total ends in 120.
        assertTrue(((TextView) report.findViewById(R.id.tvSubTitleName)).getText().toString().endsWith(" " + name));
        assertEquals(1, ((ListView) report.findViewById(android.R.id.list)).getAdapter().getCount());
        assertTrue(((TextView) report.findViewById(R.id.tvTotalLessons)).getText().toString().endsWith("\n1.0"));
        assertTrue(((TextView) report.findViewById(R.id.tvTotalPrice)).getText().toString().endsWith(" 120"));
    }

    @Test
    public void theReportsLessonRowOpensTheLessonCardAndPrintListsTheTeachersLessons() throws Exception {
        String name = "Print T " + System.nanoTime();
        int teacherId = post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":35}");
        lessonThisMonth(teacherId, name + " student");

        TeachersActivity teachers = openTeachers();
        contextItem(row(searched(teachers, ACTIVE, name), 0), R.id.context_teacher_report);
        teacherReportScreen report = follow(teachers, teacherReportScreen.class);
        // The report's first row is its only lesson. Its card item opens the lesson card, which
        // must show the student that lessonThisMonth created.
        contextItem(row(report.findViewById(android.R.id.list), 0), R.id.context_schedule_lesson_card);
        lessonCardScreen card = follow(report, lessonCardScreen.class);
        assertEquals(name + " student", ((TextView) card.findViewById(R.id.etLessonStudentName)).getText().toString());

        // clickMenuItem returns whether the print item was handled, so assertTrue checks that the
        // report offers it. idle lets the PDF be produced before shownPdf reads it.
        assertTrue(shadowOf(report).clickMenuItem(R.id.context_teacher_report_print));
        idle();
        String text = StudentsTest.shownPdf(report);
        assertTrue(text, text.contains("Teacher: " + name) && text.contains("Lessons: 1"));
    }

    @Test
    public void payingASalariedTeacherFromTheReportStoresTheExpenditure() throws Exception {
        String name = "Paid T " + System.nanoTime();
        // salary=true with lessonProfit 55 makes a salaried teacher. The server's record of it
        // carries a supplierId, read here so the expenditure can be checked against it.
        int teacherId = post("adi/api/teachers?salary=true", "{\"teacherName\":\"" + name + "\",\"displayId\":34,\"lessonProfit\":55}");
        int supplierId = PeopleScreens.get("adi/api/teachers/" + teacherId).getInt("supplierId");
        lessonThisMonth(teacherId, name + " student");

        TeachersActivity teachers = openTeachers();
        ListView found = searched(teachers, ACTIVE, name);
        // indexOf picks the row whose name equals name exactly, instead of assuming it is row 0.
        contextItem(row(found, TeachersTest.names(found).indexOf(name)), R.id.context_teacher_report);
        teacherReportScreen report = follow(teachers, teacherReportScreen.class);
        // Subtitle and balance are joined only so that a failed assertion prints both. With one
        // lesson and lessonProfit 55, the balance must end in 55.00.
        String balance = ((TextView) report.findViewById(R.id.tvSubTitleName)).getText() + ": "
                + ((TextView) report.findViewById(R.id.tvTotalBalance)).getText();
        assertTrue(balance, balance.endsWith("55.00"));
        // The pay button starts the expenditures screen from the report.
        click(report, R.id.btnPayTeacher);
        expendituresScreen pay = follow(report, expendituresScreen.class);

        // The pay screen arrives filled in: the balance 55.00 as the price, the teacher's name as
        // supplier, and the Salaries type.
        assertEquals("55.00", ((TextView) pay.findViewById(R.id.etExpenditurePrice)).getText().toString());
        assertEquals(name, ((TextView) pay.findViewById(R.id.etExpenditureSupplierName)).getText().toString());
        assertEquals("Salaries", ((Spinner) pay.findViewById(R.id.spExpenditureType)).getSelectedItem().toString());
        // A reference id built from the teacher id lets the stored expenditure be found among all
        // of today's entries.
        type(pay, R.id.etExpenditureId, "Pay-" + teacherId);
        assertTrue(shadowOf(pay).clickMenuItem(R.id.save_expenditure));
        idle();
        // isFinishing after save shows that the screen accepted the entry and closed.
        assertTrue(pay.isFinishing());

        String today = java.time.LocalDate.now().toString();
        // The range runs from today to today, so only today's expenditures come back. The loop
        // keeps the last entry whose referenceDocumentId matches.
        org.json.JSONArray all = Rest.array("adi/api/expenditure/" + today + "/" + today);
        org.json.JSONObject stored = null;
        for (int i = 0; i < all.length(); i++)
            if (("Pay-" + teacherId).equals(all.getJSONObject(i).optString("referenceDocumentId"))) stored = all.getJSONObject(i);
        assertNotNull(all.toString(), stored);
        // The record must point at the teacher's supplier and carry category 6. Its total must be
        // 55.0 and its tax 0.
        assertEquals(supplierId, stored.getInt("supplierId"));
        assertEquals(6, stored.getInt("movementCategoryId"));
        assertEquals(55.0, stored.getDouble("expenditureSumTotal"), 0.001);
        assertEquals(0.0, stored.getDouble("expenditureTaxSum"), 0.001);
    }

    @Test
    public void theOweReportListsOnlyOwingStudentsOfTheTeacherAndOpensTheirCard() {
        String name = "Owe T " + System.nanoTime();
        int teacherId = post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":32}");
        // Two students of this teacher, one starting at -250 and one at 0. Only the negative one
        // is expected on the owe report.
        post("adi/api/students", "{\"name\":\"" + name + " owes\",\"teacherId\":" + teacherId + ",\"registry\":{\"startBalance\":-250}}");
        post("adi/api/students", "{\"name\":\"" + name + " even\",\"teacherId\":" + teacherId + ",\"registry\":{\"startBalance\":0}}");

        TeachersActivity teachers = openTeachers();
        ListView active = searched(teachers, ACTIVE, name);
        contextItem(row(active, 0), R.id.context_teacher_owe);
        oweReportScreen owe = follow(teachers, oweReportScreen.class);

        Spinner teacher = owe.findViewById(R.id.spOweTeacher);
        // The owe report's teacher spinner starts on the teacher whose row was picked.
        assertEquals(name, ((TeacherDTO) teacher.getSelectedItem()).getTeacherName());
        assertEquals(1, owe.getListAdapter().getCount());
        assertEquals(name + " owes", ((TextView) row(owe.getListView(), 0).findViewById(R.id.tvStudent)).getText().toString());
        // The total equals the only owing balance, -250.
        assertTrue(((TextView) owe.findViewById(R.id.tvSubTitleTotal)).getText().toString().endsWith(" -250"));

        // The student card item on the owe row opens that student's card.
        contextItem(row(owe.getListView(), 0), R.id.context_student_card);
        studentCardScreen card = follow(owe, studentCardScreen.class);
        assertEquals(name + " owes", ((TextView) card.findViewById(R.id.etStudentCardName)).getText().toString());
    }

    @Test
    public void theOweReportTotalKeepsTheFractionsOfTheBalances() {
        String name = "Owe half T " + System.nanoTime();
        int teacherId = post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":36}");
        // Start balances are -11 and -4, each followed by a 0.5 receipt, which leaves -10.5 and
        // -3.5. Only summing these with their fractions gives -14; the start balances alone would
        // give -15.
        for (int startBalance : new int[] {-11, -4}) {
            int student = post("adi/api/students", "{\"name\":\"" + name + startBalance + "\",\"teacherId\":" + teacherId + ",\"registry\":{\"startBalance\":" + startBalance + "}}");
            post("adi/api/documents", "{\"clientId\":" + student + ",\"documentType\":\"RECEIPT\",\"payments\":[{\"paymentMethodId\":1,\"paymentSum\":0.5}]}");
        }

        TeachersActivity teachers = openTeachers();
        contextItem(row(searched(teachers, ACTIVE, name), 0), R.id.context_teacher_owe);
        oweReportScreen owe = follow(teachers, oweReportScreen.class);

        // Both students still owe, so both are listed.
        assertEquals(2, owe.getListAdapter().getCount());
        String total = ((TextView) owe.findViewById(R.id.tvSubTitleTotal)).getText().toString();
        assertTrue(total, total.endsWith(" -14"));
    }

    @Test
    public void theTeacherColoursScreenShowsEachTeachersColour() {
        String name = "Colour T " + System.nanoTime();
        // The colour is posted as the int 0x12FF8800, whose top byte is 12 and low bits FF8800.
        post("adi/api/teachers", "{\"teacherName\":\"" + name + "\",\"displayId\":33,\"color\":" + 0x12FF8800 + "}");

        // the app keeps the teachers it loaded: refresh them on the teachers screen first, as a user would
        mainMenuScreen menu = login();
        click(menu, R.id.llTeachers);
        // follow yields the teachers screen this click started. Only the refresh done by searching
        // matters here; the returned list is unused.
        searched(follow(menu, TeachersActivity.class), ACTIVE, name);
        // main menu → availability table (the default "car_new" kind) → its Map item
        click(menu, R.id.llAvailabilityTable);
        com.draviria.mobile.screens.ResourceTableActivity table = follow(menu, com.draviria.mobile.screens.ResourceTableActivity.class);
        // The result of clickMenuItem is not checked here. idle lets the Map item start the
        // colours screen.
        shadowOf(table).clickMenuItem(R.id.availability_map);
        idle();
        teacherColorsScreen colours = follow(table, teacherColorsScreen.class);
        ListView list = colours.getListView();
        // at stays -1 unless some row's name equals the new teacher. If several match, the last
        // matching index wins.
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) row(list, i).findViewById(R.id.tvTeacherName)).getText().toString())) at = i;
        }
        assertTrue("not listed", at >= 0);
        // The swatch must be 0xFFFF8800: the posted colour's FF8800 bits with a top byte of FF
        // instead of 12.
        ColorDrawable swatch = (ColorDrawable) row(list, at).findViewById(R.id.tvTeacherColor).getBackground();
        assertEquals(0xFFFF8800, swatch.getColor());
    }

    @Test
    public void aManagerSignsOnTheExternalTeacherCard() throws Exception {
        String name = "Signing " + System.nanoTime();
        // externalTeacher true lists this new record on the external tab, where the search below
        // finds it.
        int id = StudentsTest.student(name, "\"externalTeacher\":true,\"displayId\":4402,");
        TeachersActivity teachers = openTeachers();
        ExternalTeachersFragment external = tab(teachers, EXTERNAL);
        ((android.widget.EditText) external.getView().findViewById(R.id.etTeachersSearch)).setText(name);
        idle();
        // The row's card item only requests the card. It is started here from the intent the
        // teachers screen asked a result for.
        contextItem(row(external.getListView(), 0), R.id.context_student_card);
        ExternalTeacherCardActivity card = start(ExternalTeacherCardActivity.class,
                shadowOf(teachers).getNextStartedActivityForResult().intent);

        // The sign-now item shows the signature dialog under the tag signDialog. idle lets the
        // fragment transaction commit before the dialog is looked up.
        shadowOf(card).clickMenuItem(R.id.student_card_sign_manager_now);
        idle();
        SignaturePadDialog pad = (SignaturePadDialog) card.getSupportFragmentManager().findFragmentByTag("signDialog");
        assertNotNull(pad);
        com.github.gcacace.signaturepad.views.SignaturePad drawn = pad.getView().findViewById(R.id.signature_pad);
        // Laying the pad out at 600 by 300 gives it a size, so the touch points, x 50 to 400 and y
        // 50 to 150, all land inside it.
        drawn.layout(0, 0, 600, 300);
        long t = android.os.SystemClock.uptimeMillis();
        // Down, two moves and up over 60 ms form one stroke. After this stroke the save button
        // must be enabled.
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 120, 0));
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 80, 0));
        drawn.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 400, 150, 0));
        idle();
        assertTrue(pad.getView().findViewById(R.id.save_button).isEnabled());
        pad.getView().findViewById(R.id.save_button).performClick();
        idle();

        // The stub server keeps the signature as a blob under student/<id>/goals/Manager. It is a
        // data URI text that starts with the svg base64 prefix.
        byte[] stored = SERVER.store().school(stubserver.StubServer.DEMO_SCHOOL_ID).blobs.get("student/" + id + "/goals/Manager");
        assertNotNull(stored);
        assertTrue(new String(stored).startsWith("data:image/svg;base64,"));
        // The toast's text is read from its custom view and must equal the goals-saved string.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(card.getString(R.string.studentGoalsSaved), toast.getText().toString());
    }

    /** Teachers → external tab → the row's card item: the external teacher's card. */
    static ExternalTeacherCardActivity externalCard(String name) {
        TeachersActivity teachers = openTeachers();
        contextItem(row(TeachersTest.external(teachers, name).getListView(), 0), R.id.context_student_card);
        return start(ExternalTeacherCardActivity.class, shadowOf(teachers).getNextStartedActivityForResult().intent);
    }

    /** The first message of the messaging screen the activity started last. */
    private static com.draviria.mobile.messaging.Message sent(android.app.Activity a) {
        // The started intent's params extra is cast to MessagingParams, and only the first of its
        // messages is returned.
        return ((com.draviria.mobile.messaging.MessagingParams) MessagingTest.started(a, com.draviria.mobile.messaging.MessagingActivity.class)
                .getSerializableExtra("params")).getMessages()[0];
    }

    @Test
    public void theExternalCardSendsSigningLinksToStudentAndManagerAndLetsTheStudentSign() throws Exception {
        String name = "Sign links " + System.nanoTime();
        int id = StudentsTest.student(name, "\"externalTeacher\":true,\"displayId\":4407,\"email\":\"sign@school.example\",");
        ExternalTeacherCardActivity card = externalCard(name);
        // Each signing link is this base plus the signer's role, for example
        // .../sign/<school>/<id>/Manager.
        String link = SERVER.root() + "/RestService/sign/" + stubserver.StubServer.DEMO_SCHOOL_ID + "/" + id + "/";

        ScheduleMenuTest.pick(card, R.id.student_card_sign_manager_link);
        com.draviria.mobile.messaging.Message manager = sent(card);
        // The manager's message is the formatted manager text followed by the link. It carries the
        // student's email and an empty phone.
        assertEquals(card.getString(R.string.goalsSignatureLinkManagerSMS, name) + link + "Manager", manager.getText());
        assertEquals("", manager.getRecipientPhone());
        assertEquals("sign@school.example", manager.getRecipientEmail());

        ScheduleMenuTest.pick(card, R.id.student_card_sign_student_link);
        com.draviria.mobile.messaging.Message student = sent(card);
        // The student's text takes no name argument, and its message goes to phone 0501112233.
        assertEquals(card.getString(R.string.goalsSignatureLinkSMS) + link + "Student", student.getText());
        assertEquals("0501112233", student.getRecipientPhone());

        // Signing now as the student opens the same tagged dialog. Its signingEntityId argument
        // must be the ordinal of SignatureType.Student.
        ScheduleMenuTest.pick(card, R.id.student_card_sign_student_now);
        SignaturePadDialog pad = (SignaturePadDialog) card.getSupportFragmentManager().findFragmentByTag("signDialog");
        assertEquals(com.draviria.mobile.helpers.SignatureType.Student.ordinal(), pad.requireArguments().getInt("signingEntityId"));
    }
}
