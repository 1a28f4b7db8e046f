/*
 * Robolectric tests of the student account screen, which is opened from the students list's row
 * menu and shows three tabs: payments, lessons and details. Each test creates its data on the
 * server through the rest helpers, under a name made unique with System.nanoTime, so a search for
 * that name leaves the student as the first row. Screens the account starts are built from the
 * intent it started. Their result is delivered back with receiveResult, followed by idle(). Only
 * after that do the assertions read the account's views or the stored server records, because the
 * views are refreshed by that result.
 */
package com.draviria.mobile;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.StudentAccountActivity;
import com.draviria.mobile.screens.StudentsActivity;
import com.draviria.mobile.screens.StudentsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Calendar;

import static com.draviria.mobile.PeopleScreens.contextItem;
import static com.draviria.mobile.PeopleScreens.rest;
import static com.draviria.mobile.PeopleScreens.row;
import static com.draviria.mobile.PeopleScreens.tab;
import static com.draviria.mobile.PeopleScreens.yes;
import static com.draviria.mobile.StudentCardTest.lesson;
import static com.draviria.mobile.StudentsTest.ACTIVE;
import static com.draviria.mobile.StudentsTest.openStudents;
import static com.draviria.mobile.StudentsTest.search;
import static com.draviria.mobile.StudentsTest.stored;
import static com.draviria.mobile.StudentsTest.student;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentAccountTest extends AppTest {

    /**
     * Page indexes into the account's view pager, passed to tab(); the invoice test checks that
     * the pager has exactly three pages.
     */
    static final int PAYMENTS = 0, LESSONS = 1, DETAILS = 2;

    /** Students list → the row menu's "student account" of the student found by {@code name}. */
    static StudentAccountActivity openAccount(String name) {
        // Opens the account through the same route a user takes: active tab, search, then the
        // first row's context menu item.
        StudentsActivity students = openStudents();
        StudentsFragment active = tab(students, ACTIVE);
        // The search narrows the list to the uniquely named student, so row 0 is that student.
        search(active, name);
        contextItem(row(active.getListView(), 0), R.id.context_student_account);
        // The context item only records an intent for result; the account screen is then created
        // from that intent, so the extras the list put on it reach the screen.
        ShadowActivity.IntentForResult next = shadowOf(students).getNextStartedActivityForResult();
        return start(StudentAccountActivity.class, next.intent);
    }

    /**
     * Casts whatever view has this id to TextView, so it works for EditText fields too; a missing
     * id throws instead of returning an empty string.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsLessonsAndPaymentsOfTheStudent() throws Exception {
        String name = "Account " + System.nanoTime();
        // The fragment is spliced into the student's JSON, and the display id comes back in the
        // details header as "name (4321)".
        int id = student(name, "\"displayId\":4321,");
        Calendar day = Calendar.getInstance();
        // One lesson priced 100, dated two days before today.
        lesson(id, day, -2);
        // A receipt of 300 carrying one payment of 300, dated today, so the account has both a
        // charge and a payment.
        rest("POST", "adi/api/documents", "{\"documentType\":\"RECEIPT\",\"clientId\":" + id + ",\"customerName\":\"" + name
                + "\",\"documentDate\":" + day.getTimeInMillis() + ",\"sumAfterTax\":300,\"payments\":[{\"paymentSum\":300,"
                + "\"paymentMethodId\":1,\"paymentDate\":" + day.getTimeInMillis() + "}]}");

        StudentAccountActivity account = openAccount(name);
        View details = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, DETAILS).getView();
        assertEquals(name + " (4321)", text(details, R.id.tvStudentDetails));
        // Paid 300 against the single lesson of 100 leaves the balance of 300 - 100 = 200, shown
        // with one decimal.
        assertEquals("300.0", text(details, R.id.tvStudentFinanceTotalPaid));
        assertEquals("200.0", text(details, R.id.tvStudentFinanceTotalBalance));
        // The student has no contract yet, so the button that adds one is shown.
        assertEquals(View.VISIBLE, details.findViewById(R.id.btEnableContract).getVisibility());

        View lessons = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, LESSONS).getView();
        assertEquals(1, ((ListView) lessons.findViewById(android.R.id.list)).getAdapter().getCount());
        // The lessons total contains the one lesson's price of 100.
        assertTrue(text(lessons, R.id.tvTotalLessonsPrice).contains(" 100 "));

        View payments = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, PAYMENTS).getView();
        assertEquals("300", text(payments, R.id.tvTotalReceipts));
        RecyclerView tree = payments.findViewById(R.id.rvPayments);
        // Checks for at least one row rather than an exact count.
        assertTrue(tree.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void aContractIsAddedCheckedForMandatoryFieldsAndCancelled() throws Exception {
        String name = "Contract " + System.nanoTime();
        int id = student(name, "\"displayId\":4322,");
        StudentAccountActivity account = openAccount(name);
        View details = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, DETAILS).getView();

        // Enabling a contract starts the contract screen for result; the test creates that screen
        // itself from the recorded intent.
        details.findViewById(R.id.btEnableContract).performClick();
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        contractScreen contract = start(contractScreen.class, next.intent);
        click(contract, R.id.btnEditDescription);                  // the contract's terms, typed in a dialog
        // The terms dialog holds its EditText as the first child of the dialog's custom view.
        android.widget.EditText terms = (android.widget.EditText) ((android.view.ViewGroup) shadowOf((android.app.AlertDialog) dialog()).getView()).getChildAt(0);
        terms.setText("Ten lessons and one test");
        yes();
        type(contract, R.id.etContractLessons, "10");
        // With only the lesson count filled, OK is refused with the mandatory-fields message.
        click(contract, R.id.btOK);
        assertEquals(contract.getString(R.string.loginMandatoryMessage), text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().dismiss();
        type(contract, R.id.etContractInTests, "0");
        type(contract, R.id.etContractTests, "1");
        // A price of 0 passes the mandatory check but is refused with the no-price error.
        type(contract, R.id.etContractPrice, "0");
        click(contract, R.id.btOK);
        assertEquals(contract.getString(R.string.studentContractsNoPriceError), text(dialog().getWindow().getDecorView(), android.R.id.message));
        dialog().dismiss();
        type(contract, R.id.etContractPrice, "2000");
        click(contract, R.id.btOK);
        // A valid price asks for confirmation; after yes the screen finishes with its result.
        yes();
        assertTrue(contract.isFinishing());
        // The result must be delivered by hand before the details tab can show the new contract.
        shadowOf(account).receiveResult(next.intent, shadowOf(contract).getResultCode(), shadowOf(contract).getResultIntent());
        idle();

        // The contract id stored on the student is kept to find it later in the signing link
        // message.
        int contractId = stored(id).getInt("contractId");
        assertEquals(View.VISIBLE, details.findViewById(R.id.llContractDetails).getVisibility());
        assertEquals("2000", text(details, R.id.etStudentAccountPrice));
        assertEquals("10", text(details, R.id.etStudentAccountLessons));

        details.findViewById(R.id.btnPrintContract).performClick();
        idle();
        String pdf = StudentsTest.shownPdf(account);
        assertTrue(pdf, pdf.contains("Contract: " + name) && pdf.contains("Ten lessons and one test"));

        // the signing link goes to the student by a message
        details.findViewById(R.id.btnSendSignatureLink).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly, as a tap on its "send to student" item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.sendStudentLink));
        idle();
        Intent sent = shadowOf(account).getNextStartedActivity();
        MessagingParams params = (MessagingParams) sent.getSerializableExtra("params");
        // Some message carries the stored contract id as "contractId=<id>".
        assertTrue(params.getMessages()[0].toString(), java.util.Arrays.toString(params.getMessages()).contains("contractId=" + contractId));

        details.findViewById(R.id.btDisableContract).performClick();
        yes();
        // After disabling, the contract id may be either absent or null on the student; both pass.
        assertFalse(stored(id).has("contractId") && !stored(id).isNull("contractId"));
        assertEquals(View.GONE, details.findViewById(R.id.llContractDetails).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btEnableContract).getVisibility());
    }

    @Test
    public void aLessonAddedFromTheLessonsTabIsStoredForTheStudent() throws Exception {
        String name = "Account lesson " + System.nanoTime();
        // A new student from ScreenSteps, with no lessons, so exactly one lesson exists after the
        // save.
        int id = ScreenSteps.newStudent(name);
        StudentAccountActivity account = openAccount(name);
        View lessons = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, LESSONS).getView();

        shadowOf(account).clickMenuItem(R.id.add_lesson);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        lessonCardScreen card = start(lessonCardScreen.class, next.intent);
        // The lesson card opens with the account's student already filled in.
        assertEquals(name, ((TextView) card.findViewById(R.id.etLessonStudentName)).getText().toString());
        shadowOf(card).clickMenuItem(R.id.save);
        idle();
        assertTrue(card.isFinishing());
        shadowOf(account).receiveResult(next.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        idle();

        // The date range is wide enough to include the lesson just saved, whatever today's date
        // is.
        org.json.JSONArray stored = PeopleScreens.list("adi/api/students/" + id + "/lessons/2000-01-01/2100-01-01");
        assertEquals(1, stored.length());
        assertEquals(id, stored.getJSONObject(0).getInt("studentId"));
        // The lessons view taken before the add now lists the new lesson, so the tab reloads after
        // the card's result.
        assertEquals(1, ((ListView) lessons.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void anInvoiceMadeFromTheAccountIsShownWhenTheAccountIsBackWithItsThreeTabs() throws Exception {
        org.json.JSONObject student = BookkeepingTest.newStudent("Account invoice");
        StudentAccountActivity account = openAccount(student.getString("name"));
        View payments = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, PAYMENTS).getView();

        // The account's menu item starts the invoice screen for result.
        shadowOf(account).clickMenuItem(R.id.add_invoice_receipt);
        idle();
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        invoiceScreen invoice = start(invoiceScreen.class, next.intent);
        // Three Next clicks walk the invoice screen's steps; the yes answers its final
        // confirmation.
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        yes();
        // the PDF viewer is closed, which closes the invoice screen
        shadowOf(invoice).receiveResult(BookkeepingTest.started(invoice, Intent.ACTION_VIEW), android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(invoice.isFinishing());
        shadowOf(account).receiveResult(next.intent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        idle();

        // After returning from the invoice, the pager still has its three pages.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) account.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(1, Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id")).length());
        // The payments view taken before the invoice was made now shows a total of 200.
        assertEquals("200", text(payments, R.id.tvTotalReceipts));
    }

    /** The account tab's invoice, receipt and manual income items start their screens with the student's values. */
    static void startsDocumentScreens(android.app.Activity a, int id, String name) {
        // The two arrays run in parallel: the menu item at index i must start the screen class at
        // the same index.
        int[] items = {R.id.add_invoice, R.id.add_receipt, R.id.add_manual_income};
        String[] screens = {"invoiceScreen", "invoiceScreen", "receiptsScreen"};
        for (int i = 0; i < items.length; i++) {
            ScheduleMenuTest.pick(a, items[i]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals("com.draviria.mobile." + screens[i], next.getComponent().getClassName());
            // -1 as the default makes a missing studentId extra fail the assertion.
            assertEquals(id, next.getIntExtra("studentId", -1));
            // Only the invoice and receipt items (i = 0 and 1) are checked for the name and the
            // type extra, and the type equals the index: 0 for the invoice, 1 for the receipt. The
            // manual income item is checked only for the student id.
            if (i < 2) assertEquals(name, next.getStringExtra("studentName"));
            if (i < 2) assertEquals(i, next.getIntExtra("type", -1));   // INVOICE, RECEIPT
        }
    }

    @Test
    public void thePaymentsTabStartsDocumentsWithTheStudentAndOnlyTheDetailsTabPrintsTheCard() throws Exception {
        String name = "Account items " + System.nanoTime();
        int id = student(name, "\"displayId\":4323,");
        StudentAccountActivity account = openAccount(name);
        tab(account, PAYMENTS);
        startsDocumentScreens(account, id, name);
        // The print item is absent while the payments or lessons tab is showing; only the details
        // tab adds it.
        assertEquals(null, ScheduleMenuTest.bar(account).findItem(R.id.print));
        tab(account, LESSONS);
        assertEquals(null, ScheduleMenuTest.bar(account).findItem(R.id.print));
        tab(account, DETAILS);
        ScheduleMenuTest.pick(account, R.id.print);
        assertTrue(StudentsTest.shownPdf(account).contains("Student card: " + name));
    }

    @Test
    public void completeAllOnTheLessonsTabCompletesThePastLessonsOnlyAfterAYes() throws Exception {
        String name = "Complete all " + System.nanoTime();
        int id = student(name, "");
        // One lesson a day in the past and one two days ahead; only the past one should be
        // completed.
        int past = lesson(id, Calendar.getInstance(), -1), future = lesson(id, Calendar.getInstance(), 2);
        StudentAccountActivity account = openAccount(name);
        View lessons = PeopleScreens.<androidx.fragment.app.Fragment>tab(account, LESSONS).getView();

        ScheduleMenuTest.pick(account, R.id.complete_all);
        // Answering no must leave the past lesson uncompleted; optBoolean reads a missing flag as
        // false.
        PeopleScreens.answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PeopleScreens.get("adi/api/lessons/" + past).optBoolean("complete"));
        ScheduleMenuTest.pick(account, R.id.complete_all);
        yes();
        assertTrue(PeopleScreens.get("adi/api/lessons/" + past).getBoolean("complete"));
        assertFalse(PeopleScreens.get("adi/api/lessons/" + future).optBoolean("complete"));
        // the reloaded list (newest first) marks the past lesson done
        View done = row((ListView) lessons.findViewById(android.R.id.list), 1).findViewById(R.id.tvArrangmentComplete);
        assertEquals(account.getColor(R.color.colorGeneralSignGreen), ((android.graphics.drawable.ColorDrawable) done.getBackground()).getColor());
    }
}
