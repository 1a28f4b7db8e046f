/*
 * Exercises the tests screen reached from the main menu. A test is added for a new student through
 * the lesson card, its result is recorded, and deletion is tried with and without confirmation. An
 * exam result is validated and sent through the messaging screen, and row menu items are checked
 * to start the lesson card, the dialler and messaging. Each test creates its own uniquely named
 * student, and rowOf and storedTest find that student's test in the list and on the server.
 * Started activities are read from Robolectric's record of intents rather than run, so the checks
 * cover what would open and with which extras.
 */
package com.draviria.mobile;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tests screen (driving tests of a month): scheduling a test for a student and recording its result. */
public class DrivingTestsTest extends ScreenSteps {

    /**
     * Package-visible so other test classes can find a student's row. It builds each row view
     * afresh and compares its student text exactly, returning -1 when nothing matches.
     */
    static int rowOf(ListView list, String student) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView tv = list.getAdapter().getView(i, null, list).findViewById(R.id.tvTestStudent);
            if (student.equals(tv.getText().toString())) return i;
        }
        return -1;
    }

    static JsonNode storedTest(String student) {
        // The very wide date range finds the test whatever date the lesson card gave it.
        return find(server("adi/api/tests/2000-01-01/2100-01-01?canceled=false&freeOnly=false"), "studentName", student);
    }

    /** From the main menu: the tests screen, a test added for the student through the lesson card. */
    static testsScreen addTest(String student) {
        newStudent(student);
        mainMenuScreen menu = login();
        click(menu, R.id.llTests);
        testsScreen tests = follow(menu, testsScreen.class);
        menu(tests, R.id.add_tests);
        lessonCardScreen card = follow(tests, lessonCardScreen.class);
        pickSuggestion(card.findViewById(R.id.etLessonStudentName), student, 0);
        menu(card, R.id.save);
        returnTo(tests, card);
        return tests;
    }

    @Test
    public void testAddedForAStudentIsListedAndItsResultStored() {
        String student = "Tess " + UUID.randomUUID().toString().substring(0, 6);
        testsScreen tests = addTest(student);

        assertNotNull("the test was not stored", storedTest(student));
        ListView list = tests.findViewById(android.R.id.list);
        int row = rowOf(list, student);
        assertTrue("the test is not listed", row >= 0);

        // The result is recorded through the row's context menu: passed is checked, an examiner
        // name is typed, and OK confirms.
        contextMenu(tests, list, row, R.id.context_tests_result);
        testResultsScreen result = follow(tests, testResultsScreen.class);
        ((RadioButton) result.findViewById(R.id.rbPassed)).setChecked(true);
        ((AutoCompleteTextView) result.findViewById(R.id.etTesterName)).setText("Examiner Levi");
        click(result, R.id.btOK);
        returnTo(tests, result);

        JsonNode test = storedTest(student);
        // Choosing passed must be stored as a true result, together with the typed examiner name.
        assertTrue(test.path("result").asBoolean());
        assertEquals("Examiner Levi", test.path("testerName").asText());
    }

    @Test
    public void testIsDeletedOnlyWhenTheQuestionIsConfirmed() {
        String student = "Del " + UUID.randomUUID().toString().substring(0, 6);
        testsScreen tests = addTest(student);
        ListView list = tests.findViewById(android.R.id.list);

        contextMenu(tests, list, rowOf(list, student), R.id.context_tests_delete);
        // Declining first must keep the test on the server. Only the positive answer removes it,
        // both from the server and from the list.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(storedTest(student));

        contextMenu(tests, list, rowOf(list, student), R.id.context_tests_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull("the test is still on the server", storedTest(student));
        assertEquals(-1, rowOf(list, student));
    }

    /** An internal exam of the student an hour ago, opened in the results screen from the tests list. */
    private static testResultsScreen openExamResult(String student) {
        int id = newStudent(student);
        // The lesson is posted straight to the server, dated one hour (3,600,000 ms) before now,
        // 40 minutes long and with one repeat. The tests list is then expected to show it for the
        // student.
        send("POST", "adi/api/lessons?repeats=1", "{\"studentId\":" + id + ",\"lessonTypeId\":6,\"lessonLength\":40,\"lessonDate\":"
                + (System.currentTimeMillis() - 3600_000L) + "}");
        mainMenuScreen menu = login();
        click(menu, R.id.llTests);
        testsScreen tests = follow(menu, testsScreen.class);
        ListView list = tests.findViewById(android.R.id.list);
        contextMenu(tests, list, rowOf(list, student), R.id.context_tests_result);
        testResultsScreen result = follow(tests, testResultsScreen.class);
        ((RadioButton) result.findViewById(R.id.rbPassed)).setChecked(true);
        ((AutoCompleteTextView) result.findViewById(R.id.etTesterName)).setText("Examiner Cohen");
        ((TextView) result.findViewById(R.id.etLessonExternalStudentName)).setText("Outside Student");
        return result;
    }

    private static Message sentMessage(testResultsScreen result) {
        // Takes the next recorded started intent, asserts it targets the messaging screen, and
        // returns the first message from its serialized params.
        Intent sent = shadowOf(result).getNextStartedActivity();
        assertNotNull("nothing sent", sent);
        assertEquals(MessagingActivity.class.getName(), sent.getComponent().getClassName());
        return ((MessagingParams) sent.getSerializableExtra("params")).getMessages()[0];
    }

    @Test
    public void internalExamResultNeedsANineDigitIdAndIsSentToTheStudentBySms() {
        String student = "Exam " + UUID.randomUUID().toString().substring(0, 6);
        testResultsScreen result = openExamResult(student);
        ((TextView) result.findViewById(R.id.etLessonExternalStudentId)).setText("12345");
        click(result, R.id.btOK);
        assertEquals(result.getString(R.string.testResultsMissingFieldText),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(storedTest(student).path("result").asBoolean());

        ((TextView) result.findViewById(R.id.etLessonExternalStudentId)).setText("123456789");
        // Sending by SMS is checked by default, so a single OK both stores the result and opens
        // the messaging screen for the student's phone.
        assertTrue(((CheckBox) result.findViewById(R.id.cbSendSms)).isChecked());
        click(result, R.id.btOK);
        assertEquals(123456789, storedTest(student).path("externalStudentId").asInt());
        assertTrue(storedTest(student).path("result").asBoolean());
        Message sms = sentMessage(result);
        assertEquals("0541112233", sms.getRecipientPhone());
        assertFalse(sms.getText().isEmpty());
        assertTrue(result.isFinishing());
    }

    @Test
    public void internalExamResultIsSentAsAPdfWhenThatIsSet() {
        // The PDF flag is set in the same Settings preferences, and the finally block removes it
        // so later tests start without it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                .putBoolean("send_test_result_as_pdf", true).commit();
        try {
            testResultsScreen result = openExamResult("Pdf " + UUID.randomUUID().toString().substring(0, 6));
            ((TextView) result.findViewById(R.id.etLessonExternalStudentId)).setText("987654321");
            click(result, R.id.btOK);
            Message pdf = sentMessage(result);
            assertEquals("0541112233", pdf.getRecipientPhone());
            assertTrue(pdf.getFileUri(), pdf.getFileUri().startsWith("content://"));
        } finally {
            RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit()
                    .remove("send_test_result_as_pdf").commit();
        }
    }

    /** What the tests screen started last (a card, the dialler, the messaging screen). */
    private static Intent startedBy(testsScreen tests) {
        // Each call consumes one recorded intent, so the calls must follow the order in which the
        // screen started activities.
        Intent started = shadowOf(tests).getNextStartedActivity();
        assertNotNull("nothing started", started);
        return started;
    }

    @Test
    public void testRowsOpenTheLessonCardAndCallOrTextTheStudent() {
        String student = "Rowy " + UUID.randomUUID().toString().substring(0, 6);
        // Truncates now to a whole minute; for example, 125,999 ms becomes 120,000. That exact
        // value is what the card's lesson date must then equal.
        long slotAt = System.currentTimeMillis() / 60000 * 60000;
        // A test posted without a student serves as the free slot. Its notes carry the student's
        // name so that its row can be told apart from others.
        post("adi/api/tests", "{\"testDate\":" + slotAt + ",\"notes\":\"slot of " + student + "\"}");
        // The feature is set before addTest opens the tests screen, so the screen starts on a
        // device that reports telephony.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        testsScreen tests = addTest(student);
        ListView list = tests.findViewById(android.R.id.list);

        // a free slot: a new test lesson card at the slot's time, with its notes
        int free = -1;
        // Scans every row. If several rows match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView notes = list.getAdapter().getView(i, null, list).findViewById(R.id.tvTestNotes);
            if (("slot of " + student).equals(notes.getText().toString())) free = i;
        }
        assertTrue("the free slot is not listed", free >= 0);
        // Context items are fired on the row view through PeopleScreens, and each check then reads
        // the intent that item started.
        PeopleScreens.contextItem(PeopleScreens.row(list, free), R.id.context_schedule_new);
        Intent card = startedBy(tests);
        assertEquals(lessonCardScreen.class.getName(), card.getComponent().getClassName());
        LessonDTO lesson = (LessonDTO) card.getSerializableExtra("lesson");
        assertEquals(slotAt, lesson.getLessonDate().getTime());
        assertEquals("slot of " + student, lesson.getNotes());
        assertEquals("the card opens as a test", 2, lesson.getLessonTypeId().intValue());

        // the student's test: its lesson in the card, the student's cell number dialled and texted
        int row = rowOf(list, student);
        PeopleScreens.contextItem(PeopleScreens.row(list, row), R.id.context_tests_edit);
        lesson = (LessonDTO) startedBy(tests).getSerializableExtra("lesson");
        // For an existing test, the card carries the stored student id and the test date as the
        // lesson date.
        assertEquals(storedTest(student).path("studentId").asInt(), lesson.getStudentId().intValue());
        assertEquals(storedTest(student).path("testDate").asLong(), lesson.getLessonDate().getTime());

        PeopleScreens.contextItem(PeopleScreens.row(list, row), R.id.context_tests_call_student);
        Intent dial = startedBy(tests);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only opens the dialler with the number filled in. Nothing is called.
        assertEquals("tel:0541112233", dial.getDataString());

        PeopleScreens.contextItem(PeopleScreens.row(list, row), R.id.context_student_sms);
        Intent sms = startedBy(tests);
        assertEquals(MessagingActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("0541112233", ((MessagingParams) sms.getSerializableExtra("params")).getMessages()[0].getRecipientPhone());
    }
}
