/*
 * Hosts a four-tab balance screen and opens document-entry screens from the options menu. onCreate
 * inflates the layout, sets up the action bar and builds the tabs; each tab is paired with a
 * fragment in mFragments by the order of the addTab calls. Selecting a tab swaps its fragment into
 * the container and retitles the action bar. Each menu item is mapped to a DocumentType, which
 * picks the activity to start.
 */
package com.draviria.mobile.screens.balance;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.draviria.mobile.R;
import com.draviria.mobile.databinding.BalanceTabsBinding;
import com.draviria.mobile.helpers.ActionBarHelper;
import com.draviria.mobile.invoiceScreen;
import com.draviria.mobile.receiptsScreen;
import com.draviria.mobile.screens.expendituresScreen;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends AppCompatActivity {

    BalanceTabsBinding binding;
    /**
     * Holds the fragments by tab position: index i is the fragment shown for tab i, so both are
     * added together only through addTab.
     */
    List<Fragment> mFragments=new ArrayList<Fragment>();
    public static final String TAB_PARAM = "tabParam";

    /**
     * These positions match the addTab order in setupTabs; a caller can pass one under TAB_PARAM
     * to open on that tab.
     */
    public static int SUPPLIERS_TAB=0;
    public static int OPEN_INVOICES_TAB=1;
    public static int MONTHLY_BALANCE_TAB=2;
    public static int DAILY_BALANCE_TAB=3;

    // Define the DocumentType enum inside the BalanceActivity class
    private enum DocumentType {
        /**
         * The first three ordinals (Invoice 0, Receipt 1, InvoiceReceipt 2) are sent as the "type"
         * extra, so reordering these constants changes what the invoice screen receives.
         */
        Invoice, Receipt, InvoiceReceipt, ManualIncome, Expenditure;
    }

    /**
     * Invoice, Receipt and InvoiceReceipt share one screen and are told apart by the ordinal
     * extra; ManualIncome opens the receipts screen with an empty student name. The null check
     * covers a constant that no case handles.
     */
    private void launchInvoiceReceiptScreen(DocumentType type){
        Intent commonDialogIntent =null;
        switch (type){
            case Invoice:
            case Receipt:
            case InvoiceReceipt:
                commonDialogIntent = new Intent(this, invoiceScreen.class);
                commonDialogIntent.putExtra("type", type.ordinal());
                break;
            case ManualIncome:
                commonDialogIntent = new Intent(this, receiptsScreen.class);
                commonDialogIntent.putExtra("studentName", "");
                break;
            case Expenditure:
                commonDialogIntent = new Intent(this, expendituresScreen.class);
                break;
        }
        if (commonDialogIntent != null){
            startActivity(commonDialogIntent);
        }
    }

    /**
     * Relies on the action bar that ActionBarHelper installs in onCreate before any tab is
     * selected.
     */
    protected void setActivityTitle(String newTitle) {
        getSupportActionBar().setTitle(newTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.balance_menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each add item starts another activity and leaves this one running; only menu_back
        // finishes it.
        if (item.getItemId() == R.id.menu_add_invoice) {
            launchInvoiceReceiptScreen(DocumentType.Invoice);
            return true;
        }
        else if (item.getItemId() == R.id.menu_add_receipt) {
            launchInvoiceReceiptScreen(DocumentType.Receipt);
            return true;
        }
        else if (item.getItemId() == R.id.menu_add_invoice_receipt) {
            launchInvoiceReceiptScreen(DocumentType.InvoiceReceipt);
            return true;
        }
        else if (item.getItemId() == R.id.menu_add_manual_income) {
            launchInvoiceReceiptScreen(DocumentType.ManualIncome);
            return true;
        }
        else if (item.getItemId() == R.id.menu_add_expenditure) {
            launchInvoiceReceiptScreen(DocumentType.Expenditure);
            return true;
        }
        else if (item.getItemId() == R.id.menu_back) {
            finish();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        binding = BalanceTabsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The binding must exist before setupTabs, which reads binding.tabs and
        // binding.fragmentContainer.
        ActionBarHelper.setupActionBar(this);
        setupTabs();

        // Only two edges are changed: the bottom system-bar inset becomes the container's bottom
        // padding, and the top inset becomes the app bar's top padding. All other padding is kept.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            binding.fragmentContainer.setPadding(binding.fragmentContainer.getPaddingLeft(),binding.fragmentContainer.getPaddingTop(), binding.fragmentContainer.getPaddingRight(), systemBars.bottom);
            binding.appBarLayout.setPadding(binding.appBarLayout.getPaddingLeft(),systemBars.top, binding.appBarLayout.getPaddingRight(),binding.appBarLayout.getPaddingBottom());

            return insets;
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setupTabs()
    {

        addTab(new SuppliersFragment(), R.string.suppliersTitle);

        addTab(new OpenInvoicesFragment(), R.string.openInvoicesTitle);

        addTab(new MonthlyBalanceFragment(), R.string.balanceTitle);

        addTab(new DailyBalanceFragment(), R.string.dailyIncomeTitle);

        binding.tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // With no extras, or no TAB_PARAM in them, the last tab (3, daily balance) is opened.
        int tabPosition=binding.tabs.getTabCount()-1;

        if (getIntent().getExtras() != null)
        {
            tabPosition = getIntent().getExtras().getInt(TAB_PARAM,binding.tabs.getTabCount()-1);
        }

        // The listener was added after the tabs were created, so TabLayout's automatic selection
        // of the first added tab never reached setCurrentTab.
        binding.tabs.selectTab(binding.tabs.getTabAt(tabPosition));

        // Tab 0 is already selected, so selecting it again counts as a reselection rather than a
        // selection; the fragment has to be shown directly here.
        if (tabPosition==0) {
            setCurrentTab(binding.tabs.getTabAt(tabPosition));
        }

    }

    private void setCurrentTab(TabLayout.Tab tab)
    {
        // The tab position is used directly as the index into mFragments.
        int position=tab.getPosition();
        getSupportFragmentManager().beginTransaction()
                .replace(binding.fragmentContainer.getId(), mFragments.get(position))
                .commit();

        // Rebuilding the menu lets the fragment that is now shown adjust it in its own
        // onCreateOptionsMenu.
        invalidateOptionsMenu();

        setActivityTitle(tab.getText().toString());

    }

    private void addTab(Fragment fragment, int title)
    {
        // The fragment and the tab are appended in the same step so that their positions stay
        // aligned.
        mFragments.add(fragment);

        binding.tabs.addTab(binding.tabs.newTab().setText(title));

    }

}
