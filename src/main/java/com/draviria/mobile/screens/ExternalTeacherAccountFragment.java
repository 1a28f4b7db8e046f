/*
 * Shows one student's account as a single list that mixes lessons with payment and open-invoice
 * documents, plus paid, owed and balance totals. The student comes from the constructor or, after
 * re-creation, from the saved state under "student", and every server query uses its id.
 * reloadData fetches lessons, payments, open invoices and tests for a window from three months
 * back to one year ahead, merges test outcomes into lesson notes, gives the documents and lessons
 * to the adapter and scrolls to the first invoice. Long-press actions go through the agenda or
 * accounting menu listeners, and a successful action, a child screen returning RESULT_OK or an
 * agenda-triggered refresh each end in reloadData. Every subscription goes into one
 * CompositeDisposable that is cleared on stop and on detach.
 */
package com.draviria.mobile.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.draviria.mobile.AccountingMenuListener;
import com.draviria.mobile.AgendaMenuListener;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.BookkeepingUtils;
import com.draviria.mobile.entity_utils.LessonUtils;
import com.draviria.mobile.helpers.AccountDTO;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.OnEmptyClickAdapter;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.helpers.StudentAccountAdapter;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.AdiReportsRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.invoiceScreen;
import com.google.common.base.Strings;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.adapter.rxjava2.Result;

public class ExternalTeacherAccountFragment extends ListFragment {
    /**
     * Request codes for the invoice screen and the lesson card; onActivityResult does not check
     * them, so an OK result from either reloads the list.
     */
    private static final int REQ_LESSON = 102;
    private static final int REQ_INVOICE = 1005;
    private static final int INV_REC = 0; // receipt & invoice
    private static final int INV = 1; //invoice
    private static final int REC = 2; //receipt

    /**
     * Holds every in-flight request; clear() cancels them but leaves the container usable, so
     * later reloads and menu actions can still add to it.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();
    /**
     * Student whose account is shown; it must be set before the view is created, because
     * reloadData and the menu actions all read its id.
     */
    private StudentDTO mStudent;

    private AgendaMenuListener mAgendaListener;
    private AccountingMenuListener mDocumentMenuListener;

    /**
     * Lesson of the row that opened the current context menu; set to null for document rows so a
     * lesson from an earlier long-press is not passed on.
     */
    private LessonDTO mContextLesson;
    private StudentAccountAdapter mListAdapter;

    private AdiLessonsRESTClient mLessonsDAO;
    private AdiStudentsRESTClient mStudentsDAO;
    private AdiReportsRESTClient mReportsService;

    private TextView tvTotalPaid;
    private TextView tvTotalOwed;
    private TextView tvTotalBalance;

    /**
     * No-argument constructor for framework re-creation; mStudent is then restored in onCreate
     * from the saved state.
     */
    public ExternalTeacherAccountFragment() {
    }

    public ExternalTeacherAccountFragment(StudentDTO student) {
        mStudent = student;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the student after re-creation, where the no-argument constructor left mStudent
        // null.
        if (savedInstanceState != null && savedInstanceState.containsKey("student")) {
            mStudent = (StudentDTO) savedInstanceState.getSerializable("student");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as Serializable so onCreate can read it back when the fragment is re-created.
        outState.putSerializable("student", mStudent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending loads so their callbacks do not update the list or show dialogs after
        // the fragment stops.
        mSubscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mSubscriptions.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clients and adapter are rebuilt each time the view is created, so reloadData, called
        // from onViewCreated, always finds them set.
        mLessonsDAO = new AdiLessonsRESTClient(getActivity());
        mStudentsDAO = new AdiStudentsRESTClient(getActivity());
        mListAdapter = new StudentAccountAdapter(getActivity());
        mReportsService = new AdiReportsRESTClient(getActivity());
        setListAdapter(mListAdapter);
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_student_account_items, container, false);
        tvTotalPaid = (TextView) v.findViewById(R.id.tvTotalPaid);
        tvTotalOwed = (TextView) v.findViewById(R.id.tvTotalOwed);
        tvTotalBalance =(TextView) v. findViewById(R.id.tvTotalBalance);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners must exist and the list must be registered for context menus before the first
        // load makes rows available to long-press.
        setListenersAndAdapters(view);

        reloadData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // Only list rows get a menu; each row's AccountDTO holds either a lesson or a document,
        // and each kind has its own menu builder.
        if (v instanceof ListView) {
            menu.setHeaderTitle(R.string.generalContextTitle);
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            AccountDTO item = (AccountDTO) getListView().getItemAtPosition(info.position);
            if (item.getLesson() != null) {
                mContextLesson = item.getLesson();
                mAgendaListener.createLessonContextMenu(menu, v, menuInfo, item.getLesson());
                mAgendaListener.removeStudentOptions(menu);

            } else if (item.getDocument() != null) {
                mContextLesson = null;
                mDocumentMenuListener.createDocumentContextMenu(menu, item.getDocument());
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);
        // The agenda listener is tried first; a null Disposable sends the item to the document
        // listener, whose Boolean stream reloads the list only on true and shows a general error
        // dialog on failure.
        Disposable d = mAgendaListener.onMenuItemSelected(item, mContextLesson,
                null, null, null, null, null);

        if (d != null) {
            mSubscriptions.add(d);
        } else {
            mSubscriptions.add(mDocumentMenuListener.onMenuItemSelected(item)
                    .filter(b -> b)
                    .subscribe(b -> reloadData(),
                            e -> DialogHelper.ShowInfo(getActivity(), (dialog, which) -> {
                                    }, getString(R.string.dialogInternetErrorTitle),
                                    getString(R.string.datestoreGeneralError))));
        }

        // Always reports the selection as consumed, whichever listener handled it.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.student_account_menu, menu);
        // The shared account menu is trimmed of the complete-all and cancel entries for this
        // screen.
        menu.removeItem(R.id.complete_all);
        menu.removeItem(R.id.action_cancel);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_cancel:
                getActivity().onBackPressed();
                return true;
            case R.id.add_invoice:
                // The three document entries all open invoiceScreen and differ only in the
                // document type passed.
                addReceipt(DocumentDTO.DocumentType.INVOICE);
                return true;
            case R.id.add_receipt:
                addReceipt(DocumentDTO.DocumentType.RECEIPT);
                return true;
            case R.id.add_invoice_receipt:
                addReceipt(DocumentDTO.DocumentType.INVOICE_RECEIPT);
                return true;
            case R.id.add_manual_income:
                BookkeepingUtils.showReceiptScreen(getActivity(), mStudent.getId());
                return true;
            case R.id.print:
                // Requests the student card report and lets ReportsHelper display it; tracked so
                // leaving the screen cancels it.
                mSubscriptions.add(ReportsHelper.getAndShowReport(getActivity(),
                        mReportsService.getStudentCardReport(mStudent.getId())));
                return true;
            case R.id.add_lesson:
                addLesson();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing; any OK result triggers a full reload.
        if (resultCode != Activity.RESULT_OK) return;
        reloadData();
    }

    private void addReceipt(DocumentDTO.DocumentType docType) {
        Intent i = new Intent(getActivity(), invoiceScreen.class);
        i.putExtra("studentName", mStudent.getName());
        i.putExtra("studentId", mStudent.getId());
        // The type goes as its ordinal, so reordering the DocumentType constants would change what
        // the invoice screen receives.
        i.putExtra("type", docType.ordinal());
        startActivityForResult(i, REQ_INVOICE);
    }

    private void addLesson() {
        // The new lesson is preset to the current date and time and to this student before the
        // lesson card opens.
        LessonDTO lesson = new LessonDTO();
        lesson.setLessonDate(Calendar.getInstance().getTime());
        lesson.setStudentId(mStudent.getId());
        LessonUtils.showLessonCard(getActivity(), lesson, true, REQ_LESSON,
                false, false, 1f, 6);
    }

    private void reloadData() {
        // Query window runs from three months before now to twelve months after now; a call in
        // month M covers M-3 through M+12.
        Calendar fromDate = Calendar.getInstance();
        fromDate.add(Calendar.MONTH, -3);
        Calendar toDate = Calendar.getInstance();
        toDate.add(Calendar.YEAR, 1);
        Observable<Result<List<LessonDTO>>> lessonsObs = mLessonsDAO
                .getStudentLessons(mStudent.getId(), fromDate.getTime(), toDate.getTime());
        Observable<Result<List<DocumentDTO>>> receiptsObs = mStudentsDAO
                .getStudentPayments(mStudent.getId(), fromDate.getTime(), toDate.getTime());
        Observable<Result<List<DocumentDTO>>> openInvoices = mStudentsDAO
                .getStudentOpenInvoices(mStudent.getId(), fromDate.getTime(), toDate.getTime());
        Observable<Result<List<TestDTO>>> tests = mStudentsDAO
                .getStudentTests(mStudent.getId(), fromDate.getTime(), toDate.getTime());
        // combineLatest emits only after all four requests have produced a value; a non-successful
        // HTTP response from any of them makes the whole result an AccountDataDTO with all four
        // lists null.
        Disposable d = Observable.combineLatest(lessonsObs, receiptsObs, openInvoices, tests,
                (lessonsResponse, paymentsResponse, invoicesResponse, testsResponse) -> {
                    if (!lessonsResponse.response().isSuccessful()
                            || !paymentsResponse.response().isSuccessful()
                            || !invoicesResponse.response().isSuccessful()
                            || !testsResponse.response().isSuccessful())
                        return new AccountDataDTO(null, null, null, null);

                    return new AccountDataDTO(lessonsResponse.response().body(),
                            paymentsResponse.response().body(),
                            invoicesResponse.response().body(),
                            testsResponse.response().body());
                })
                .subscribe(data -> {

                    // Payments and open invoices are merged into one document list for the
                    // adapter.
                    List<DocumentDTO> receiptsList = new ArrayList<>(data.receipts);
                    receiptsList.addAll(data.openInvoices);
                    //for lessons of these types, append the matching test's details and result to the lesson notes
                    for (LessonDTO lesson : data.lessons) {
                        if (!lesson.getLessonTypeId().equals(6) && !lesson.getLessonTypeId().equals(3)
                                && !lesson.getLessonTypeId().equals(2) && !lesson.getLessonTypeId().equals(46))
                            continue;
                        // The first test with a date, the same lesson type id and a date equal to
                        // the lesson date is merged; Date equality compares the full timestamp,
                        // and the break ignores any later matches.
                        for (TestDTO test : data.tests) {
                            if (test.getTestDate() == null) continue;
                            if (!test.getLessonTypeId().equals(lesson.getLessonTypeId())) continue;
                            if (!test.getTestDate().equals(lesson.getLessonDate())) continue;

                            String notes = "";
                            // Notes are rebuilt from the existing notes plus a newline, then for
                            // type 6 the external student's name and id, then the pass or fail
                            // label; e.g. notes "Road" with a passed type 6 test give "Road",
                            // newline, "name (id) - " and the passed label.
                            if (!Strings.isNullOrEmpty(lesson.getNotes())) notes += lesson.getNotes() + '\n';

                            if (test.getLessonTypeId().equals(6)) {
                                notes += test.getExternalStudentName() +
                                        " (" + test.getExternalStudentId() + ")";
                            }

                            // A null result adds no pass or fail suffix.
                            if (test.getResult() != null) {
                                notes += " - " +
                                        (test.getResult() ? getString(R.string.testsPassed) :
                                                getString(R.string.testsFailed));
                            }
                            lesson.setNotes(notes);
                            break;
                        }
                    }
                    mListAdapter.setData(receiptsList, data.lessons);

                    // Scrolls to the first row in adapter order that holds an INVOICE document and
                    // stops; RECEIPT and INVOICE_RECEIPT rows are not targets, and with no invoice
                    // the list does not scroll.
                    for (int i = 0; i < mListAdapter.getCount(); i++) {
                        AccountDTO a = (AccountDTO) mListAdapter.getItem(i);
                        if (a.getDocument() != null && a.getDocument().getDocumentType() == DocumentDTO.DocumentType.INVOICE) {
                            getListView().smoothScrollToPosition(i);
                            return;
                        }
                    }

                }, e -> DialogHelper.ShowInfo(getActivity(), OnEmptyClickAdapter.getAdapter(),
                        getActivity().getString(R.string.dialogInternetErrorTitle),
                        getActivity().getString(R.string.datestoreGeneralError)));
        mSubscriptions.add(d);
        // Totals are read from the student's finance info held in memory, not from the lists
        // fetched above, and are set at once without waiting for the requests.
        populateTotals();
    }


    private void populateTotals() {
        // Each amount is formatted with no decimals in the default locale, e.g. 1234.6 shows as ₪
        // 1235.
        tvTotalPaid.setText(String.format(Locale.getDefault(), "₪ %.0f",mStudent.getFinanceInfo().getTotalPayed() ));
        tvTotalOwed.setText(String.format(Locale.getDefault(), "₪ %.0f ", mStudent.getFinanceInfo().getTotalOwed()));
        tvTotalBalance.setText(String.format(Locale.getDefault(), "₪ %.0f",mStudent.getFinanceInfo().getTotalBalance() ));
    }

    private void setListenersAndAdapters(View view) {
        // Anonymous subclass so the agenda listener's refreshData reloads this fragment's list.
        mAgendaListener = new AgendaMenuListener(getActivity()) {
            @Override
            protected void refreshData() {
                ExternalTeacherAccountFragment.this.reloadData();
            }
        };
        mDocumentMenuListener = new AccountingMenuListener(getActivity(), true);

        // Registration routes long-presses on list rows to onCreateContextMenu.
        registerForContextMenu(getListView());
    }
    /**
     * Carrier for the four combined responses; all fields are null when any request was not
     * successful.
     */
    static class AccountDataDTO {
        public List<LessonDTO> lessons;
        public List<DocumentDTO> receipts;
        public List<DocumentDTO> openInvoices;
        public List<TestDTO> tests;

        public AccountDataDTO(List<LessonDTO> lessons,List<DocumentDTO> receipts,
                              List<DocumentDTO> openInvoices,List<TestDTO> tests) {
            this.lessons = lessons;
            this.receipts = receipts;
            this.openInvoices = openInvoices;
            this.tests = tests;
        }
    }

}
