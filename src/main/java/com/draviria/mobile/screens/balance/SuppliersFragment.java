/*
 * Shows a supplier list screen. It loads active or inactive suppliers from the REST service,
 * filters them by name through a search box, and offers per-row actions: call, text, map, add an
 * expenditure, open a report, edit, and delete or reactivate. The full server list is kept in
 * mSuppliersList, while the adapter draws mFilteredSuppliersList, which holds the same objects.
 * Context-menu positions are filtered indices, so FindPositionInList maps them back to full-list
 * indices before an action runs. Delete and activate take two steps: the menu records the target,
 * and a confirmation dialog's positive button calls DeleteSupplier. Every network subscription
 * goes into one CompositeDisposable.
 */
package com.draviria.mobile.screens.balance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.Entities.dto.SupplierDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.SuppliersBinding;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiSuppliersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.screens.expendituresScreen;
import com.draviria.mobile.supplierCardScreen;

import io.reactivex.Single;
import retrofit2.adapter.rxjava2.Result;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SuppliersFragment extends ListFragment {

    /**
     * Values for the from argument of showEditScreen; any value other than EDIT_SUPPLIER opens the
     * card screen in create mode.
     */
    static final int NEW_SUPPLIER = 1;
    static final int EDIT_SUPPLIER = 2;
    /**
     * Values stored in mDeleteOrActivate, so true means a delete request and false means a
     * reactivate request.
     */
    static final boolean DELETE = true;
    static final boolean ACTIVATE = false;
    private SuppliersBinding binding;
    private ActivityResultLauncher<Intent> mSupplierEditResultLauncher;
    private AdiSuppliersRESTClient mSuppliersService;
    private AdiReportsRESTClient mReportsClient;
    private List<SupplierDTO> mSuppliersList;
    private List<SupplierDTO> mFilteredSuppliersList = new ArrayList<>();
    private SuppliersListAdapter mListAdapter;
    /**
     * Index into mSuppliersList (not the filtered list) of the supplier awaiting confirmation; -1
     * means none is pending, and the dialog's positive button then does nothing.
     */
    private int mToDelete = -1;
    private Boolean mDeleteOrActivate = true;
    private DialogInterface.OnClickListener mDeleteListener;
    private DialogInterface.OnClickListener mDialogListener;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = SuppliersBinding.inflate(getLayoutInflater());
        // ListFragment looks up its ListView by the framework id android.R.id.list, so the
        // inflated layout must contain a list with that id for getListView and setListAdapter to
        // work.
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is created here before the list is first loaded, because
        // setListenersAndAdapters and getSuppliersList both reach into the binding and the
        // adapter.
        mSuppliersService = new AdiSuppliersRESTClient(getActivity());
        mReportsClient = new AdiReportsRESTClient(getActivity());
        mListAdapter = new SuppliersListAdapter(getActivity());
        setListAdapter(mListAdapter);
        setHasOptionsMenu(true);
        /*listview listeners and adapters*/

        setListenersAndAdapters();
        //Get Suppliers list
        getSuppliersList(true);
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        // registerForActivityResult must be called before the fragment is started, which is why
        // the launcher is set up in onCreate rather than when the edit screen is opened.
        mSupplierEditResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // There are no request codes
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Any RESULT_OK from the supplier card reloads the active list, whether a
                        // supplier was created or edited.
                        refresh();
                    }
                });

    }

    @Override
    public void onDetach() {
        /*Memory*/
        mSubscriptions.clear();
        /*Detach*/
        super.onDetach();
    }

    /**
     * clear() disposes in-flight requests but leaves the CompositeDisposable usable, so calls
     * added after the fragment restarts are still tracked; dispose() would reject them.
     */
    @Override
    public void onStop() {
        /*Memory*/
        mSubscriptions.clear();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setListenersAndAdapters() {
        /*listview listeners and adapters*/
        binding.etSuppliersSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Both lists are null-checked because the watcher can fire before the first server
                // response has set mSuppliersList.
                if (mSuppliersList != null && mFilteredSuppliersList != null) {
                    // An empty query restores the full list as a new copy, so later clear() calls
                    // on the filtered list never touch mSuppliersList.
                    if (s.length() == 0) {
                        mFilteredSuppliersList = new ArrayList<>(mSuppliersList);
                        mListAdapter.notifyDataSetChanged();
                        return;
                    }

                    mFilteredSuppliersList.clear();
                    // Matching is a case-sensitive substring test on the name: the query "ab"
                    // keeps "Cabin" but drops "ABC".
                    for (int i = 0; i < mSuppliersList.size(); i++) {
                        if (mSuppliersList.get(i).getSupplierName().contains(s.toString())) {
                            mFilteredSuppliersList.add(mSuppliersList.get(i));
                        }
                    }
                    mListAdapter.notifyDataSetChanged();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        ListView listView = this.getListView();
        // Tapping a row toggles its detail table and bolds the name while it is open. The state
        // lives only in the row view, and getView resets it when the view is reused.
        listView.setOnItemClickListener((parent, child, position, id) -> {

            TextView textView = child.findViewById(R.id.tvSupplierName);
            TableLayout tl = child.findViewById(R.id.tableLayout1);
            textView.playSoundEffect(SoundEffectConstants.CLICK);

            if (tl.getVisibility() == View.GONE) {
                tl.setVisibility(View.VISIBLE);
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.BOLD));
            } else {
                tl.setVisibility(View.GONE);
                textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
            }
        });
        registerForContextMenu(listView);

        // Runs only on the confirmation dialog's positive button. For a reactivation, the supplier
        // is marked active before DeleteSupplier sends it, so the edit request carries the new
        // flag.
        mDeleteListener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (mToDelete != -1) {

                    if (!mDeleteOrActivate) {
                        mSuppliersList.get(mToDelete).setActive(true);
                    }
                    DeleteSupplier();
                }
            }
        };

        // No-op listener passed to the information dialogs, which need a listener but have nothing
        // to do on dismissal.
        mDialogListener = (dialog, which) -> {
        };

        // Only the button that becomes checked reloads, so switching between the two radio buttons
        // fires one request, not two.
        binding.rActive.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                getSuppliersList(true);
            }
        });
        binding.rNonActive.setOnCheckedChangeListener((v, checked) -> {
            if (checked) {
                v.playSoundEffect(SoundEffectConstants.CLICK);
                getSuppliersList(false);
            }
        });
    }

    /**
     * Maps a filtered-list position to the same supplier's index in the full list. Both lists
     * share object references, so indexOf finds the entry. For example, if the query leaves only
     * the third supplier, filtered position 0 maps to full index 2.
     */
    private int FindPositionInList(int index) {
        return mSuppliersList.indexOf(mFilteredSuppliersList.get(index));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu resource is shared, so items this screen does not use are removed after
        // inflation and only the add-supplier action is left.
        inflater.inflate(R.menu.suppliers_menu, menu);

        /*remove unneeded*/
        menu.removeItem(R.id.menu_add);
        menu.removeItem(R.id.menu_print);
        menu.removeItem(R.id.menu_print_kupa);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_supplier:
                showEditScreen(NEW_SUPPLIER, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * When the active radio button is already checked, checking it again would not fire its
     * listener, so the list is reloaded directly. Otherwise, checking it fires the listener, which
     * loads the active list.
     */
    private void refresh() {
        if (binding.rActive.isChecked()) {
            getSuppliersList(true);
        } else {
            binding.rActive.setChecked(true);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.suppliers_context_menu, menu);
        menu.setHeaderTitle(R.string.generalContextTitle);

        // The inactive list offers only activate and the active list offers only delete, so the
        // handler's DELETE or ACTIVATE choice always matches the list being shown.
        if (!binding.rActive.isChecked()) {
            menu.removeItem(R.id.context_supplier_delete);
        } else {
            menu.removeItem(R.id.context_supplier_activate);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.context_supplier_call:
                makePhoneCall(FindPositionInList(info.position));
                return true;
            case R.id.context_supplier_sms:
                sendSMS(FindPositionInList(info.position));
                return true;
            case R.id.context_supplier_map:
                showOnMap(FindPositionInList(info.position));
                return true;
            case R.id.context_supplier_add_expenditure:
                showExpenditureScreen(FindPositionInList(info.position));
                return true;
            case R.id.context_supplier_expenditure_report:
                // The report runs from a start date, which Utils.RemoveFromDate derives from now
                // using Calendar.MONTH, up to the current time. It is filtered by the supplier's
                // id, which is read straight from the filtered list because that list holds the
                // same object.
                Date dNow = new Date();
                dNow = Utils.RemoveFromDate(dNow, Calendar.MONTH);
                mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(),
                        mReportsClient.getExpendituresReport(dNow, new Date(), null, mFilteredSuppliersList.get(info.position).getSupplierId())));
                return true;
            case R.id.context_supplier_card:
                showEditScreen(EDIT_SUPPLIER, FindPositionInList(info.position));
                return true;
            case R.id.context_supplier_delete:
                // The dialog is not modal to this code: the target index and mode are stored right
                // after showing it, and they are already set when the user answers.
                DialogHelper.ShowQuestion(getActivity(), mDeleteListener, getString(R.string.suppliersDeleteSupplierTitle), getString(R.string.suppliersDeleteSupplierMessage));
                mToDelete = FindPositionInList(info.position);
                mDeleteOrActivate = DELETE;
                return true;
            case R.id.context_supplier_activate:
                DialogHelper.ShowQuestion(getActivity(), mDeleteListener, getString(R.string.suppliersActivateSupplierTitle), getString(R.string.suppliersActivateSupplierMessage));
                mToDelete = FindPositionInList(info.position);
                mDeleteOrActivate = ACTIVATE;
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private void makePhoneCall(int index) {

        // Without the CALL_PHONE permission, the method returns silently; it neither asks for the
        // permission nor falls back to the dialer.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Phone1 wins when both numbers are present; phone2 is used only when phone1 is null, and
        // an info dialog is shown when both are null.
        if (mSuppliersList.get(index).getSupplierContactPersonPhone1() != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mSuppliersList.get(index).getSupplierContactPersonPhone1()));
            startActivity(intent);
        } else if (mSuppliersList.get(index).getSupplierContactPersonPhone2() != null) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mSuppliersList.get(index).getSupplierContactPersonPhone2()));
            startActivity(intent);
        } else {
            DialogHelper.ShowInfo(getActivity(), mDialogListener, getString(R.string.suppliersNoNumberTitle), getString(R.string.suppliersNoNumberMessage));
        }
    }

    /*get selected sup's sms and open app with info*/
    private void sendSMS(int index) {

        // Only numbers starting with "05" are used for SMS. If phone1 is "031234567" and phone2 is
        // "0521234567", the message goes to phone2; if neither starts with "05", an info dialog is
        // shown.
        if (mSuppliersList.get(index).getSupplierContactPersonPhone1() != null &&
                mSuppliersList.get(index).getSupplierContactPersonPhone1().startsWith("05")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" +
                    mSuppliersList.get(index).getSupplierContactPersonPhone1()));
            // The sms_body and compose_mode extras open the messaging app on an empty draft
            // addressed to the chosen number.
            intent.putExtra("sms_body", "");
            intent.putExtra("compose_mode", true);
            startActivity(intent);

        } else if (mSuppliersList.get(index).getSupplierContactPersonPhone2() != null &&
                mSuppliersList.get(index).getSupplierContactPersonPhone2().startsWith("05")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("smsto:" +
                    mSuppliersList.get(index).getSupplierContactPersonPhone2()));
            intent.putExtra("sms_body", "");
            intent.putExtra("compose_mode", true);
            startActivity(intent);
        } else {
            DialogHelper.ShowInfo(getActivity(), mDialogListener, getString(R.string.suppliersNoSMSNumberTitle), getString(R.string.suppliersNoSMSNumberMessage));
        }
    }

    private void showOnMap(int index) {
        // open the supplier's address in a map app
        if (mSuppliersList.get(index).getSupplierAddress() != null) {
            // The address is URI-encoded into the query of a geo URI, so "Main St 5" becomes
            // "geo:0,0?q=Main%20St%205". The 0,0 coordinates let the map app search by the text.
            String geoUri =
                    "geo:0,0?q=" + Uri.encode(mSuppliersList.get(index).getSupplierAddress());
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(geoUri)));
        } else {
            DialogHelper.ShowInfo(getActivity(), mDialogListener, getString(R.string.suppliersNoAddressTitle), getString(R.string.suppliersNoAddressMessage));
        }
    }

    private void showExpenditureScreen(int index) {

        Intent intent = new Intent(getActivity(), expendituresScreen.class);
        // The whole supplier object is passed as an extra, so the expenditure screen receives its
        // data without another request.
        intent.putExtra("supplier", mSuppliersList.get(index));
        startActivity(intent);

    }

    /**
     * The index is read only in edit mode, where it is a full-list index; for NEW_SUPPLIER,
     * callers pass 0 and it is ignored.
     */
    private void showEditScreen(int from, int index) {
        Intent intent = new Intent(getActivity(), supplierCardScreen.class);
        if (from == EDIT_SUPPLIER) {
            intent.putExtra("edit", true);
            intent.putExtra("position", index);
            intent.putExtra("supplier", mSuppliersList.get(index));
        } else {
            intent.putExtra("edit", false);
        }
        mSupplierEditResultLauncher.launch(intent);
    }

    /**
     * Depends on mToDelete and mDeleteOrActivate, which onContextItemSelected set before the
     * dialog was confirmed.
     */
    public void DeleteSupplier() {

        Single<Result<Void>> deleteCB;

        if (mDeleteOrActivate) {
            deleteCB = mSuppliersService.deleteSupplier(mSuppliersList.get(mToDelete).getSupplierId());
        } else {
            SupplierDTO supplier = mSuppliersList.get(mToDelete);
            // If the edit fails, whether by a thrown error, a transport error or a non-2xx
            // response, doOnEvent returns the local object to inactive. This undoes the flag set
            // in mDeleteListener before the request.
            deleteCB = mSuppliersService.editSupplier(supplier).doOnEvent((result, error) -> {
                if (error != null || result.isError() || !result.response().isSuccessful()) {
                    supplier.setActive(false);
                }
            });
        }

        mSubscriptions.add(deleteCB.subscribeWith(new SingleCallbackWrapper<Void>(getActivity()) {
            @Override
            protected void onData(Void data) {
                // The bounds check guards against mToDelete having changed or the list having been
                // reloaded while the request was in flight.
                if (mToDelete >= 0 && mToDelete < mSuppliersList.size()) {
                    // Success removes the supplier in both modes: a deleted supplier leaves the
                    // active list, and a reactivated one leaves the inactive list.
                    mSuppliersList.remove(mToDelete);

                    if (mDeleteOrActivate) {
                        DialogHelper.ShowToast(getActivity(), R.string.suppliersSupplierDeleted);
                    } else {
                        DialogHelper.ShowToast(getActivity(), R.string.suppliersSupplierActivated);
                    }

                    // Clearing the search fires the TextWatcher, which rebuilds the filtered list
                    // from the now shorter full list and redraws it.
                    binding.etSuppliersSearch.setText("");
                    mToDelete = -1;
                }
            }
        }));
    }

    private void getSuppliersList(boolean active) {

        mSubscriptions.add(mSuppliersService.getSuppliers(active).subscribeWith
                (new CallbackWrapper<List<SupplierDTO>>(getActivity()) {
                    @Override
                    protected void onSuccess(List<SupplierDTO> suppliers) {
                        /*prepare listview*/
                        mSuppliersList = new ArrayList<>(suppliers);
                        // mSuppliersList is assigned before the search is cleared because the
                        // TextWatcher fires from setText and rebuilds from whatever mSuppliersList
                        // holds at that moment.
                        binding.etSuppliersSearch.setText("");
                        // The filtered list is set again here, because the watcher skips its
                        // rebuild when the search box was already empty.
                        mFilteredSuppliersList = new ArrayList<>(mSuppliersList);
                        /*update list view*/
                        mListAdapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * Draws rows from mFilteredSuppliersList, so its positions are filtered indices. getItem and
     * getItemId both return the position rather than the supplier.
     */
    private class SuppliersListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;

        public SuppliersListAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mFilteredSuppliersList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused. Every field and the expanded state are written on each call,
            // so a reused view never shows another supplier's data.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.suppliers_row, parent, false);
            }
            /*reset the row to its collapsed state*/

            convertView.findViewById(R.id.tableLayout1).setVisibility(View.GONE);
            ((TextView) convertView.findViewById(R.id.tvSupplierName)).setTypeface(
                    Typeface.create(((TextView) convertView.findViewById(R.id.tvSupplierName)).getTypeface(),
                            Typeface.NORMAL));

            SupplierDTO item = mFilteredSuppliersList.get(position);

            ((TextView) convertView.findViewById(R.id.tvSupplierName)).setText(item.getSupplierName());

            // Each optional field shows "-" when null; the VAT number is converted with
            // String.valueOf before display.
            if (item.getSupplierVatNumber() != null) {
                ((TextView) convertView.findViewById(R.id.tvSupplierVat)).setText(String.valueOf
                        (item.getSupplierVatNumber()));
            } else {
                ((TextView) convertView.findViewById(R.id.tvSupplierVat)).setText("-");
            }


            if (item.getSupplierContactPersonName() != null) {
                ((TextView) convertView.findViewById(R.id.tvSupplierContact)).setText(item.getSupplierContactPersonName());
            } else {
                ((TextView) convertView.findViewById(R.id.tvSupplierContact)).setText("-");
            }

            // The displayed number follows the same phone1-then-phone2 order as makePhoneCall.
            if (item.getSupplierContactPersonPhone1() != null) {
                ((TextView) convertView.findViewById(R.id.tvSupplierNum)).setText(item.getSupplierContactPersonPhone1());
            } else if (item.getSupplierContactPersonPhone2() != null) {
                ((TextView) convertView.findViewById(R.id.tvSupplierNum)).setText(item.getSupplierContactPersonPhone2());
            } else {
                ((TextView) convertView.findViewById(R.id.tvSupplierNum)).setText("-");
            }

            if (item.getSupplierNotes() != null) {
                ((TextView) convertView.findViewById(R.id.tvSupplierNotes)).setText(item.getSupplierNotes());
            } else {
                ((TextView) convertView.findViewById(R.id.tvSupplierNotes)).setText("-");
            }

            // Background colour depends on the active flag and on position parity. For example, an
            // active supplier at position 3 gets colorGeneralRowOdd, and an inactive one at
            // position 4 gets colorScheduleEmptyEven.
            LinearLayout rl = convertView.findViewById(R.id.SuppliersRowHolder);

            /*Activ*/
            if (item.getActive()) {
                if (position % 2 == 0) {
                    rl.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowEven));
                } else {
                    rl.setBackgroundColor(mContext.getResources().getColor(R.color.colorGeneralRowOdd));
                }
            } else {
                /*Non Activ*/
                if (position % 2 == 0) {
                    rl.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyEven));
                } else {
                    rl.setBackgroundColor(mContext.getResources().getColor(R.color.colorScheduleEmptyOdd));
                }
            }
            return convertView;
        }
    }
}
