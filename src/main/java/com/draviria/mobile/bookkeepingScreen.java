/*
 * Shows the bookkeeping menu, a set of tiles whose clicks open receipts, reports, expenditures,
 * invoices or a tab of BalanceActivity, or close the screen. onCreate inflates the layout,
 * attaches one shared click listener to every tile and fills each tile label from two string
 * resources. Tapping the invoice tile opens a context menu for choosing a document type, and
 * onCreateContextMenu also builds a settings menu for the title view, hiding the central-settings
 * item from non-admin users. onContextItemSelected routes menu choices to the invoice screen or to
 * the settings, notes and suggestion screens.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.screens.PreferencesActivity;
import com.draviria.mobile.screens.ReportsActivity;
import com.draviria.mobile.screens.balance.BalanceActivity;
import com.draviria.mobile.screens.expendituresScreen;

import java.io.Serializable;

public class bookkeepingScreen extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookkeeping_menu);
        setListenersAndAdapters();
        writeNames();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onBackPressed(){
    	finish();
    }

    private void setListenersAndAdapters() {
        // One listener serves all nine tiles and branches on the clicked view's id; four tiles
        // open BalanceActivity and differ only in the tabParam extra that picks its starting tab.
        LinearLayout.OnClickListener listener = view -> {
            switch (view.getId()) {
                case R.id.llReceipt:
                    Intent i = new Intent(bookkeepingScreen.this, receiptsScreen.class);
                    // Passes an empty studentName rather than leaving the extra out, so the
                    // receiving screen gets a non-null string.
                    i.putExtra("studentName", "");
                    startActivity(i);
                    break;
                case R.id.llReports:
                    Intent ri = new Intent(bookkeepingScreen.this, ReportsActivity.class);
                    startActivity(ri);
                    break;
                case R.id.llInvoice:
                    // Registering just for this call, showing the menu, then unregistering lets a
                    // plain tap open the invoice context menu, and the tile stays registered only
                    // while its menu is being shown.
                    bookkeepingScreen.this.registerForContextMenu(findViewById(R.id.llInvoice));
                    findViewById(R.id.llInvoice).showContextMenu();
                    bookkeepingScreen.this.unregisterForContextMenu(findViewById(R.id.llInvoice));
                    break;
                case R.id.llOpenInvoices:
                    Intent oi = new Intent(bookkeepingScreen.this, BalanceActivity.class);
                    oi.putExtra("tabParam", BalanceActivity.OPEN_INVOICES_TAB);
                    startActivity(oi);
                    break;
                case R.id.llSuppliers:
                    Intent si = new Intent(bookkeepingScreen.this, BalanceActivity.class);
                    si.putExtra("tabParam", BalanceActivity.SUPPLIERS_TAB);
                    startActivity(si);
                    break;
                case R.id.llExpenditure:
                    Intent ei = new Intent(bookkeepingScreen.this, expendituresScreen.class);
                    // The cast picks the Serializable overload of putExtra, which a bare null
                    // would leave ambiguous; the expenditure screen thus gets a supplier extra
                    // that is null.
                    ei.putExtra("supplier", (Serializable) null);
                    startActivity(ei);
                    break;
                case R.id.llBalance:
                    Intent bi = new Intent(bookkeepingScreen.this, BalanceActivity.class);
                    bi.putExtra("tabParam", BalanceActivity.MONTHLY_BALANCE_TAB);
                    startActivity(bi);
                    break;
                case R.id.llDailyIncome:
                    Intent di = new Intent(bookkeepingScreen.this, BalanceActivity.class);
                    di.putExtra("tabParam", BalanceActivity.DAILY_BALANCE_TAB);
                    startActivity(di);
                    break;
                case R.id.llMainMenu:
                    // Closes this screen and returns to the previous activity in the task.
                    finish();
                    break;
            }
        };
        ((LinearLayout) findViewById(R.id.llReceipt)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llReports)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llOpenInvoices)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llInvoice)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llBalance)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llSuppliers)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llDailyIncome)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llExpenditure)).setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.llMainMenu)).setOnClickListener(listener);
    }
    
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    // The title view gets the settings menu; any other view, which in this class is only the
	    // invoice tile registered on tap, gets the invoice-type menu.
	    if (v.getId() == R.id.tvBookkeepingTitle){
            inflater.inflate(R.menu.settings_menu, menu);
	    	menu.setHeaderTitle(R.string.settingsTitle);
		    // Non-admin users lose the central settings entry; the current user is looked up each
		    // time the menu is built.
		    if (!UsersDataHelper.getCurrentUser(this).getIsAdmin())
		    	menu.removeItem(R.id.settings_central);
	    }else{
	    	inflater.inflate(R.menu.bk_invoices_menu, menu);
	    	menu.setHeaderTitle(R.string.invoiceChoose);	    	
	    }
	}

	@Override  
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    	// The three invoice entries share one handler, which maps the item id to a document
	    	// type.
	    	case R.id.invoice_invoice_receipt:
	    	case R.id.invoice_invoice:
	    	case R.id.invoice_receipt:
	    		showInvoiceScreen(item.getItemId());
	    		return true;			    		
			case R.id.settings_central:
				Intent centralIntent = new Intent(this, centralConfigScreen.class);
				startActivity(centralIntent);
				return true;
			case R.id.settings_local:
				// Local preferences replace this screen: it is finished after PreferencesActivity
				// starts, unlike the other entries, which leave it on the back stack.
				startActivity(new Intent(this, PreferencesActivity.class));
				finish();
				return true;
			case R.id.settings_notes:
				// Notes, messages and test notes all reuse notesScreen and are told apart by the
				// key, storage_key and title extras; only test notes start from the
				// default_test_notes resource array instead of an empty one.
				Intent notesIntent = new Intent(this, notesScreen.class);
				notesIntent.putExtra("default_values", new String[]{});
				notesIntent.putExtra("key", "notes_list");
				notesIntent.putExtra("storage_key", "notes");
				notesIntent.putExtra("title", getString(R.string.notesTitle));
				startActivity(notesIntent);
				return true;
			case R.id.settings_messages:
				Intent msgsIntent = new Intent(this, notesScreen.class);
				msgsIntent.putExtra("default_values", new String[]{});
				msgsIntent.putExtra("key", "messages_list");
				msgsIntent.putExtra("storage_key", "messages");
				msgsIntent.putExtra("title", getString(R.string.messagesTitle));
				startActivity(msgsIntent);
				return true;
			case R.id.settings_test_notes:
				Intent testNotesIntent = new Intent(this, notesScreen.class);
				testNotesIntent.putExtra("default_values", getResources().getStringArray(R.array.default_test_notes));
				testNotesIntent.putExtra("key", "test_notes_list");
				testNotesIntent.putExtra("storage_key", "test_notes");
				testNotesIntent.putExtra("title", getString(R.string.testNotesTitle));
				startActivity(testNotesIntent);
				return true;
			case R.id.settings_suggestion:
				Intent suggIntent = new Intent(this, suggestionScreen.class);
				startActivity(suggIntent);
				return true;
		}
	    // Items not handled above fall through to the default handling.
	    return super.onContextItemSelected(item);
	}
	
	/**
	 * Opens invoiceScreen with an empty studentName and a type extra holding the DocumentType
	 * ordinal; the combined invoice-receipt item matches no case, so it starts the screen with no
	 * type extra at all.
	 */
	public void showInvoiceScreen(int menuId){
		Intent i = new Intent(bookkeepingScreen.this, invoiceScreen.class);

		i.putExtra("studentName", "");

		switch (menuId){
			case R.id.invoice_invoice:
				// Ordinals follow declaration order, so reordering DocumentType changes the number
				// sent here.
				i.putExtra("type", DocumentDTO.DocumentType.INVOICE.ordinal());
				break;
			case R.id.invoice_receipt:
				i.putExtra("type", DocumentDTO.DocumentType.RECEIPT.ordinal());
				break;
		}

		startActivity(i);
	}
	
	/**
	 * Each tile label joins two string resources with a newline to give two-line labels; the
	 * gravity change below applies only when the release string is exactly 2.3.3.
	 */
	private void writeNames(){
		((TextView)findViewById(R.id.tvBookkeepingReceipt)).setText(getString(R.string.bookkeepingReceipt1) + "\n" + getString(R.string.bookkeepingReceipt2));
		((TextView)findViewById(R.id.tvBookkeepingExpenditure)).setText(getString(R.string.bookkeepingExpenditure1) + "\n" + getString(R.string.bookkeepingExpenditure2));
		((TextView)findViewById(R.id.tvBookkeepingMainMenu)).setText(getString(R.string.bookkeepingMainMenu1) + "\n" + getString(R.string.bookkeepingMainMenu2));
		((TextView)findViewById(R.id.tvBookkeepingSuppliers)).setText(getString(R.string.bookkeepingSuppliers1) + "\n" + getString(R.string.bookkeepingSuppliers2));
		((TextView)findViewById(R.id.tvBookkeepingDailyIncome)).setText(getString(R.string.bookkeepingDailyIncome1) + "\n" + getString(R.string.bookkeepingDailyIncome2));
		((TextView)findViewById(R.id.tvBookkeepingBalance)).setText(getString(R.string.bookkeepingBalance1) + "\n" + getString(R.string.bookkeepingBalance2));
		((TextView)findViewById(R.id.tvBookkeepingReports)).setText(getString(R.string.bookkeepingReports1) + "\n" + getString(R.string.bookkeepingReports2));
		((TextView)findViewById(R.id.tvBookkeepingInvoice)).setText(getString(R.string.bookkeepingInvoice1) + "\n" + getString(R.string.bookkeepingInvoice2));
		((TextView)findViewById(R.id.tvBookkeepingOpenInvoices)).setText(getString(R.string.bookkeepingOpenInvoices1) + "\n" + getString(R.string.bookkeepingOpenInvoices2));

		//Set align for version 2.3.3
		if(Build.VERSION.RELEASE.equals("2.3.3")){
			((TextView)findViewById(R.id.tvBookkeepingReceipt)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingExpenditure)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingMainMenu)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingSuppliers)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingDailyIncome)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingBalance)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingReports)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingInvoice)).setGravity(Gravity.RIGHT);
			((TextView)findViewById(R.id.tvBookkeepingOpenInvoices)).setGravity(Gravity.RIGHT);
		}
	}
}
