/*
 * Starts background work for accounting documents: loading income lists and open invoices,
 * creating and cancelling documents, and downloading a printable copy. Each fetch method builds an
 * anonymous DataReceiverDelegate around a DocumentsDataStore. DataReceiverTask runs that delegate
 * on AsyncTask's thread pool and reports to the caller's listener. Each send method wraps one
 * store call in a DataSenderDelegate, which DataSenderTask runs. Print and sign options are read
 * from the "Settings" shared preferences on every call, so a changed preference applies to the
 * next call. Every method returns at once, and results arrive only through the listener or, for
 * printing, the PDF viewer.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Cars;
import com.draviria.mobile.Entities.Teachers;
import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.DocumentsDataStore;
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
 * Holds only static methods and no fields, so separate calls share nothing except the preferences
 * and the application's HTTP object.
 */
public class AccountingDataHelperV2 {

	/**
	 * Runs the process of retrieving documents for the given filter values from remote and if necessary backs up the result.
	 * In case of errors delegates to the UI.
	 */
	public static void getIncomeList(DataReceiverListener<List<DocumentDTO>> listener, final Activity context, final Date documentsDateFrom, final Date documentsDateTo,
			final Teachers teacher, final Cars car) {
		// Mode 0 is Context.MODE_PRIVATE. When the keys were never saved, print_mode defaults to
		// off and sign_pdf defaults to on.
		final SharedPreferences preferences = context.getSharedPreferences("Settings", 0);
		final boolean printMode = preferences.getBoolean("print_mode", false);
		final boolean signPdf = preferences.getBoolean("sign_pdf", true);

		DataReceiverDelegate<List<DocumentDTO>> delegate = new DataReceiverDelegate<List<DocumentDTO>>() {
			// The store is a field of the delegate, so the fetch methods and the freshness checks
			// below all use this one instance. The last-response flags they read are the ones the
			// preceding fetch left on it.
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public List<DocumentDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				// A null teacher or car sends a null id instead of throwing; the two-filter
				// overload below relies on this to ask without teacher or car filters.
				return store.findIncomeList(documentsDateFrom, documentsDateTo, (teacher == null ? null : teacher.getId()), (car == null ? null : car.getId()));
			}

			@Override
			public List<DocumentDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalIncomeList(documentsDateFrom, documentsDateTo, (teacher == null ? null : teacher.getId()), (car == null ? null : car.getId()));
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				// Returns null for a fresh response and otherwise the date the store holds for its
				// last response, so a non-null date marks data that did not come fresh from the
				// server.
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};

		DataReceiverTask<List<DocumentDTO>> task = new DataReceiverTask<List<DocumentDTO>>(delegate, listener, context);
		// executeOnExecutor with the thread pool lets several lists load in parallel instead of
		// queueing behind other AsyncTasks. The argument array is empty.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/**
	 * Runs the process of retrieving documents for the given filter values from remote and if necessary backs up the result.
	 * In case of errors delegates to the UI.
	 */
	public static void getIncomeList(DataReceiverListener<List<DocumentDTO>> listener, final Activity activity, final Date documentsDateFrom, final Date documentsDateTo) {
		// Passes null for both filters, so no teacher or car id is added to the query.
		getIncomeList(listener, activity, documentsDateFrom, documentsDateTo, null, null);
	}

	/**
	 * Runs the process of retrieving open invoices for the given filter values from remote and if necessary backs up the result.
	 * In case of errors delegates to the UI.
	 */
	public static void getOpenInvoicesList(DataReceiverListener<List<DocumentDTO>> listener, final Activity context, final Date documentsDateFrom, final Date documentsDateTo) {
		DataReceiverDelegate<List<DocumentDTO>> delegate = new DataReceiverDelegate<List<DocumentDTO>>() {
			// Unlike the other fetchers, these preferences are read in the delegate's field
			// initializers. They still run once, on the calling thread, when the delegate is
			// created.
			SharedPreferences settings = context.getSharedPreferences("Settings", 0);
			final boolean printMode = settings.getBoolean("print_mode", false);
			final boolean signPdf = settings.getBoolean("sign_pdf", true);
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public List<DocumentDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				return store.findOpenInvoicesList(documentsDateFrom, documentsDateTo);
			}

			@Override
			public List<DocumentDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalOpenInvoicesList(documentsDateFrom, documentsDateTo);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};

		DataReceiverTask<List<DocumentDTO>> task = new DataReceiverTask<List<DocumentDTO>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/**
	 * Sends a request to create the given document on the server.
	 * In case of errors delegates to the UI.
	 */
	public static void createDocument(DataSenderListener listener, final Activity context, final DocumentDTO document, final Integer invoiceId, final boolean isAllowedToSign) {
		final SharedPreferences preferences = context.getSharedPreferences("Settings", 0);
		final boolean printMode = preferences.getBoolean("print_mode", false);
		// Signing needs both the preference and the caller's permission. For example, sign_pdf
		// true with isAllowedToSign false gives false, so the store is built with signing off.
		final boolean signPdf = preferences.getBoolean("sign_pdf", true) && isAllowedToSign; // get preference and verify is allowed
		DataSenderDelegate delegate = new DataSenderDelegate() {
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// The third argument is always true here. invoiceId is passed through unchanged
				// and may be null.
				return store.create(document, invoiceId, true);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		// Plain execute runs on AsyncTask's default serial executor, so sends run one after
		// another rather than in parallel like the fetches.
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/** Sends a cancel request for the given document to the server */
	public static void cancelIncome(DataSenderListener listener, final Activity context, final DocumentDTO income, final boolean isIncome) {
		final SharedPreferences preferences = context.getSharedPreferences("Settings", 0);
		final boolean printMode = preferences.getBoolean("print_mode", false);
		final boolean signPdf = preferences.getBoolean("sign_pdf", true);
		DataSenderDelegate delegate = new DataSenderDelegate() {
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public String sendRequest() throws ConnectException, DataStoreException, Exception {
				// isIncome is forwarded unchanged, so the store decides how an income cancel
				// differs from any other document.
				return store.cancelDocument(income, isIncome);
			}
		};
		DataSenderTask<String> task = new DataSenderTask<String>();
		task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
	}

	/**
	 * Runs the process of retrieving all open invoices for the given client from remote and if necessary backs up the result.
	 * In case of errors delegates to the UI.
	 */
	public static void getClientsOpenInvoices(DataReceiverListener<List<DocumentDTO>> listener, final Activity context, final Integer clientId) {
		final SharedPreferences preferences = context.getSharedPreferences("Settings", 0);
		final boolean printMode = preferences.getBoolean("print_mode", false);
		final boolean signPdf = preferences.getBoolean("sign_pdf", true);
		DataReceiverDelegate<List<DocumentDTO>> delegate = new DataReceiverDelegate<List<DocumentDTO>>() {
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public List<DocumentDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				return store.findClientOpenInvoiceList(clientId);
			}

			@Override
			public List<DocumentDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalClientOpenInvoiceList(clientId);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};

		DataReceiverTask<List<DocumentDTO>> task = new DataReceiverTask<List<DocumentDTO>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/**
	 * Runs the process of retrieving all payments of the given student from remote and if necessary backs up the result.
	 * In case of errors delegates to the UI.
	 */
	public static void getStudentPayments(DataReceiverListener<List<DocumentDTO>> listener, final Activity context, final Integer studentId) {
		final SharedPreferences preferences = context.getSharedPreferences("Settings", 0);
		final boolean printMode = preferences.getBoolean("print_mode", false);
		final boolean signPdf = preferences.getBoolean("sign_pdf", true);
		DataReceiverDelegate<List<DocumentDTO>> delegate = new DataReceiverDelegate<List<DocumentDTO>>() {
			DocumentsDataStore store = new DocumentsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context, signPdf, printMode);

			@Override
			public List<DocumentDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
				return store.findStudentPaymentsList(studentId);
			}

			@Override
			public List<DocumentDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
				return store.getLocalStudentPaymentsList(studentId);
			}

			@Override
			public Date doGetDataLastUpdateDate() {
				if (store.isLastResponseFresh())
					return null;
				return store.getLastResponseUpdateDate();
			}

			@Override
			public boolean doIsResponseCached() {
				return store.isLastResponseCached();
			}
		};

		DataReceiverTask<List<DocumentDTO>> task = new DataReceiverTask<List<DocumentDTO>>(delegate, listener, context);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DataReceiverTask.DataReceiverArgs[0]);
	}

	/** Prints the income as an unsigned PDF */
	public static void printIncome(Context ctx, DocumentDTO dto) {
		// With signDoc false and forcePdf true, signPdf and printMode both compute to false
		// whatever the preferences hold. This overload therefore always requests an unsigned
		// Invoice.pdf for an income.
		printIncome(ctx, dto, false, true, true);
	}

	/** Downloads the document from the server and then opens it with the PDF viewer */
	public static void printIncome(final Context ctx, final DocumentDTO doc, final boolean signDoc, final boolean isIncome, final boolean forcePdf) {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			// Written in doInBackground and read in onPostExecute, since AsyncTask makes the
			// background write visible on the UI thread. It stays null if an exception occurs
			// before it is assigned.
			String filename;

			@Override
			protected void onPreExecute() {
				// Runs on the UI thread before doInBackground, so the progress dialog is showing
				// before any network work starts.
				DialogHelper.ShowProgress(ctx, ctx.getString(R.string.dialogProgressTitle), ctx.getString(R.string.reportsProgressMessage));
			}

			@Override
			protected void onPostExecute(String result) {
				// result is "OK" on success or an error text otherwise, and launchPdfViewer
				// receives it either way. The dialog is hidden only after the viewer call returns.
				ReportsHelper.launchPdfViewer(ctx, result, filename);
				DialogHelper.HideProgress();
			}

			@Override
			protected String doInBackground(Void... arg) {
				try {
					SharedPreferences preferences = ctx.getSharedPreferences("Settings", 0);
					// Printer mode needs the preference on and forcePdf off. For example, the
					// preference true with forcePdf true gives false, so the PDF file name is
					// chosen.
					Boolean printMode = preferences.getBoolean("print_mode", false) && !forcePdf; // printer mode only when PDF is not forced
					// Here sign_pdf defaults to false when unset, while the other methods default
					// it to true.
					Boolean signPdf = preferences.getBoolean("sign_pdf", false) && signDoc; // get pref and verify 'signDoc'
					if (printMode)
						filename = "Invoice.png";
					else
						filename = "Invoice.pdf";
					// Booleans concatenate as true or false text. For id 15 with signing off,
					// printer mode off and an income, the query ends with
					// sign=false&printerMode=false&income=true.
					String fileURL = "documents/print?id=" + doc.getDocumentId() + "&type=" + doc.getDocumentType() + "&sign=" + signPdf + "&printerMode=" + printMode + "&income="
							+ isIncome;
					DocumentsDataStore store = new DocumentsDataStore(((AdiApp) ctx.getApplicationContext()).getHttp(), ctx, signPdf, printMode);
					store.GetPDF(fileURL, filename);
				} catch (ConnectException e) {
					// A connection failure maps to a localized message. Other failures return the
					// exception's own message, which onPostExecute passes on as the result.
					return ctx.getString(R.string.datestoreInternetError);
				} catch (DataStoreException e) {
					return e.getMessage();
				} catch (Exception e) {
					return e.getMessage();
				}
				return "OK";
			}
		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
