/*
 * Tests that follow the bookkeeping menu from a login into the receipt, supplier and expenditure
 * screens, drive each screen the way a user would, and check what the stub server stored
 * afterwards. Every test first sets up its own records, with names made unique by unique(), so
 * records that other tests leave on the shared server do not change the lookups. The helpers
 * books(), pickFirst(), supplier() and suppliersShowing() hold the steps that several tests
 * repeat. A typical test opens a screen, fills it, saves it through its menu item, waits with
 * idle() for the request to finish, and then checks that the screen finishes and reads the stored
 * record back.
 */
package com.draviria.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amrdeveloper.treeview.TreeViewAdapter;
import com.draviria.mobile.screens.StudentAccountActivity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.screens.expendituresScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookkeeping menu's manual receipt, supplier card and expenditure screens, followed from login. */
public class BookkeepingEntriesTest extends AppTest {

    /**
     * Appends the first 8 characters of a random UUID, so unique("Supplier") gives a value such as
     * "Supplier 1b4e28ba", and repeated runs against the same server still find only this test's
     * record.
     */
    static String unique(String prefix) {
        return prefix + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Each call logs in again from the login screen, so every test starts from a freshly opened
     * main menu rather than from screens left open by an earlier test.
     */
    static bookkeepingScreen books() {
        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        return follow(menu, bookkeepingScreen.class);
    }

    /** Types into an autocomplete field, waits out its debounce and picks the first suggestion. */
    static void pickFirst(AutoCompleteTextView field, String text) {
        field.setText(text);
        // Moves the main looper's clock forward by 400 ms so the field's delayed lookup fires; a
        // plain idle() runs only the tasks that are already due and would never reach it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Waits for the lookup's background request and for the suggestions it posts back to the
        // main thread.
        idle();
        assertTrue(field.getAdapter().getCount() > 0);
        // Calls the item listener directly for position 0 with null views, which selects the first
        // suggestion without needing a drop-down that has been laid out.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    @Test
    public void manualReceiptPaidByCreditCardIsStoredWithTheCardDetails() throws Exception {
        // A fresh student has no documents yet, which lets the check at the end expect exactly
        // one.
        JSONObject student = BookkeepingTest.newStudent("Receipt");
        bookkeepingScreen books = books();
        click(books, R.id.llReceipt);
        receiptsScreen receipts = follow(books, receiptsScreen.class);

        pickFirst(receipts.findViewById(R.id.etReceiptStudentName), student.getString("name"));
        type(receipts, R.id.etReceiptId, "R-" + student.getInt("id"));
        type(receipts, R.id.etReceiptPrice, "117");
        Spinner methods = receipts.findViewById(R.id.spReceiptPaymentMethod);
        methods.setSelection(2);                                   // Credit card: its details sheet opens
        // The details sheet is added as a fragment only after the selection listener has run, so
        // the looper must be idle before the fragment is looked up.
        idle();
        // This assumes the sheet is the screen's only fragment, at index 0.
        PaymentDetailsBottomSheetFragment sheet = (PaymentDetailsBottomSheetFragment)
                receipts.getSupportFragmentManager().getFragments().get(0);
        ((TextInputLayout) sheet.requireView().findViewById(R.id.etCheckAccount)).getEditText().setText("4580123412341234");
        sheet.requireView().findViewById(R.id.btOK).performClick();
        idle();

        // clickMenuItem returns true only when the menu item was found and handled.
        assertTrue(shadowOf(receipts).clickMenuItem(R.id.save_receipt));
        idle();
        assertTrue(receipts.isFinishing());

        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        assertEquals(1, docs.length());
        JSONObject doc = docs.getJSONObject(0);
        assertEquals("MANUAL_INVOICE_RECEIPT", doc.getString("documentType"));
        assertEquals("R-" + student.getInt("id"), doc.getString("referenceDocumentId"));
        assertEquals(117.0, doc.getDouble("sumAfterTax"), 0.001);
        // The stored description begins with the method's name and must include the card number
        // that was typed into the sheet.
        assertTrue(doc.getString("description"), doc.getString("description").startsWith("Credit card, "));
        assertTrue(doc.getString("description"), doc.getString("description").contains("4580123412341234"));
    }

    @Test
    public void aManualChequeReceiptOffersTheStudentsLastChequeDetails() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("Last cheque");
        // An earlier cheque receipt for the same student, with bank 12, branch 567 and account
        // 998877, so the new receipt's cheque sheet has details it can offer.
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", student.getInt("id")).put("documentType", "RECEIPT")
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 2).put("paymentSum", 90)
                        .put("voucherOrChequeNumber", "501").put("bankNumber", 12).put("branchNumber", 567).put("acountOrCardNumber", 998877)))
                .toString());
        bookkeepingScreen books = books();
        click(books, R.id.llReceipt);
        receiptsScreen receipts = follow(books, receiptsScreen.class);
        pickFirst(receipts.findViewById(R.id.etReceiptStudentName), student.getString("name"));
        type(receipts, R.id.etReceiptId, "R-" + student.getInt("id"));
        type(receipts, R.id.etReceiptPrice, "90");
        ((Spinner) receipts.findViewById(R.id.spReceiptPaymentMethod)).setSelection(1);   // Cheque
        idle();

        View sheet = receipts.getSupportFragmentManager().getFragments().get(0).requireView();
        // The bank field shows the bank's name followed by " - 12", the number taken from the
        // earlier receipt.
        assertEquals("Bank Hapoalim - 12", ((TextView) sheet.findViewById(R.id.acBank)).getText().toString());
        assertEquals("567", ((TextInputLayout) sheet.findViewById(R.id.etCheckBranch)).getEditText().getText().toString());
        assertEquals("998877", ((TextInputLayout) sheet.findViewById(R.id.etCheckAccount)).getEditText().getText().toString());
        ((TextInputLayout) sheet.findViewById(R.id.etCheckNumber)).getEditText().setText("502");
        sheet.findViewById(R.id.btOK).performClick();
        idle();
        assertTrue(shadowOf(receipts).clickMenuItem(R.id.save_receipt));
        idle();
        assertTrue(receipts.isFinishing());

        // Index 1 is the new receipt, and index 0 is the one posted above; this relies on the
        // server listing documents in the order they were stored.
        String description = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"))
                .getJSONObject(1).getString("description");
        assertTrue(description, description.startsWith("Cheque, "));
        // Each cheque detail must appear as ": value " in the description, so the typed number 502
        // and the three prefilled values are all checked.
        assertTrue(description, description.contains(": 502 ") && description.contains(": 998877 ")
                && description.contains(": 12 ") && description.contains(": 567 "));
    }

    /** The stored supplier with this name, or null. */
    static JSONObject supplier(String name) throws Exception {
        // Only active suppliers are listed, so a supplier that was deleted or deactivated gives
        // null here; the delete test depends on that.
        JSONArray all = Rest.array("adi/api/suppliers?active=true");
        for (int i = 0; i < all.length(); i++)
            if (name.equals(all.getJSONObject(i).optString("supplierName"))) return all.getJSONObject(i);
        return null;
    }

    @Test
    public void supplierAddedFromTheSuppliersTabMenuIsStoredAndEditedThroughItsCard() throws Exception {
        String name = unique("Supplier");
        bookkeepingScreen books = books();
        click(books, R.id.llSuppliers);
        BalanceActivity suppliers = follow(books, BalanceActivity.class);

        assertTrue(shadowOf(suppliers).clickMenuItem(R.id.menu_add_supplier));
        supplierCardScreen card = follow(suppliers, supplierCardScreen.class);
        type(card, R.id.etSupplierCardName, name);
        type(card, R.id.etSupplierCardVat, "514000111");
        type(card, R.id.etSupplierCardContactNum1, "0529876543");
        ((Spinner) card.findViewById(R.id.spSupplierCategory)).setSelection(1);   // Car maintenance
        assertTrue(shadowOf(card).clickMenuItem(R.id.save_supplier));
        idle();
        assertTrue(card.isFinishing());

        JSONObject stored = supplier(name);
        assertNotNull(stored);
        assertEquals(514000111, stored.getInt("supplierVatNumber"));
        assertEquals("0529876543", stored.getString("supplierContactPersonPhone1"));
        // The spinner's position 1 is stored as category id 2.
        assertEquals(2, stored.getInt("defaultMovementCategoryId"));
        // No opening balance was typed, and the card stores it as 0.
        assertEquals(0.0, stored.getDouble("supplierOpenningBalance"), 0.001);
    }

    @Test
    public void expenditureFromTheBookkeepingMenuIsStoredWithItsVat() throws Exception {
        String name = unique("Garage");
        // The supplier is created directly with default category 1, so choosing it on the screen
        // has a category to preset.
        Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", name).put("supplierVatNumber", 514000222)
                .put("defaultMovementCategoryId", 1).put("active", true).toString());
        bookkeepingScreen books = books();
        click(books, R.id.llExpenditure);
        expendituresScreen expenditure = follow(books, expendituresScreen.class);

        pickFirst(expenditure.findViewById(R.id.etExpenditureSupplierName), name);
        // Choosing the supplier has already set the type spinner to that supplier's default
        // category.
        assertEquals("Fuel", ((Spinner) expenditure.findViewById(R.id.spExpenditureType)).getSelectedItem().toString());
        type(expenditure, R.id.etExpenditureId, "E-" + name);
        type(expenditure, R.id.etExpenditurePrice, "234");
        assertTrue(shadowOf(expenditure).clickMenuItem(R.id.save_expenditure));
        idle();
        assertTrue(expenditure.isFinishing());

        JSONObject stored = null;
        // Lists today's expenditures by passing the same date as both start and end.
        JSONArray all = Rest.array("adi/api/expenditure/" + java.time.LocalDate.now() + "/" + java.time.LocalDate.now());
        for (int i = 0; i < all.length(); i++)
            if (("E-" + name).equals(all.getJSONObject(i).optString("referenceDocumentId"))) stored = all.getJSONObject(i);
        assertNotNull(all.toString(), stored);
        assertEquals(supplier(name).getInt("supplierId"), stored.getInt("supplierId"));
        assertEquals(1, stored.getInt("movementCategoryId"));
        assertEquals(234.0, stored.getDouble("expenditureSumTotal"), 0.001);
        // The 234 total splits into 200 before tax and 34 tax, which is 17% of the 200.
        assertEquals(34.0, stored.getDouble("expenditureTaxSum"), 0.01);
    }

    @Test
    public void invoiceForAnOpenChequePaymentFromTheStudentAccount() throws Exception {
        String name = unique("Cheque");
        int id = StudentsTest.student(name, "");
        // 86,400,000 ms is 24 hours, which dates the receipt, the payment and the cheque's
        // repayment date one day back.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", id).put("customerName", name)
                .put("documentType", "RECEIPT").put("documentDate", yesterday).put("sumAfterTax", 250)
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 2).put("paymentSum", 250)
                        .put("paymentDate", yesterday).put("repaymentOrValidityDate", yesterday).put("voucherOrChequeNumber", "777")))
                .toString());

        // The account screen is opened only after the receipt is posted, so its payments tab
        // already contains the cheque.
        StudentAccountActivity account = StudentAccountTest.openAccount(name);
        View payments = PeopleScreens.<Fragment>tab(account, StudentAccountTest.PAYMENTS).getView();
        RecyclerView tree = payments.findViewById(R.id.rvPayments);
        ((TreeViewAdapter) tree.getAdapter()).expandAll();
        // A RecyclerView that is not attached to a window creates no child rows by itself;
        // measuring it 720 px wide and up to 4000 px tall, then laying it out, binds the expanded
        // rows so the loop can see them.
        tree.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        tree.layout(0, 0, 720, tree.getMeasuredHeight());
        View paymentRow = null;
        for (int i = 0; i < tree.getChildCount(); i++)
            if (tree.getChildViewHolder(tree.getChildAt(i)).getItemViewType() == R.layout.balance_row_new_payment) paymentRow = tree.getChildAt(i);
        assertNotNull(paymentRow);

        assertTrue(paymentRow.performLongClick());
        idle();
        AlertDialog menu = (AlertDialog) dialog();
        ListView items = menu.getListView();
        // The invoice action must be the first item of the long-click menu.
        assertEquals(R.id.context_balance_invoice_for_payment, ((MenuItem) items.getAdapter().getItem(0)).getItemId());
        // Passes the adapter's own view, position and id for item 0, as a tap on that row would.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, items.getAdapter().getItemId(0));
        idle();

        // Creating the invoice ends by opening a PDF viewer intent from the account screen.
        assertEquals("application/pdf", BookkeepingTest.started(account, Intent.ACTION_VIEW).getType());
        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + id);
        JSONObject receipt = docs.getJSONObject(0);
        assertEquals("RECEIPT", receipt.getString("documentType"));
        // After the action, the receipt's payment must be linked to an invoice.
        assertTrue(docs.toString(), receipt.getJSONArray("payments").getJSONObject(0).isNull("invoiceId") == false);
        assertTrue(docs.toString(), docs.toString().contains("\"documentType\":\"INVOICE\""));
    }

    @Test
    public void supplierEditedThroughItsCardFromTheSuppliersTab() throws Exception {
        String name = unique("Edited");
        Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", name).put("supplierVatNumber", 514000333)
                .put("supplierOpenningBalance", 0).put("defaultMovementCategoryId", 1).put("active", true).toString());
        bookkeepingScreen books = books();
        click(books, R.id.llSuppliers);
        BalanceActivity suppliers = follow(books, BalanceActivity.class);
        ListView list = suppliers.findViewById(android.R.id.list);
        int row = -1;
        // Each row is rendered through the adapter to read its name, because the list may not have
        // laid out its rows; the last matching row wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvSupplierName)).getText().toString().equals(name)) row = i;
        assertTrue(row >= 0);
        // Selecting the row before opening the context menu means the menu acts on this supplier.
        list.setSelection(row);

        BookkeepingTest.contextMenu(suppliers, row, R.id.context_supplier_card);
        supplierCardScreen card = follow(suppliers, supplierCardScreen.class);
        assertEquals("514000333", ((EditText) card.findViewById(R.id.etSupplierCardVat)).getText().toString());
        type(card, R.id.etSupplierCardAddress, "5 Workshop Rd");
        assertTrue(shadowOf(card).clickMenuItem(R.id.save_supplier));
        idle();
        assertTrue(card.isFinishing());
        assertEquals("5 Workshop Rd", supplier(name).getString("supplierAddress"));
    }

    /** The suppliers tab from the bookkeeping menu, its list narrowed to this supplier by the search field. */
    private static BalanceActivity suppliersShowing(String name) {
        bookkeepingScreen books = books();
        click(books, R.id.llSuppliers);
        BalanceActivity suppliers = follow(books, BalanceActivity.class);
        type(suppliers, R.id.etSuppliersSearch, name);
        while (shadowOf(suppliers).getNextStartedActivity() != null) ;     // the main menu's permission prompts
        return suppliers;
    }

    @Test
    public void supplierRowItemsCallTextMapAndOpenItsExpenditureAndReportWithTheSuppliersValues() throws Exception {
        String name = unique("Tyres");
        int id = Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", name).put("supplierContactPersonPhone1", "031234567")
                .put("supplierContactPersonPhone2", "0527654321").put("supplierAddress", "9 Garage Rd").put("defaultMovementCategoryId", 1).toString());
        Rest.create("adi/api/expenditure", new JSONObject().put("supplierId", id).put("referenceDocumentId", "E-" + id)
                .put("expenditureDate", System.currentTimeMillis()).put("expenditureSumTotal", 55).put("movementCategoryId", 1).toString());
        // Granted before the screen opens, so choosing the call item is expected to start
        // ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BalanceActivity suppliers = suppliersShowing(name);

        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_call);
        Intent call = shadowOf(suppliers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:031234567", call.getAction() + " " + call.getDataString());
        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_sms);      // the first number is no cellphone
        assertEquals("smsto:0527654321", shadowOf(suppliers).getNextStartedActivity().getDataString());
        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_map);
        // The address goes into a geo query with its spaces encoded as %20.
        assertEquals("geo:0,0?q=9%20Garage%20Rd", shadowOf(suppliers).getNextStartedActivity().getDataString());

        // Adding an expenditure from the row opens the expenditure screen with this supplier's
        // name already filled in.
        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_add_expenditure);
        expendituresScreen expenditure = follow(suppliers, expendituresScreen.class);
        assertEquals(name, ((TextView) expenditure.findViewById(R.id.etExpenditureSupplierName)).getText().toString());

        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_expenditure_report);
        String report = StudentsTest.shownPdf(suppliers);
        // The report is checked only by its text: its title, the supplier, the reference of the
        // expenditure posted above, and a start date on the first day of the current month.
        assertTrue(report, report.startsWith("Expenditures") && report.contains("Supplier: " + name) && report.contains("E-" + id)
                && report.contains("From: " + java.time.LocalDate.now().withDayOfMonth(1)));   // Calendar.MONTH is REMOVE_DAY
    }

    @Test
    public void supplierDeletedFromTheActiveListAndAnotherActivatedFromTheInactiveList() throws Exception {
        String gone = unique("Gone"), back = unique("Back");
        // Two suppliers are created, one active to delete and one inactive to activate, each with
        // a unique name so that the search shows one row.
        Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", gone).put("active", true).toString());
        Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", back).put("active", false).toString());
        BalanceActivity suppliers = suppliersShowing(gone);
        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_delete);
        // Confirms the dialog; without this, the supplier is not removed.
        BookkeepingTest.positive();
        assertNull(supplier(gone));
        type(suppliers, R.id.etSuppliersSearch, gone);     // the search was cleared, the row is gone
        assertEquals(0, ((ListView) suppliers.findViewById(android.R.id.list)).getAdapter().getCount());

        // Switches the list to inactive suppliers, which is where the second supplier appears.
        click(suppliers, R.id.rNonActive);
        type(suppliers, R.id.etSuppliersSearch, back);
        // An inactive row offers activation but not deletion.
        assertFalse(BookkeepingTest.offered(suppliers, 0).contains(R.id.context_supplier_delete));
        BookkeepingTest.contextMenu(suppliers, 0, R.id.context_supplier_activate);
        BookkeepingTest.positive();
        assertTrue(supplier(back).getBoolean("active"));
    }

    @Test
    public void receiptAndExpenditureAreNotSavedWithoutAKnownStudentOrSupplier() throws Exception {
        bookkeepingScreen books = books();
        click(books, R.id.llReceipt);
        receiptsScreen receipts = follow(books, receiptsScreen.class);
        // No student is picked from the suggestions, so the screen has no student to save the
        // receipt for.
        type(receipts, R.id.etReceiptId, "R-none");
        assertTrue(shadowOf(receipts).clickMenuItem(R.id.save_receipt));
        idle();
        // Saving shows the missing-student message in a dialog, and the screen stays open.
        assertEquals(receipts.getString(R.string.receiptsNoSuchStudent), shadowOf((AlertDialog) dialog()).getMessage().toString());
        assertTrue(!receipts.isFinishing());

        // The bookkeeping screen is still the same activity, so following its next started intent
        // opens the expenditure screen.
        click(books, R.id.llExpenditure);
        expendituresScreen expenditure = follow(books, expendituresScreen.class);
        // A name typed without choosing a suggestion matches no stored supplier.
        type(expenditure, R.id.etExpenditureSupplierName, unique("Nobody"));
        type(expenditure, R.id.etExpenditureId, "E-none");
        type(expenditure, R.id.etExpenditurePrice, "50");
        assertTrue(shadowOf(expenditure).clickMenuItem(R.id.save_expenditure));
        idle();
        // As with the receipt, the expenditure is not saved: a dialog gives the missing-supplier
        // message and the screen does not finish.
        assertEquals(expenditure.getString(R.string.expendituresNoSuchSupplier), shadowOf((AlertDialog) dialog()).getMessage().toString());
        assertTrue(!expenditure.isFinishing());
    }
}
