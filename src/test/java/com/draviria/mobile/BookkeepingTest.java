/*
 * Robolectric tests that drive the bookkeeping screens and then check, through Rest, what the
 * server stored or what the balance lists show. Each test makes its own data on the server (a
 * student with a unique name, documents, suppliers, expenditures), opens the bookkeeping screen,
 * walks a screen flow with clicks, Next presses and dialog confirmations, and reads the result
 * back. The static helpers hold the shared steps. wizard and pickClient open the document wizard
 * for a client. shown, row, offered and contextMenu find balance rows and long-press them, and
 * started drains the queue of started activities. A ListView holds child views only for rows on
 * screen, so a row is scrolled to with shown before a menu is opened on it.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.messaging.MessagingActivity;
import com.draviria.mobile.messaging.MessagingParams;
import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.draviria.mobile.screens.StudentAccountActivity;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.screens.expendituresScreen;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends AppTest, which supplies the helpers called here unqualified: click, follow, idle, dialog
 * and type.
 */
public class BookkeepingTest extends AppTest {

    /** A new student of the demo school with a lesson price of 200, the demo car and cash as payment method. */
    static JSONObject newStudent(String prefix) throws Exception {
        // Takes the first car the active-cars query returns, so at least one active car must exist
        // or getJSONObject(0) throws.
        int carId = Rest.array("adi/api/cars?active=true").getJSONObject(0).getInt("id");
        // The first eight characters of a random UUID make the name unique, so name lookups in
        // lists and in the client picker match only this student. The phone and email set here are
        // what the send test later expects on the message.
        JSONObject st = new JSONObject().put("name", prefix + " " + UUID.randomUUID().toString().substring(0, 8))
                .put("cellNum", "0541234567").put("email", "st@example.com").put("address", "2 Side St")
                .put("lessonPrice", 200).put("carId", carId).put("paymentMethodId", 1);
        // The id from Rest.create is put on the same object, which is returned, so callers read
        // both id and name from it.
        return st.put("id", Rest.create("adi/api/students", st.toString()));
    }

    /**
     * A RoboMenuItem whose getMenuInfo returns the given info, so a context-item handler can be
     * called directly with a chosen id. wizard passes null as the info.
     */
    static MenuItem item(int id, ContextMenu.ContextMenuInfo info) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    /**
     * Clicks the positive button of the current dialog, then idles so the work that click posts is
     * done before the test goes on.
     */
    static void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the document wizard of this kind from the bookkeeping screen's invoice menu and picks the client. */
    static invoiceScreen wizard(bookkeepingScreen books, int kind, String client) {
        // The invoice entry is clicked first. The document kind is then passed straight to
        // onContextItemSelected instead of being picked from a shown menu.
        click(books, R.id.llInvoice);
        books.onContextItemSelected(item(kind, null));
        // The client is picked on the wizard's first page, so callers continue with Next.
        invoiceScreen invoice = follow(books, invoiceScreen.class);
        pickClient(invoice, client);
        return invoice;
    }

    /** Picks the student in the invoice screen's client field as a user does: types, waits for the list, picks. */
    static void pickClient(invoiceScreen screen, String name) {
        AutoCompleteTextView client = screen.findViewById(R.id.etInvoiceClientName);
        client.setText(name);
        // Advances the main looper's clock by 400 ms so that work the text change posts with a
        // delay runs before the adapter is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        // At least one suggestion must be loaded. Because newStudent's name is unique, position 0
        // is this student.
        assertTrue(client.getAdapter().getCount() > 0);
        // The listener gets a null parent and view, so the screen's handler must work from the
        // position alone.
        client.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    /**
     * Invoice-receipt at the lesson price of 200. The wizard passes the client, items and payments
     * pages, and a confirmation dialog follows. The PDF is opened through a content URI whose
     * authority is the package name plus ".provider".
     */
    @Test
    public void invoiceReceiptFromTheBookkeepingMenuIsStoredAndOpenedAsPdf() throws Exception {
        JSONObject student = newStudent("Invoice");
        String name = student.getString("name");

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        invoiceScreen invoice = wizard(books, R.id.invoice_invoice_receipt, name);
        assertEquals(name, ((TextView) invoice.findViewById(R.id.etInvoiceName)).getText().toString());
        // Two Nexts pass the client and items pages. The default item takes the lesson price, so
        // the total reads 200.
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        assertEquals("200", ((TextView) invoice.findViewById(R.id.tvInvoiceTotal)).getText().toString());
        // The third Next saves, and positive confirms the save.
        click(invoice, R.id.btNext);
        positive();

        Intent view = started(invoice, Intent.ACTION_VIEW);
        assertEquals("content", view.getData().getScheme());
        assertEquals(invoice.getPackageName() + ".provider", view.getData().getAuthority());

        // The student is new, so this document is their only one.
        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        assertEquals(1, docs.length());
        JSONObject doc = docs.getJSONObject(0);
        assertEquals("INVOICE_RECEIPT", doc.getString("documentType"));
        assertEquals(200.0, doc.getDouble("sumAfterTax"), 0.001);
        // 29.06 is the tax included in 200 at 17 percent: 200 - 200 / 1.17 = 200 - 170.94.
        assertEquals(29.06, doc.getDouble("taxSum"), 0.001);
        assertEquals(200.0, doc.getJSONArray("payments").getJSONObject(0).getDouble("paymentSum"), 0.001);

        // the daily and monthly balance tabs list it
        click(books, R.id.llDailyIncome);
        BalanceActivity daily = follow(books, BalanceActivity.class);
        assertTrue(rows(daily).contains(name));
        click(books, R.id.llBalance);
        BalanceActivity monthly = follow(books, BalanceActivity.class);
        assertTrue(rows(monthly).contains(name));
    }

    /**
     * A student added through the students screen without a lesson price is stored with 0. The
     * invoice's default item then takes the price of the student's car.
     */
    @Test
    public void invoiceForAStudentSavedWithNoLessonPriceTakesTheCarsPrice() throws Exception {
        String name = "NoPrice " + System.nanoTime();
        StudentsTest.addStudent(StudentsTest.openStudents(), name, "0521234567");
        // Spaces are written as %20 for the query string. The nanoTime suffix makes the first
        // match this student.
        JSONObject stored = Rest.array("adi/api/students?query=" + name.replace(" ", "%20")).getJSONObject(0);
        assertEquals(0, stored.getInt("lessonPrice"));
        JSONObject car = Rest.object("adi/api/cars/" + stored.getInt("carId"));

        invoiceScreen invoice = wizard(BookkeepingEntriesTest.books(), R.id.invoice_invoice_receipt, name);
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        // The car price is read as an int and compared as its decimal string with the shown total.
        assertEquals(String.valueOf(car.getInt("price")), ((TextView) invoice.findViewById(R.id.tvInvoiceTotal)).getText().toString());
    }

    /**
     * An invoice-receipt of 300 made on the server is cancelled from the daily income tab's
     * context menu. The menu asks twice before the credit receipt's PDF opens.
     */
    @Test
    public void creditFromTheDailyIncomeMenuCancelsTheInvoiceReceipt() throws Exception {
        JSONObject student = newStudent("Credit");
        String name = student.getString("name");
        // One item at 300 after tax, paid in full by payment method 1, so the student's total paid
        // starts at 300.
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", student.getInt("id"))
                .put("documentType", "INVOICE_RECEIPT")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", 300).put("expenseCategoryId", 1)))
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 300))).toString());

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        click(books, R.id.llDailyIncome);
        BalanceActivity daily = follow(books, BalanceActivity.class);

        // row matches the first row whose text starts with the name. This student has one
        // document, so that row is the invoice-receipt.
        contextMenu(daily, row(daily, name), R.id.context_balance_delete);
        positive();                       // cancel this document?
        positive();                       // the notes prompt
        assertEquals("application/pdf", started(daily, Intent.ACTION_VIEW).getType());

        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        // The original document is expected first and the credit second, and the credit's -300
        // brings totalPayed back to 0.
        assertEquals(2, docs.length());
        assertTrue(docs.getJSONObject(0).getBoolean("isCredited"));
        assertEquals("CREDIT_RECEIPT", docs.getJSONObject(1).getString("documentType"));
        assertEquals(-300.0, docs.getJSONObject(1).getDouble("sumAfterTax"), 0.001);
        assertEquals(0.0, Rest.object("adi/api/students/" + student.getInt("id") + "?withFinanceInfo=true")
                .getJSONObject("financeInfo").getDouble("totalPayed"), 0.001);
        // The left-to-right mark (U+200E) is stripped before the compare. The new credit row must
        // read the currency string, a space and -300, and the daily list shows it without being
        // reopened.
        assertTrue(rows(daily), rows(daily).replace("\u200e", "").contains(name + "|" + daily.getString(R.string.generalNis) + " -300"));
    }

    /**
     * The 200 is split into a 120 cheque and an 80 bank transfer, each with details typed into the
     * payment details sheet. Both must be stored with their bank fields.
     */
    @Test
    public void chequeAndBankTransferPaymentsOfAnInvoiceReceiptAreStoredWithTheirDetails() throws Exception {
        JSONObject student = newStudent("Cheque");
        bookkeepingScreen books = BookkeepingEntriesTest.books();
        invoiceScreen invoice = wizard(books, R.id.invoice_invoice_receipt, student.getString("name"));
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);

        // Child 0 of the payments holder is the default payment row. Its price is lowered to 120
        // and its method spinner is set to index 1.
        LinearLayout rows = invoice.findViewById(R.id.llPaymentsHolder);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etInvoicePaymentPrice)).setText("120");
        ((Spinner) rows.getChildAt(0).findViewById(R.id.spInvoicePaymentMethod)).setSelection(1);     // Cheque
        idle();
        // Choosing that method shows the details sheet. paymentSheet fails the test if none is
        // added.
        View sheet = paymentSheet(invoice);
        sheet.findViewById(R.id.btOK).performClick();                 // a cheque needs its number
        idle();
        // OK with no cheque number shows an alert with paymentDetailsCheckMandatory. The same
        // sheet view is filled in next.
        assertEquals(invoice.getString(R.string.paymentDetailsCheckMandatory), shadowOf((AlertDialog) dialog()).getMessage().toString());
        ((TextInputLayout) sheet.findViewById(R.id.etCheckNumber)).getEditText().setText("1234");
        details(sheet, 4, "567", "998877");                                 // Bank Hapoalim - 12

        click(invoice, R.id.llAddPayment);                                 // the remaining 80
        ((Spinner) rows.getChildAt(1).findViewById(R.id.spInvoicePaymentMethod)).setSelection(3);     // Bank transfer
        // The spinner index maps to paymentMethodId as index + 1: index 3 is stored as 4, and
        // index 1 above as 2.
        idle();
        details(paymentSheet(invoice), 2, "800", "112233");                 // Bank Leumi - 10, no number needed
        click(invoice, R.id.btNext);
        positive();

        // Payments come back in the order of their rows: cheque first, transfer second.
        JSONArray payments = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"))
                .getJSONObject(0).getJSONArray("payments");
        JSONObject cheque = payments.getJSONObject(0), transfer = payments.getJSONObject(1);
        assertEquals(2, cheque.getInt("paymentMethodId"));
        assertEquals(120.0, cheque.getDouble("paymentSum"), 0.001);
        assertEquals("1234", cheque.getString("voucherOrChequeNumber"));
        // Bank position 4 in the sheet's list is stored as bank number 12, and position 2 below as
        // 10.
        assertEquals(12, cheque.getInt("bankNumber"));
        assertEquals(567, cheque.getInt("branchNumber"));
        assertEquals(998877L, cheque.getLong("acountOrCardNumber"));
        assertTrue(cheque.has("repaymentOrValidityDate"));
        assertEquals(4, transfer.getInt("paymentMethodId"));
        assertEquals(80.0, transfer.getDouble("paymentSum"), 0.001);
        // isNull holds whether the key is absent or JSON null.
        assertTrue(transfer.isNull("voucherOrChequeNumber"));
        assertEquals(10, transfer.getInt("bankNumber"));
        assertEquals(800, transfer.getInt("branchNumber"));
        assertEquals(112233L, transfer.getLong("acountOrCardNumber"));
    }

    /** The row {@code i} of an items or payments holder: its price field is set and the row returned. */
    private static View priced(invoiceScreen invoice, int holder, int i, int field, String price) {
        // A holder's children are its rows followed by the add control, so child i is the i-th
        // row.
        View row = ((LinearLayout) invoice.findViewById(holder)).getChildAt(i);
        ((EditText) row.findViewById(field)).setText(price);
        // Idles so the total, updated from the typed price, is current when it is read.
        idle();
        return row;
    }

    /**
     * The total as the screen shows it. Callers compare it with whole-number strings such as
     * "280".
     */
    private static String total(invoiceScreen invoice) {
        return ((TextView) invoice.findViewById(R.id.tvInvoiceTotal)).getText().toString();
    }

    /**
     * On the items page, the default 200 plus rows of 50 and 30 gives 280, and removing the 30 row
     * leaves 250. On the payments page, the first row is set to 100, a new row is prefilled with
     * the 150 still unpaid, and a third row of 0 is added and removed.
     */
    @Test
    public void itemAndPaymentRowsAreAddedAndRemovedAndTheTotalAndStoredDocumentFollow() throws Exception {
        JSONObject student = newStudent("Rows");
        bookkeepingScreen books = BookkeepingEntriesTest.books();
        invoiceScreen invoice = wizard(books, R.id.invoice_invoice_receipt, student.getString("name"));
        click(invoice, R.id.btNext);

        // Each click appends an empty item row before the add control, so rows 1 and 2 are the new
        // ones.
        click(invoice, R.id.llAddItem);
        click(invoice, R.id.llAddItem);
        priced(invoice, R.id.llItemsHolder, 1, R.id.etInvoicePrice, "50");
        View third = priced(invoice, R.id.llItemsHolder, 2, R.id.etInvoicePrice, "30");
        assertEquals("280", total(invoice));
        // Removing the third row takes its 30 off the total: 280 - 30 = 250.
        third.findViewById(R.id.llRemove).performClick();
        idle();
        assertEquals(3, ((LinearLayout) invoice.findViewById(R.id.llItemsHolder)).getChildCount());   // two rows and "add"
        assertEquals("250", total(invoice));
        click(invoice, R.id.btNext);

        priced(invoice, R.id.llPaymentsHolder, 0, R.id.etInvoicePaymentPrice, "100");
        // The new payment row is prefilled with what is unpaid: 250 - 100 = 150.
        click(invoice, R.id.llAddPayment);
        assertEquals("150", ((EditText) ((LinearLayout) invoice.findViewById(R.id.llPaymentsHolder)).getChildAt(1)
                .findViewById(R.id.etInvoicePaymentPrice)).getText().toString());   // what is left
        click(invoice, R.id.llAddPayment);                                  // nothing left: a row of 0, removed again
        ((LinearLayout) invoice.findViewById(R.id.llPaymentsHolder)).getChildAt(2).findViewById(R.id.llRemove).performClick();
        idle();
        click(invoice, R.id.btNext);
        positive();

        // Items keep their order: expense 0 is the default 200, and expense 1 is the 50 row.
        JSONObject doc = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id")).getJSONObject(0);
        assertEquals(250.0, doc.getDouble("sumAfterTax"), 0.001);
        assertEquals(2, doc.getJSONArray("expenses").length());
        assertEquals(50.0, doc.getJSONArray("expenses").getJSONObject(1).getDouble("expenseSumAfterTax"), 0.001);
        JSONArray payments = doc.getJSONArray("payments");
        assertEquals(2, payments.length());
        assertEquals(100.0, payments.getJSONObject(0).getDouble("paymentSum"), 0.001);
        assertEquals(150.0, payments.getJSONObject(1).getDouble("paymentSum"), 0.001);
    }

    /** The view of the payment details sheet the invoice screen shows now. */
    static View paymentSheet(invoiceScreen invoice) {
        // If several added sheets are found, the last in the fragment list is kept. requireView
        // throws if that sheet has no view.
        PaymentDetailsBottomSheetFragment sheet = null;
        for (Fragment f : invoice.getSupportFragmentManager().getFragments())
            if (f instanceof PaymentDetailsBottomSheetFragment && f.isAdded()) sheet = (PaymentDetailsBottomSheetFragment) f;
        assertNotNull("no payment details sheet", sheet);
        return sheet.requireView();
    }

    /** Picks bank {@code bank} of the sheet's list, types branch and account, and presses OK. */
    static void details(View sheet, int bank, String branch, String account) {
        AutoCompleteTextView banks = sheet.findViewById(R.id.acBank);
        // setText with filtering off writes the bank's name without filtering the adapter, so
        // position bank still matches the same entry for the click below.
        banks.setText(banks.getAdapter().getItem(bank).toString(), false);   // picked from the whole list
        // The listener gets only the position, with a null parent and view.
        banks.getOnItemClickListener().onItemClick(null, null, bank, 0);
        ((TextInputLayout) sheet.findViewById(R.id.etCheckBranch)).getEditText().setText(branch);
        ((TextInputLayout) sheet.findViewById(R.id.etCheckAccount)).getEditText().setText(account);
        sheet.findViewById(R.id.btOK).performClick();
        idle();
    }

    /** An invoice of one item at {@code sum} for the student, made on the server; returns its id. */
    static int invoice(JSONObject student, int sum) throws Exception {
        // Returns the id Rest.create gives. The invoice has no payments, so it stays open until a
        // receipt pays it.
        return Rest.create("adi/api/documents", new JSONObject().put("clientId", student.getInt("id")).put("documentType", "INVOICE")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", sum).put("expenseCategoryId", 1))).toString());
    }

    /** Scrolls the balance list to the row of this customer and total (as shown, e.g. "-150") and returns its position. */
    static int shown(BalanceActivity balance, String customer, String total) {
        // Left-to-right marks are stripped. Each line is one row, as customer|total.
        String[] rows = rows(balance).replace("\u200e", "").split("\n");
        for (int i = 0; i < rows.length; i++) {
            // The match is exact, so the amount must be written as the tab formats it: the open
            // invoices tab shows "300.0", and the monthly tab shows "300" and "-150".
            if (rows[i].equals(customer + "|" + balance.getString(R.string.generalNis) + " " + total)) {
                ((ListView) balance.findViewById(android.R.id.list)).setSelection(i);
                return i;
            }
        }
        throw new AssertionError(customer + " " + total + " not in " + rows(balance));
    }

    /**
     * An open invoice of 300 made on the server is printed, sent and then paid from the open
     * invoices tab's context menu. Before each menu use, shown scrolls to the row again.
     */
    @Test
    public void openInvoiceIsPrintedSentAndPaidByAReceiptFromItsMenu() throws Exception {
        JSONObject student = newStudent("Open");
        String name = student.getString("name");
        int invoiceId = invoice(student, 300);

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        click(books, R.id.llOpenInvoices);
        BalanceActivity open = follow(books, BalanceActivity.class);

        contextMenu(open, shown(open, name, "300.0"), R.id.context_balance_print);
        // started consumes every intent queued so far, so the next check sees only what the send
        // item starts.
        assertEquals("application/pdf", started(open, Intent.ACTION_VIEW).getType());

        contextMenu(open, shown(open, name, "300.0"), R.id.context_balance_send);
        // The messaging intent's params extra carries the messages. The first message goes to the
        // email and phone set in newStudent.
        Message message = ((MessagingParams) MessagingTest.started(open, MessagingActivity.class).getSerializableExtra("params")).getMessages()[0];
        assertEquals("st@example.com", message.getRecipientEmail());
        assertEquals("0541234567", message.getRecipientPhone());
        assertTrue(message.getFileUri(), message.getFileUri().endsWith(".pdf"));

        contextMenu(open, shown(open, name, "300.0"), R.id.context_balance_receipt);
        invoiceScreen receipt = follow(open, invoiceScreen.class);
        click(receipt, R.id.btNext);      // the invoice is already chosen
        click(receipt, R.id.btNext);      // one payment of what is left
        // The third Next saves the receipt, and positive confirms it.
        click(receipt, R.id.btNext);
        positive();

        JSONObject paid = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id")).getJSONObject(0);
        assertEquals("RECEIPT", paid.getString("documentType"));
        assertEquals(300.0, paid.getDouble("sumAfterTax"), 0.001);
        // Receipt and invoice point at each other: the payment carries invoiceId, and the invoice
        // carries receiptId. No open invoice remains for the client.
        assertEquals(invoiceId, paid.getJSONArray("payments").getJSONObject(0).getInt("invoiceId"));
        assertEquals(paid.getInt("documentId"), Rest.object("adi/api/documents/" + invoiceId).getInt("receiptId"));
        assertEquals(0, Rest.array("adi/api/documents/invoices/open?clientID=" + student.getInt("id")).length());
    }

    /**
     * An expenditure of 117, 17 of it tax, for a fresh supplier is edited to 234 on the
     * expenditure screen. It is then deleted from the monthly tab's context menu.
     */
    @Test
    public void expenditureInTheMonthlyBalanceIsEditedAndDeletedFromItsMenu() throws Exception {
        String supplier = BookkeepingEntriesTest.unique("Workshop");
        int supplierId = Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", supplier)
                .put("defaultMovementCategoryId", 1).put("active", true).toString());
        // Expenditure and payment dates share the current time, so the entry falls in this month's
        // tab.
        long now = System.currentTimeMillis();
        int id = Rest.create("adi/api/expenditure", new JSONObject().put("supplierId", supplierId).put("referenceDocumentId", "E-1")
                .put("expenditureDate", now).put("datePayed", now).put("expenditureSumTotal", 117).put("expenditureTaxSum", 17)
                .put("vatPercentRecognized", 100).put("movementCategoryId", 1).toString());

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        click(books, R.id.llBalance);
        BalanceActivity monthly = follow(books, BalanceActivity.class);

        contextMenu(monthly, shown(monthly, supplier, "117"), R.id.context_balance_edit_expenditure);
        expendituresScreen edit = follow(monthly, expendituresScreen.class);
        assertEquals(supplier, ((TextView) edit.findViewById(R.id.etExpenditureSupplierName)).getText().toString());
        type(edit, R.id.etExpenditurePrice, "234");
        // clickMenuItem returns whether the options item was found and handled, and saving is
        // expected to finish the edit screen.
        assertTrue(shadowOf(edit).clickMenuItem(R.id.save_expenditure));
        idle();
        assertTrue(edit.isFinishing());
        JSONObject stored = Rest.object("adi/api/expenditure/" + id);
        assertEquals(234.0, stored.getDouble("expenditureSumTotal"), 0.001);
        // The reference id, which the test does not type, is still stored after the edit.
        assertEquals("E-1", stored.getString("referenceDocumentId"));

        // nothing reloads the tab on return from the edit, so its row still shows the old sum
        contextMenu(monthly, shown(monthly, supplier, "117"), R.id.context_balance_delete_expenditure);
        positive();                       // delete this expenditure?
        // After the delete, a GET of the expenditure gives null from Rest.call.
        assertNull(Rest.call("GET", "adi/api/expenditure/" + id, null));
        // The delete does take the row off the monthly list.
        assertFalse(rows(monthly), rows(monthly).contains(supplier));
    }

    /**
     * An INVOICE kind has no payments page, so the second Next saves. A later receipt is then made
     * by picking that invoice from the client's invoices in the receipt wizard.
     */
    @Test
    public void invoiceFromTheBookkeepingMenuIsStoredOpenAndPaidByAReceiptPickedFromTheClientsInvoices() throws Exception {
        JSONObject student = newStudent("Invoice only");
        bookkeepingScreen books = BookkeepingEntriesTest.books();
        invoiceScreen invoice = wizard(books, R.id.invoice_invoice, student.getString("name"));
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);      // no payments page: saves
        positive();
        JSONObject stored = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id")).getJSONObject(0);
        assertEquals("INVOICE", stored.getString("documentType"));
        assertEquals(200.0, stored.getDouble("sumAfterTax"), 0.001);

        invoiceScreen receipt = wizard(books, R.id.invoice_receipt, student.getString("name"));
        click(receipt, R.id.btNext);
        assertEquals(View.INVISIBLE, receipt.findViewById(R.id.btNext).getVisibility());   // until an invoice is picked
        // A long click on row 0 picks the client's only open invoice, the one stored above, and
        // Next is expected to show again.
        assertTrue(PeopleScreens.row(receipt.findViewById(R.id.lvInvoices), 0).performLongClick());
        // The next Next passes the payments page, with the invoice's 200 as one payment, and the
        // one after saves.
        click(receipt, R.id.btNext);
        click(receipt, R.id.btNext);
        positive();
        JSONObject paid = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id")).getJSONObject(0);
        assertEquals("RECEIPT", paid.getString("documentType"));
        assertEquals(stored.getInt("documentId"), paid.getJSONArray("payments").getJSONObject(0).getInt("invoiceId"));
        assertEquals(200.0, paid.getDouble("sumAfterTax"), 0.001);
        assertEquals(0, Rest.array("adi/api/documents/invoices/open?clientID=" + student.getInt("id")).length());
    }

    /** Picks the options menu item and returns the text of the PDF it shows. */
    private static String printed(BalanceActivity balance, int itemId) throws Exception {
        // After idling, StudentsTest.shownPdf returns the text of the PDF the balance screen
        // opened.
        assertTrue(shadowOf(balance).clickMenuItem(itemId));
        idle();
        return StudentsTest.shownPdf(balance);
    }

    /**
     * Each tab has two print items: menu_print prints the tab's own report, and menu_print_kupa
     * prints the payments report. Monthly reports cover the month from its first day, and the
     * payments report names the student's 260 payment but not the supplier's 70 expenditure. Daily
     * reports run from today to today.
     */
    @Test
    public void monthlyAndDailyTabsPrintTheirBalanceIncomeAndPaymentsReports() throws Exception {
        JSONObject student = newStudent("Printed");
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", student.getInt("id")).put("documentType", "INVOICE_RECEIPT")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", 260).put("expenseCategoryId", 1)))
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 260))).toString());
        String supplier = BookkeepingEntriesTest.unique("Printed");
        int supplierId = Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", supplier).put("active", true).toString());
        Rest.create("adi/api/expenditure", new JSONObject().put("supplierId", supplierId).put("referenceDocumentId", "E-3")
                .put("expenditureDate", System.currentTimeMillis()).put("expenditureSumTotal", 70).put("movementCategoryId", 1).toString());
        // LocalDate.toString gives ISO year-month-day text, the form the reports must contain.
        String today = java.time.LocalDate.now().toString(), first = java.time.LocalDate.now().withDayOfMonth(1).toString();
        String name = student.getString("name");

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        click(books, R.id.llBalance);
        BalanceActivity monthly = follow(books, BalanceActivity.class);
        String balance = printed(monthly, R.id.menu_print);
        assertTrue(balance, balance.startsWith("Balance") && balance.contains(first) && balance.contains(name) && balance.contains(supplier));
        String payments = printed(monthly, R.id.menu_print_kupa);
        assertTrue(payments, payments.startsWith("Payments") && payments.contains(first) && payments.contains(name) && !payments.contains(supplier));

        click(books, R.id.llDailyIncome);
        BalanceActivity daily = follow(books, BalanceActivity.class);
        String income = printed(daily, R.id.menu_print);
        assertTrue(income, income.startsWith("Income") && income.contains("From: " + today) && income.contains("To: " + today) && income.contains(name));
        payments = printed(daily, R.id.menu_print_kupa);
        assertTrue(payments, payments.startsWith("Payments") && payments.contains("From: " + today) && payments.contains(name));
    }

    /** The ids of the items of the context menu just opened, in order (the menu is closed again). */
    static List<Integer> menuIds() {
        // The context menu shows as an AlertDialog whose list adapter holds the MenuItems. The
        // dialog is dismissed so the next menu opens fresh.
        AlertDialog menu = (AlertDialog) dialog();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++)
            ids.add(((MenuItem) menu.getListView().getAdapter().getItem(i)).getItemId());
        menu.dismiss();
        idle();
        return ids;
    }

    /** What the context menu of this row of the balance list offers. */
    static List<Integer> offered(BalanceActivity balance, int position) {
        ListView list = balance.findViewById(android.R.id.list);
        // Advances the looper 100 ms so pending list work runs before the children are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Subtracting the first visible position turns an adapter position into a child index. A
        // row not on screen gives no child, and the assertion fails.
        assertTrue(list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition())));
        idle();
        return menuIds();
    }

    /**
     * Makes one row of each kind for a single student: an open invoice of 300, an invoice of 200
     * partly paid by a 120 receipt, a cancelled invoice-receipt of 150 whose credit shows as -150,
     * and a supplier expenditure of 90. Then it checks which context items each row offers, in
     * order.
     */
    @Test
    public void theDocumentMenuOffersWhatTheDocumentTypeAllows() throws Exception {
        JSONObject student = newStudent("Rules");
        String name = student.getString("name");
        invoice(student, 300);
        int paidId = invoice(student, 200);
        // invoiceId in the query links the receipt to the invoice. Only 120 of the 200 is paid,
        // yet that row no longer offers a receipt.
        Rest.call("POST", "adi/api/documents?invoiceId=" + paidId, new JSONObject().put("clientId", student.getInt("id")).put("documentType", "RECEIPT")
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 120))).toString());  // a first part
        int cancelled = Rest.create("adi/api/documents", new JSONObject().put("clientId", student.getInt("id")).put("documentType", "INVOICE_RECEIPT")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", 150).put("expenseCategoryId", 1)))
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 150))).toString());
        // A PUT with only the documentId cancels the invoice-receipt, which gives the -150 credit
        // row checked below.
        Rest.call("PUT", "adi/api/documents", new JSONObject().put("documentId", cancelled).toString());
        String supplier = BookkeepingEntriesTest.unique("Rules");
        int supplierId = Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", supplier).put("active", true).toString());
        Rest.create("adi/api/expenditure", new JSONObject().put("supplierId", supplierId).put("referenceDocumentId", "E-2")
                .put("expenditureDate", System.currentTimeMillis()).put("expenditureSumTotal", 90).put("movementCategoryId", 1).toString());

        bookkeepingScreen books = BookkeepingEntriesTest.books();
        click(books, R.id.llBalance);
        BalanceActivity monthly = follow(books, BalanceActivity.class);
        int print = R.id.context_balance_print, send = R.id.context_balance_send, receipt = R.id.context_balance_receipt,
                cancel = R.id.context_balance_delete;
        assertEquals(Arrays.asList(print, send, receipt, cancel), offered(monthly, shown(monthly, name, "300")));  // an open invoice
        assertEquals(Arrays.asList(print, send, cancel), offered(monthly, shown(monthly, name, "200")));           // one with a receipt
        assertEquals(Arrays.asList(print, send), offered(monthly, shown(monthly, name, "-150")));                  // a credit receipt
        assertEquals(Arrays.asList(send, R.id.context_balance_edit_expenditure, R.id.context_balance_delete_expenditure),
                offered(monthly, shown(monthly, supplier, "90")));
        while (shadowOf(monthly).getNextStartedActivity() != null) ;                                               // the main menu's permission prompts
        contextMenu(monthly, shown(monthly, supplier, "90"), send);                                                // an expenditure has nothing to send
        // No activity is started after the send item.
        assertNull(shadowOf(monthly).getNextStartedActivity());

        // manual income has no printed document (it shows in the student's account only)
        String manual = BookkeepingEntriesTest.unique("Manual");
        int manualId = StudentsTest.student(manual, "");
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", manualId).put("documentType", "MANUAL_RECEIPT")
                .put("referenceDocumentId", "M-1").put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 80))).toString());
        StudentAccountActivity account = StudentAccountTest.openAccount(manual);
        // The payments tab's RecyclerView is measured at 720 wide and at most 4000 high, then laid
        // out, so it has child views the test can read.
        RecyclerView tree = PeopleScreens.<Fragment>tab(account, StudentAccountTest.PAYMENTS).getView().findViewById(R.id.rvPayments);
        tree.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        tree.layout(0, 0, 720, tree.getMeasuredHeight());
        // Row 0 must use the balance_row_extended layout. Its long click offers only send and
        // cancel, with no print.
        assertEquals(R.layout.balance_row_extended, tree.getChildViewHolder(tree.getChildAt(0)).getItemViewType());
        assertTrue(tree.getChildAt(0).performLongClick());
        idle();
        assertEquals(Arrays.asList(send, cancel), menuIds());
    }

    /** The latest started activity with this action (the permission prompts of the main menu may come between). */
    static Intent started(Activity activity, String action) {
        Intent found = null;
        // Reads the queue until empty and keeps the last intent with the action. The intents it
        // reads are consumed, so a later call does not see them.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) found = i;
        }
        assertNotNull("nothing started with " + action, found);
        return found;
    }

    /** The position of the first row of the balance list that shows this customer. */
    static int row(BalanceActivity balance, String customer) {
        // Unlike shown, this neither strips left-to-right marks nor scrolls. It returns the first
        // row starting with customer plus "|".
        String[] rows = rows(balance).split("\n");
        for (int i = 0; i < rows.length; i++) if (rows[i].startsWith(customer + "|")) return i;
        throw new AssertionError(customer + " not in " + rows(balance));
    }

    /** Long-presses a row of the screen's list and picks the item of the context menu that opens. */
    static void contextMenu(Activity activity, int position, int itemId) {
        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The child index is valid only for a row on screen, so off-screen rows must be scrolled
        // to first.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(list.showContextMenuForChild(child));
        idle();
        AlertDialog menuDialog = (AlertDialog) dialog();
        ListView items = menuDialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem mi = (MenuItem) items.getAdapter().getItem(i);
            if (mi.getItemId() == itemId) {
                // Clicks the matching item through the menu's ListView, with a freshly built row
                // view, then idles so the item's action runs.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no item in the menu has itemId.
        throw new AssertionError("no such item in the context menu");
    }

    /** The texts of the rows the balance screen's list shows. */
    static String rows(BalanceActivity balance) {
        ListView list = balance.findViewById(android.R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter with no recycled view, so every row is read,
            // not only the visible ones. Each line is tvCustomer|tvTotal.
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.tvCustomer)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvTotal)).getText()).append('\n');
        }
        return text.toString();
    }
}
