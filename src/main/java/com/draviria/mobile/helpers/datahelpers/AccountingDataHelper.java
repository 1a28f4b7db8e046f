/*
 * Static entry points that run the app's accounting reads and writes in the background and report
 * back through listeners. Each read method wraps a data store, built from the application's HTTP
 * client, in an anonymous DataReceiverDelegate. The delegate offers a local lookup, a remote
 * lookup, a cached flag and a staleness date, and a DataReceiverTask runs it on the AsyncTask
 * thread pool. Each write method wraps a single store call in a DataSenderDelegate and starts a
 * DataSenderTask with execute. Results and errors reach callers only through the listener they
 * pass, except in printIncome, which picks a report synchronously.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.Expenditure;
import com.draviria.mobile.Entities.InvoiceReceipts;
import com.draviria.mobile.Entities.Invoices;
import com.draviria.mobile.Entities.PaymentPacket;
import com.draviria.mobile.Entities.Payments;
import com.draviria.mobile.Entities.Receipts;
import com.draviria.mobile.Entities.Teachers;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.ExpenditureDataStore;
import com.draviria.mobile.http.datastore.InvoiceDataStore;
import com.draviria.mobile.http.datastore.InvoiceReceiptsDataStore;
import com.draviria.mobile.http.datastore.PaymentPacketDataStore;
import com.draviria.mobile.http.datastore.PaymentsDataStore;
import com.draviria.mobile.http.datastore.ReceiptDataStore;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own: every method is static, and each call builds a fresh store and
 * delegate, so concurrent calls share nothing here.
 */
public class AccountingDataHelper {

    /**
     * Loads income documents dated between dateFrom and dateTo, narrowed by teacher and car; a
     * null teacher or car is sent to the store as a null id instead of an id.
     */
    public static void getIncomeList(DataReceiverListener<List<PaymentPacket>> listener,
                                     final Activity context, final Date dateFrom, final Date dateTo,
                                     final Teachers teacherId, final Cars carId) {
        DataReceiverDelegate<List<PaymentPacket>> delegate = new DataReceiverDelegate<List<PaymentPacket>>() {
            // The store is a field of the delegate, not a local, so the later cached and freshness
            // queries read the last-response state of the same instance that ran the local or
            // remote fetch.
            private PaymentPacketDataStore store = new PaymentPacketDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<PaymentPacket> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                // The ids are resolved inside each fetch rather than once up front; the null check
                // is repeated so either path works on its own.
                Integer teacherIdVal = teacherId == null ? null : teacherId.getId();
                Integer carIdVal = carId != null ? carId.getId() : null;
                return store.getLocalIncomeList(dateFrom, dateTo, teacherIdVal, carIdVal);
            }

            @Override
            public List<PaymentPacket> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                Integer teacherIdVal = teacherId == null ? null : teacherId.getId();
                Integer carIdVal = carId != null ? carId.getId() : null;
                return store.findIncomeList(dateFrom, dateTo, teacherIdVal, carIdVal);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Yields null when the store marks its last response fresh; otherwise it passes on
                // the update date the store recorded for that response.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }

            @Override
            public boolean doIsResponseCached() {
                // Only reports the store's flag; which data the task shows because of it is
                // decided in DataReceiverTask.
                return store.isLastResponseCached();
            }
        };
        // The task gets the delegate, the caller's listener and the activity, and drives the local
        // and remote fetches itself.
        DataReceiverTask<List<PaymentPacket>> task = new DataReceiverTask<>(delegate, listener, context);
        // Runs on the shared thread pool rather than AsyncTask's default serial queue, so this
        // load can proceed alongside other reads started at the same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same receive pattern as getIncomeList, but limited to open invoices in the date range, with
     * no teacher or car filter.
     */
    public static void getOpenInvoicesList(DataReceiverListener<List<PaymentPacket>> listener,
                                     final Activity context, final Date dateFrom, final Date dateTo) {
        DataReceiverDelegate<List<PaymentPacket>> delegate = new DataReceiverDelegate<List<PaymentPacket>>() {
            private PaymentPacketDataStore store = new PaymentPacketDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<PaymentPacket> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalOpenInvoicesList(dateFrom, dateTo);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }
            @Override
            public List<PaymentPacket> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findOpenInvoicesList(dateFrom, dateTo);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<PaymentPacket>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads expenditures in the date range, using the same local-then-remote delegate shape with
     * an ExpenditureDataStore.
     */
    public static void getExpenditureList(DataReceiverListener<List<Expenditure>> listener,
                                          final Activity context, final Date dateFrom, final Date dateTo) {
        DataReceiverDelegate<List<Expenditure>> delegate = new DataReceiverDelegate<List<Expenditure>>() {
            private ExpenditureDataStore store = new ExpenditureDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Expenditure> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalExpenditureList(dateFrom, dateTo);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Expenditure> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findExpenditureList(dateFrom, dateTo);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<Expenditure>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates an invoice-receipt document. The print-mode and signing settings are read from the
     * private "Settings" preferences when the delegate is built, on the calling thread, not when
     * the request runs.
     */
    public static void createInvoiceReceipt(DataSenderListener listener,
                                            final Activity context, final InvoiceReceipts invoice, final Integer clientId,
                                            final String totalSum, final Boolean deductOnlineRegTaxPeriod, final Boolean sign_pdf) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private InvoiceReceiptsDataStore store = new InvoiceReceiptsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);
            private SharedPreferences settings = context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
            // An absent print_mode key counts as false, and the value is forwarded unchanged to
            // the store.
            private boolean printMode = settings.getBoolean("print_mode", false);
            // An absent sign_pdf key counts as true, so signing is on by default unless the user
            // saved false.
            private boolean signPdf = settings.getBoolean("sign_pdf", true);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // The PDF is signed only if both the caller and the saved setting allow it. For
                // example, sign_pdf true with a saved false gives false, and sign_pdf true with no
                // saved key gives true. sign_pdf is a Boolean that gets unboxed here, so it must
                // not be null.
                return store.create(invoice, clientId, totalSum, deductOnlineRegTaxPeriod, printMode, sign_pdf && signPdf);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Same flow as createInvoiceReceipt for a plain invoice, but without print mode, and it takes
     * sign_pdf as a primitive.
     */
    public static void createInvoice(DataSenderListener listener, final Activity context, final Invoices invoice, final Integer clientId,
                                                 final String totalSum, final Boolean deductOnlineRegTaxPeriod, final boolean sign_pdf) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private InvoiceDataStore store = new InvoiceDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);
            private SharedPreferences settings = context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
            private boolean signPdf = settings.getBoolean("sign_pdf", true);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // As with invoice-receipts, the request asks for signing only when the argument
                // and the saved sign_pdf setting are both true.
                return store.create(invoice, clientId, totalSum, deductOnlineRegTaxPeriod, sign_pdf && signPdf);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Creates a receipt, optionally tied to invoiceId, which is passed through as given; signing
     * again requires both the sign argument and the stored sign_pdf preference.
     */
    public static void createReceipt(DataSenderListener listener,
                                     final Activity context, final Receipts receipt, final Integer clientId,
                                     final String totalSum, final String invoiceId, final boolean sign) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private ReceiptDataStore store = new ReceiptDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);
            private SharedPreferences settings = context.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
            private boolean signPdf = settings.getBoolean("sign_pdf", true);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(receipt, clientId, totalSum, invoiceId, sign && signPdf);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }


    /**
     * Overload that creates the receipt from a PaymentPacket through PaymentPacketDataStore; it
     * reads no preferences, so the sign_pdf setting plays no part here.
     */
    public static void createReceipt(DataSenderListener listener,
                                     final Activity context, final Integer clientId, final PaymentPacket payment) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private PaymentPacketDataStore store = new PaymentPacketDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // The third argument is fixed at false for every call of this overload.
                return store.create(clientId, payment, false);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Creates an expenditure, sending the tax rate as a query parameter of the request path
     * instead of a field of the entity.
     */
    public static void createExpenditure(DataSenderListener listener,
                                         final Activity context, final Expenditure expenditure, final Float tax) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private ExpenditureDataStore store = new ExpenditureDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // String.valueOf takes the Object overload for a Float, so a tax of 17.0f gives
                // "expenditure?vat=17.0", and a null tax gives "expenditure?vat=null" rather than
                // throwing.
                String urlExt = "expenditure?vat=" + String.valueOf(tax);
                // The path extension goes first, then the entity; the trailing false is fixed for
                // this call.
                return store.create(urlExt, expenditure, false);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Deletes by id only. The id is read from the expenditure when the background request runs, so
     * expenditure must be non-null by then.
     */
    public static void deleteExpenditure(DataSenderListener listener,
                                         final Activity context, final Expenditure expenditure) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private ExpenditureDataStore store = new ExpenditureDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.delete(expenditure.getExpenditureId());
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Hands the whole PaymentPacket to the store's cancelDocument, which decides from it what to
     * cancel; the store's string result goes to the listener.
     */
    public static void cancelIncome(DataSenderListener listener,
                                    final Activity context, final PaymentPacket income) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private PaymentPacketDataStore store = new PaymentPacketDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.cancelDocument(income);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Get list of open invoices of specified client.
     */
    public static void getClientsOpenInvoices(DataReceiverListener<List<PaymentPacket>> listener,
                                              final Activity context, final StudentDTO stud) {
        // The same StudentDTO is passed to both the local and the remote lookup, so both paths
        // filter by the same client.
        DataReceiverDelegate<List<PaymentPacket>> delegate = new DataReceiverDelegate<List<PaymentPacket>>() {
            private PaymentPacketDataStore store = new PaymentPacketDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<PaymentPacket> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalClientOpenInvoiceList(stud);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<PaymentPacket> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findClientOpenInvoiceList(stud);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Same staleness rule as the other reads: null for a fresh response, otherwise the
                // store's recorded update date.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }

        };
        DataReceiverTask<List<PaymentPacket>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads open payments with no filter at all; the remote path calls getOpenPayments and the
     * local path its getLocal counterpart.
     */
    public static void getOpenPayments(DataReceiverListener<List<Payments>> listener,
                                       final Activity context) {
        DataReceiverDelegate<List<Payments>> delegate = new DataReceiverDelegate<List<Payments>>() {
            private PaymentsDataStore store = new PaymentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Payments> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalOpenPayments();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Payments> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.getOpenPayments();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<Payments>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the whole payments list in one request through a single store call; the task reports
     * one outcome for the entire list, not one per payment.
     */
    public static void createInvoicesForOpenPayments(DataSenderListener listener,
                                                     final Activity context, final List<Payments> payments) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            private PaymentsDataStore store = new PaymentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.createInvoicesForOpenPayments(payments);
            }
        };
        DataSenderTask<String> task = new DataSenderTask<>();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Runs on the caller's thread and starts no task here; it only picks which ReportsHelper
     * report to fetch for the income's documentId.
     */
    public static void printIncome(Activity activity, PaymentPacket income) {
        // Switching on an enum throws NullPointerException when the value is null, so the income
        // must have a reference document type. Types with no matching case fall through the switch
        // and print nothing.
        switch (income.getReferenceDocumentType()) {
            // Invoices and credit invoices share the full invoice report.
            case INVOICE:
            case CREDIT_INVOICE:
                ReportsHelper.getFullInvoiceReport(activity, income.getDocumentId());
                break;
            case RECEIPT:
                ReportsHelper.getFullReceiptReport(activity, income.getDocumentId());
                break;
            // Both invoice-receipt variants, regular and credit, share the invoice-receipt report.
            case INVOICE_RECEIPT:
            case CREDIT_INVOICE_RECEIPT:
                ReportsHelper.getFullInvoiceReceiptReport(activity, income.getDocumentId());
                break;
        }
    }


}
