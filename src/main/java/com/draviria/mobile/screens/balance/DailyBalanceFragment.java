/*
 * Shows one day's income documents, filtered by teacher and car, with a total in the subtitle.
 * setListenersAndAdapters sets the current day before anything reads it. Swiping changes the day
 * by one, tapping the date opens a picker, and spinner changes re-run getIncomeList. Each load
 * gets a generation number, and a response that is no longer the latest is dropped. All requests
 * go into mSubscriptions, which is cleared on stop and detach, and row context menus are handled
 * by AccountingMenuListener.
 */
package com.draviria.mobile.screens.balance;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.draviria.mobile.AccountingMenuListener;
import com.draviria.mobile.AppFrameWork.AbstractListAdapter;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.databinding.DailyIncomeBinding;
import com.draviria.mobile.entity_utils.DocumentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnDateTimeSelected;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.helpers.onFlingAdapter;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiTeachersRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DailyBalanceFragment extends ListFragment {

    /**
     * When the host activity's intent carries this extra, the document is printed as soon as the
     * view is ready.
     */
    public static final String DOCUMENT_ID_EXTRA = "com.draviria.mobile.dailyIncomeScreen.documentId";
    private DailyIncomeBinding binding;
    /**
     * This is the adapter's backing list; it is refilled in place with clear and addAll and is
     * never replaced.
     */
    private final List<DocumentDTO> mIncomeList = new ArrayList<>();
    private Date mCurrentDate;
    private AdiTeachersRESTClient mTeachersService;
    private AdiCarsRESTClient mCarsService;
    private IncomeListAdapter mListAdapter;
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Raised by each getIncomeList call; a callback only applies its result if it still matches,
     * so a slow response for an older day or filter cannot overwrite a newer one.
     */
    private int mLoadGeneration;
    private AccountingMenuListener menuListener;

    private AdiReportsRESTClient mReportsService;
    private AdiReportsRESTClient mReportsClient;
    private AdiDocumentsRESTClient mDocumentService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onStop() {
        super.onStop();
        // Clearing disposes pending requests, so no callback touches the binding after the
        // fragment stops.
        mSubscriptions.clear();
    }

    public void onDetach() {
        super.onDetach();
        mSubscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            FragmentActivity activity = this.getActivity();
        }

        // Clients and the adapter are built in onCreateView, so they exist before onViewCreated
        // starts the first requests.
        menuListener = new AccountingMenuListener(getActivity(), true);


        mReportsService = new AdiReportsRESTClient(getActivity());

        mDocumentService = new AdiDocumentsRESTClient(getActivity());

        mCarsService = new AdiCarsRESTClient(getActivity());

        mTeachersService = new AdiTeachersRESTClient(getActivity());

        mListAdapter = new IncomeListAdapter(getActivity());
        mReportsClient = new AdiReportsRESTClient(getActivity());

        setListAdapter(mListAdapter);

        setHasOptionsMenu(true);

        binding = DailyIncomeBinding.inflate(getLayoutInflater());

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: mCurrentDate is set here and is read by setSubTitle and getIncomeList.
        // The spinners are still empty, so the first load runs with null teacher and car filters.
        setListenersAndAdapters();
        setSubTitle();
        getIncomeList();
        getTeachersList();
        getCarsList();

        Bundle extras = getActivity().getIntent().getExtras();

        if (extras != null) {
            int documentId = extras.getInt(DOCUMENT_ID_EXTRA, -1);
            if (documentId != -1) {
                // Shows the document as an invoice-receipt without a dialog; -1 means no document
                // was requested.
                printDocumentInternal(documentId, DocumentDTO.DocumentType.INVOICE_RECEIPT, false);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Only removes an item from the activity's menu, which is rebuilt each time a tab is
        // selected.
        menu.removeItem(R.id.menu_add_supplier);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        TeacherDTO selectedTeacher=null;
        Utils.DateToRest(mCurrentDate);

        switch (item.getItemId()) {
            case R.id.menu_print:
                selectedTeacher = (TeacherDTO) binding.spTeacher.getSelectedItem();
                // The report covers only the current day, with mCurrentDate as both start and end.
                // Only the teacher filter is passed; when no teacher is selected, the id is null.
                mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getIncomeReport(mCurrentDate, mCurrentDate,selectedTeacher==null ? null : selectedTeacher.getId())));
                return true;
            case R.id.menu_print_kupa:
                mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsClient.getPaymentsReport(mCurrentDate, mCurrentDate)));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    private void printDocumentInternal(int documentId, DocumentDTO.DocumentType type, boolean showDialog) {
        mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(), mReportsService.printDocument(getActivity(), documentId, type,showDialog,true,false)));
    }

    private void getCarsList() {
        mSubscriptions.add(mCarsService.getCars(true).subscribeWith(new CallbackWrapper<List<CarDTO>>(getActivity()) {
            @Override
            protected void onSuccess(List<CarDTO> cars) {

                // Loaded cars are copied and a "no car" placeholder is appended last and
                // preselected. Selecting it fires the spinner listener, which reloads the list.
                List<CarDTO> listWithEmpty = new ArrayList<>(cars);
                CarDTO emptyCar = new CarDTO();
                emptyCar.setCarName(getString(R.string.commonNoCar));
                listWithEmpty.add(emptyCar);
                Utils.setSpinnerAdapter(binding.spCar, listWithEmpty, true);
                binding.spCar.setSelection(binding.spCar.getCount() - 1);

            }
        }));
    }

    private void getTeachersList() {
        mSubscriptions.add(mTeachersService.getTeachers(true).subscribeWith(new CallbackWrapper<List<TeacherDTO>>(getActivity()) {
            @Override
            protected void onSuccess(List<TeacherDTO> teachers) {

                // The teachers spinner works the same way: a "no teacher" entry is appended last
                // and selected, which triggers another getIncomeList.
                List<TeacherDTO> listWithEmpty = new ArrayList<>(teachers);
                TeacherDTO emptyTeacher = new TeacherDTO();
                emptyTeacher.setTeacherName(getString(R.string.commonNoTeacher));
                listWithEmpty.add(emptyTeacher);
                Utils.setSpinnerAdapter(binding.spTeacher, listWithEmpty, true);
                binding.spTeacher.setSelection(binding.spTeacher.getCount() - 1);

            }
        }));
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void setListenersAndAdapters() {
        // The time is stripped so the day is used as both ends of findIncomeRange.
        mCurrentDate = Utils.RemoveFromDate(new Date(), Utils.REMOVE_TIME);
        binding.tvSubTitleDate.setTag(mCurrentDate);

        Utils.addFlingListener(new onFlingAdapter() {
            public void onLeftFling() {
                // A left fling goes back one day and a right fling goes forward one day. The tag
                // is kept in step because the date picker opens on it.
                mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DAY_OF_MONTH, -1);
                binding.tvSubTitleDate.setTag(mCurrentDate);
                getIncomeList();
            }

            public void onRightFling() {
                mCurrentDate = Utils.AddToDate(mCurrentDate, Calendar.DAY_OF_MONTH, 1);
                binding.tvSubTitleDate.setTag(mCurrentDate);
                getIncomeList();
            }
        }, getListView(), binding.empty);

        binding.tvSubTitleDate.setOnClickListener((view) -> DialogHelper.ShowDatePicker(DailyBalanceFragment.this.getActivity(), new OnDateTimeSelected() {
            public void onDate(Calendar selectedDate) {
                // The date text is not changed here; setSubTitle rewrites it only when the
                // matching load succeeds.
                mCurrentDate = Utils.RemoveFromDate(selectedDate.getTime(), Utils.REMOVE_TIME);
                ((TextView) view).setTag(selectedDate.getTime());
                getIncomeList();
            }
        }, (Date) view.getTag()));
        // One listener serves both spinners, so any change of teacher or car reloads the day.
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getIncomeList();
            }

            public void onNothingSelected(AdapterView<?> adapter) {
            }
        };
        binding.spTeacher.setOnItemSelectedListener(spinnerListener);
        binding.spCar.setOnItemSelectedListener(spinnerListener);

        registerForContextMenu(getListView());
    }

    private void setSubTitle() {
        binding.tvSubTitleDate.setText(Utils.DateToDisplay(mCurrentDate, 1));
        // The total is a float sum of after-tax amounts and is 0.0 for an empty day; for example,
        // 100 and 50.5 give "<currency label> 150.5".
        float total = 0;
        for (DocumentDTO doc : mIncomeList) {
            total += doc.getSumAfterTax();
        }

        binding.tvSubTitleTotal.setText(getString(R.string.generalNis) + " " + String.valueOf(total));
    }

    private void getIncomeList() {
        TeacherDTO selectedTeacher = (TeacherDTO) binding.spTeacher.getSelectedItem();
        CarDTO selectedCar = (CarDTO) binding.spCar.getSelectedItem();

        final int generation = ++mLoadGeneration;
        mSubscriptions.add(mDocumentService.findIncomeRange(mCurrentDate, mCurrentDate, selectedCar == null ? null : selectedCar.getId(), selectedTeacher != null ? selectedTeacher.getId() : null, true).subscribeWith(new CallbackWrapper<List<DocumentDTO>>(getActivity()) {
            protected void onSuccess(List<DocumentDTO> incomeList) {
                // Example: a swipe starts load 3 while load 2 is still pending; when load 2
                // returns, 2 != 3, so it is ignored.
                if (generation != mLoadGeneration) {
                    return;
                }
                // Sorted by document date in descending order, so the newest document is in row 0.
                Collections.sort(incomeList, (doc1, doc2) -> doc2.getDocumentDate().compareTo(doc1.getDocumentDate()));

                mIncomeList.clear();
                mIncomeList.addAll(incomeList);
                mListAdapter.notifyDataSetChanged();
                setSubTitle();
            }
        }));
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes mIncomeList, which holds the same rows the adapter shows.
        DocumentDTO document = mIncomeList.get(info.position);
        menuListener.createDocumentContextMenu(menu, document);
    }

    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // Positions outside the current list return false and leave the item to other handlers.
        if (info.position >= 0 && info.position < mIncomeList.size()) {
            mSubscriptions.add(menuListener.onMenuItemSelected(item).subscribe((docDeleted) -> {
                // The listener emits true when the document was deleted; only then is the day
                // reloaded.
                if (docDeleted) {
                    getIncomeList();
                }

            }, exc -> {
                // Any error from the menu action is reported as a general data-store error in an
                // info dialog.
                DialogHelper.ShowInfo(getActivity(), (dialogInterface, i) -> {
                }, getString(R.string.dialogInternetErrorTitle), getString(R.string.datestoreGeneralError));
            }));

            return true;
        } else {
            return false;
        }
    }

    private class IncomeListAdapter extends AbstractListAdapter<DocumentDTO, ExtendedBalanceViewHolder> {

        public IncomeListAdapter(Context context) {
            super(context, mIncomeList, R.layout.balance_row_extended);
        }

        public ExtendedBalanceViewHolder fillView(int position, View view, ViewGroup parent, DocumentDTO income, ExtendedBalanceViewHolder holder) {
            // A holder is created only for a new row; a recycled row reuses the holder passed in.
            if (holder == null) {
                holder = new ExtendedBalanceViewHolder(view);
            }

            holder.tvType.setText(DocumentUtils.documentTypeToString(income.getDocumentType(), DailyBalanceFragment.this.getContext()));
            holder.ivExpander.setImageResource(R.drawable.income);
            holder.tvCustomer.setText(income.getCustomerName());
            holder.tvDate.setText(Utils.DateToDisplay(income.getDocumentDate(), 1));
            holder.tvTime.setText(Utils.TimeToDisplay(income.getDocumentDate()));
            holder.tvId.setText(income.getReferenceDocumentId());
            holder.tvNotes.setText(income.getNotes() == null ? "" : income.getNotes().trim());
            holder.tvTotal.setText(DocumentUtils.formatAsCurrency(DailyBalanceFragment.this.getContext(), income.getSumAfterTax()));
            // Rows alternate in color: even positions (0, 2, …) use the even color and odd
            // positions use the odd color.
            if (position % 2 == 0) {
                view.setBackgroundColor(DailyBalanceFragment.this.getContext().getResources().getColor(R.color.colorGeneralRowEven));
            } else {
                view.setBackgroundColor(DailyBalanceFragment.this.getContext().getResources().getColor(R.color.colorGeneralRowOdd));
            }

            return holder;
        }
    }
}
