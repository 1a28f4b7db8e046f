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

import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.google.android.material.textfield.TextInputLayout;


import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.UUID;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookkeepingTest extends AppTest {

    /** A new student of the demo school with a lesson price of 200, the demo car and cash as payment method. */
    static JSONObject newStudent(String prefix) throws Exception {
        int carId = Rest.array("adi/api/cars?active=true").getJSONObject(0).getInt("id");
        JSONObject st = new JSONObject().put("name", prefix + " " + UUID.randomUUID().toString().substring(0, 8))
                .put("cellNum", "0541234567").put("email", "st@example.com").put("address", "2 Side St")
                .put("lessonPrice", 200).put("carId", carId).put("paymentMethodId", 1);
        return st.put("id", Rest.create("adi/api/students", st.toString()));
    }

    static MenuItem item(int id, ContextMenu.ContextMenuInfo info) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        };
    }

    static void positive() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the student in the invoice screen's client field as a user does: types, waits for the list, picks. */
    static void pickClient(invoiceScreen screen, String name) {
        AutoCompleteTextView client = screen.findViewById(R.id.etInvoiceClientName);
        client.setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        assertTrue(client.getAdapter().getCount() > 0);
        client.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    @Test
    public void invoiceReceiptFromTheBookkeepingMenuIsStoredAndOpenedAsPdf() throws Exception {
        JSONObject student = newStudent("Invoice");
        String name = student.getString("name");

        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        bookkeepingScreen books = follow(menu, bookkeepingScreen.class);
        click(books, R.id.llInvoice);
        books.onContextItemSelected(item(R.id.invoice_invoice_receipt, null));
        invoiceScreen invoice = follow(books, invoiceScreen.class);

        pickClient(invoice, name);
        assertEquals(name, ((TextView) invoice.findViewById(R.id.etInvoiceName)).getText().toString());
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);
        assertEquals("200", ((TextView) invoice.findViewById(R.id.tvInvoiceTotal)).getText().toString());
        click(invoice, R.id.btNext);
        positive();

        Intent view = started(invoice, Intent.ACTION_VIEW);
        assertEquals("content", view.getData().getScheme());
        assertEquals(invoice.getPackageName() + ".provider", view.getData().getAuthority());

        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        assertEquals(1, docs.length());
        JSONObject doc = docs.getJSONObject(0);
        assertEquals("INVOICE_RECEIPT", doc.getString("documentType"));
        assertEquals(200.0, doc.getDouble("sumAfterTax"), 0.001);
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

    @Test
    public void creditFromTheDailyIncomeMenuCancelsTheInvoiceReceipt() throws Exception {
        JSONObject student = newStudent("Credit");
        String name = student.getString("name");
        Rest.call("POST", "adi/api/documents", new JSONObject().put("clientId", student.getInt("id"))
                .put("documentType", "INVOICE_RECEIPT")
                .put("expenses", new JSONArray().put(new JSONObject().put("expenseAmount", 1).put("expenseSumAfterTax", 300).put("expenseCategoryId", 1)))
                .put("payments", new JSONArray().put(new JSONObject().put("paymentMethodId", 1).put("paymentSum", 300))).toString());

        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        bookkeepingScreen books = follow(menu, bookkeepingScreen.class);
        click(books, R.id.llDailyIncome);
        BalanceActivity daily = follow(books, BalanceActivity.class);

        contextMenu(daily, row(daily, name), R.id.context_balance_delete);
        positive();                       // cancel this document?
        positive();                       // the notes prompt
        assertEquals("application/pdf", started(daily, Intent.ACTION_VIEW).getType());

        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        assertEquals(2, docs.length());
        assertTrue(docs.getJSONObject(0).getBoolean("isCredited"));
        assertEquals("CREDIT_RECEIPT", docs.getJSONObject(1).getString("documentType"));
        assertEquals(-300.0, docs.getJSONObject(1).getDouble("sumAfterTax"), 0.001);
        assertEquals(0.0, Rest.object("adi/api/students/" + student.getInt("id") + "?withFinanceInfo=true")
                .getJSONObject("financeInfo").getDouble("totalPayed"), 0.001);
        assertTrue(rows(daily), rows(daily).replace("\u200e", "").contains(name + "|" + daily.getString(R.string.generalNis) + " -300"));
    }

    @Test
    public void chequeAndBankTransferPaymentsOfAnInvoiceReceiptAreStoredWithTheirDetails() throws Exception {
        JSONObject student = newStudent("Cheque");
        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        bookkeepingScreen books = follow(menu, bookkeepingScreen.class);
        click(books, R.id.llInvoice);
        books.onContextItemSelected(item(R.id.invoice_invoice_receipt, null));
        invoiceScreen invoice = follow(books, invoiceScreen.class);
        pickClient(invoice, student.getString("name"));
        click(invoice, R.id.btNext);
        click(invoice, R.id.btNext);

        LinearLayout rows = invoice.findViewById(R.id.llPaymentsHolder);
        ((EditText) rows.getChildAt(0).findViewById(R.id.etInvoicePaymentPrice)).setText("120");
        ((Spinner) rows.getChildAt(0).findViewById(R.id.spInvoicePaymentMethod)).setSelection(1);     // Cheque
        idle();
        View sheet = paymentSheet(invoice);
        sheet.findViewById(R.id.btOK).performClick();                 // a cheque needs its number
        idle();
        assertEquals(invoice.getString(R.string.paymentDetailsCheckMandatory), shadowOf((AlertDialog) dialog()).getMessage().toString());
        ((TextInputLayout) sheet.findViewById(R.id.etCheckNumber)).getEditText().setText("1234");
        details(sheet, 4, "567", "998877");                                 // Bank Hapoalim - 12

        click(invoice, R.id.llAddPayment);                                 // the remaining 80
        ((Spinner) rows.getChildAt(1).findViewById(R.id.spInvoicePaymentMethod)).setSelection(3);     // Bank transfer
        idle();
        details(paymentSheet(invoice), 2, "800", "112233");                 // Bank Leumi - 10, no number needed
        click(invoice, R.id.btNext);
        positive();

        JSONArray payments = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"))
                .getJSONObject(0).getJSONArray("payments");
        JSONObject cheque = payments.getJSONObject(0), transfer = payments.getJSONObject(1);
        assertEquals(2, cheque.getInt("paymentMethodId"));
        assertEquals(120.0, cheque.getDouble("paymentSum"), 0.001);
        assertEquals("1234", cheque.getString("voucherOrChequeNumber"));
        assertEquals(12, cheque.getInt("bankNumber"));
        assertEquals(567, cheque.getInt("branchNumber"));
        assertEquals(998877L, cheque.getLong("acountOrCardNumber"));
        assertTrue(cheque.has("repaymentOrValidityDate"));
        assertEquals(4, transfer.getInt("paymentMethodId"));
        assertEquals(80.0, transfer.getDouble("paymentSum"), 0.001);
        assertTrue(transfer.isNull("voucherOrChequeNumber"));
        assertEquals(10, transfer.getInt("bankNumber"));
        assertEquals(800, transfer.getInt("branchNumber"));
        assertEquals(112233L, transfer.getLong("acountOrCardNumber"));
    }

    /** The view of the payment details sheet the invoice screen shows now. */
    static View paymentSheet(invoiceScreen invoice) {
        PaymentDetailsBottomSheetFragment sheet = null;
        for (Fragment f : invoice.getSupportFragmentManager().getFragments())
            if (f instanceof PaymentDetailsBottomSheetFragment && f.isAdded()) sheet = (PaymentDetailsBottomSheetFragment) f;
        assertNotNull("no payment details sheet", sheet);
        return sheet.requireView();
    }

    /** Picks bank {@code bank} of the sheet's list, types branch and account, and presses OK. */
    static void details(View sheet, int bank, String branch, String account) {
        AutoCompleteTextView banks = sheet.findViewById(R.id.acBank);
        banks.setText(banks.getAdapter().getItem(bank).toString(), false);   // picked from the whole list
        banks.getOnItemClickListener().onItemClick(null, null, bank, 0);
        ((TextInputLayout) sheet.findViewById(R.id.etCheckBranch)).getEditText().setText(branch);
        ((TextInputLayout) sheet.findViewById(R.id.etCheckAccount)).getEditText().setText(account);
        sheet.findViewById(R.id.btOK).performClick();
        idle();
    }

    /** The latest started activity with this action (the permission prompts of the main menu may come between). */
    static Intent started(Activity activity, String action) {
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) found = i;
        }
        assertNotNull("nothing started with " + action, found);
        return found;
    }

    /** The position of the first row of the balance list that shows this customer. */
    static int row(BalanceActivity balance, String customer) {
        String[] rows = rows(balance).split("\n");
        for (int i = 0; i < rows.length; i++) if (rows[i].startsWith(customer + "|")) return i;
        throw new AssertionError(customer + " not in " + rows(balance));
    }

    /** Long-presses a row of the screen's list and picks the item of the context menu that opens. */
    static void contextMenu(Activity activity, int position, int itemId) {
        ListView list = activity.findViewById(android.R.id.list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(list.showContextMenuForChild(child));
        idle();
        AlertDialog menuDialog = (AlertDialog) dialog();
        ListView items = menuDialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem mi = (MenuItem) items.getAdapter().getItem(i);
            if (mi.getItemId() == itemId) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, items.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no such item in the context menu");
    }

    /** The texts of the rows the balance screen's list shows. */
    static String rows(BalanceActivity balance) {
        ListView list = balance.findViewById(android.R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.tvCustomer)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvTotal)).getText()).append('\n');
        }
        return text.toString();
    }
}
