package com.draviria.mobile;

import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import com.draviria.mobile.screens.PaymentDetailsBottomSheetFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.screens.expendituresScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookkeeping menu's manual receipt, supplier card and expenditure screens, followed from login. */
public class BookkeepingEntriesTest extends AppTest {

    static String unique(String prefix) {
        return prefix + " " + UUID.randomUUID().toString().substring(0, 8);
    }

    static bookkeepingScreen books() {
        mainMenuScreen menu = login();
        click(menu, R.id.llBookkeeping);
        return follow(menu, bookkeepingScreen.class);
    }

    /** Types into an autocomplete field, waits out its debounce and picks the first suggestion. */
    static void pickFirst(AutoCompleteTextView field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        assertTrue(field.getAdapter().getCount() > 0);
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        idle();
    }

    @Test
    public void manualReceiptPaidByCreditCardIsStoredWithTheCardDetails() throws Exception {
        JSONObject student = BookkeepingTest.newStudent("Receipt");
        bookkeepingScreen books = books();
        click(books, R.id.llReceipt);
        receiptsScreen receipts = follow(books, receiptsScreen.class);

        pickFirst(receipts.findViewById(R.id.etReceiptStudentName), student.getString("name"));
        type(receipts, R.id.etReceiptId, "R-" + student.getInt("id"));
        type(receipts, R.id.etReceiptPrice, "117");
        Spinner methods = receipts.findViewById(R.id.spReceiptPaymentMethod);
        methods.setSelection(2);                                   // Credit card: its details sheet opens
        idle();
        PaymentDetailsBottomSheetFragment sheet = (PaymentDetailsBottomSheetFragment)
                receipts.getSupportFragmentManager().getFragments().get(0);
        ((TextInputLayout) sheet.requireView().findViewById(R.id.etCheckAccount)).getEditText().setText("4580123412341234");
        sheet.requireView().findViewById(R.id.btOK).performClick();
        idle();

        assertTrue(shadowOf(receipts).clickMenuItem(R.id.save_receipt));
        idle();
        assertTrue(receipts.isFinishing());

        JSONArray docs = Rest.array("adi/api/documents/extendedDocuments/" + student.getInt("id"));
        assertEquals(1, docs.length());
        JSONObject doc = docs.getJSONObject(0);
        assertEquals("MANUAL_INVOICE_RECEIPT", doc.getString("documentType"));
        assertEquals("R-" + student.getInt("id"), doc.getString("referenceDocumentId"));
        assertEquals(117.0, doc.getDouble("sumAfterTax"), 0.001);
        assertTrue(doc.getString("description"), doc.getString("description").startsWith("Credit card, "));
        assertTrue(doc.getString("description"), doc.getString("description").contains("4580123412341234"));
    }

    /** The stored supplier with this name, or null. */
    static JSONObject supplier(String name) throws Exception {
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
        assertEquals(2, stored.getInt("defaultMovementCategoryId"));
        assertEquals(0.0, stored.getDouble("supplierOpenningBalance"), 0.001);
    }

    @Test
    public void expenditureFromTheBookkeepingMenuIsStoredWithItsVat() throws Exception {
        String name = unique("Garage");
        Rest.create("adi/api/suppliers", new JSONObject().put("supplierName", name).put("supplierVatNumber", 514000222)
                .put("defaultMovementCategoryId", 1).put("active", true).toString());
        bookkeepingScreen books = books();
        click(books, R.id.llExpenditure);
        expendituresScreen expenditure = follow(books, expendituresScreen.class);

        pickFirst(expenditure.findViewById(R.id.etExpenditureSupplierName), name);
        assertEquals("Fuel", ((Spinner) expenditure.findViewById(R.id.spExpenditureType)).getSelectedItem().toString());
        type(expenditure, R.id.etExpenditureId, "E-" + name);
        type(expenditure, R.id.etExpenditurePrice, "234");
        assertTrue(shadowOf(expenditure).clickMenuItem(R.id.save_expenditure));
        idle();
        assertTrue(expenditure.isFinishing());

        JSONObject stored = null;
        JSONArray all = Rest.array("adi/api/expenditure/" + java.time.LocalDate.now() + "/" + java.time.LocalDate.now());
        for (int i = 0; i < all.length(); i++)
            if (("E-" + name).equals(all.getJSONObject(i).optString("referenceDocumentId"))) stored = all.getJSONObject(i);
        assertNotNull(all.toString(), stored);
        assertEquals(supplier(name).getInt("supplierId"), stored.getInt("supplierId"));
        assertEquals(1, stored.getInt("movementCategoryId"));
        assertEquals(234.0, stored.getDouble("expenditureSumTotal"), 0.001);
        assertEquals(34.0, stored.getDouble("expenditureTaxSum"), 0.01);
    }
}
