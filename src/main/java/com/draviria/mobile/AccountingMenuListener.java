/*
 * Builds context menus for accounting rows (documents, payments, expenditures) and carries out the
 * chosen action. Each create*ContextMenu call stores its row in one of three context fields and
 * clears the other two. onMenuItemSelected later reads those fields, so the create call for a row
 * must come before its item is handled. Server actions go through the three REST clients and
 * return a Single<Boolean>. Dialogs are wrapped into Singles, so confirmation, notes, the request
 * and the PDF display run as one chain.
 */
package com.draviria.mobile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.MenuItem;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.ExpenditureDTO;
import com.draviria.mobile.Entities.dto.MessagingMethod;
import com.draviria.mobile.Entities.dto.PaymentDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.FileSharingHelper;
import com.draviria.mobile.helpers.ReportsHelper;
import com.draviria.mobile.http.rx.AdiDocumentsRESTClient;
import com.draviria.mobile.http.rx.AdiExpenditureRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.screens.expendituresScreen;

import io.reactivex.Single;

import java.util.Calendar;
import java.util.Collections;

public class AccountingMenuListener
{
    private static final int    INV = 1;
    private static final int    REC = 2;

    private static final int    INV_REC = 0;

    /**
     * Request codes for startActivityForResult, letting the host activity's result handling tell
     * the receipt screen from the expenditure screen.
     */
    public static final int     REQ_INVOICE = 1005;
    public static final int     REQ_EXPENDITURE = 1006;

    /**
     * Only read when working out isCredit in onMenuItemSelected.
     */
    private final boolean                   mIsIncome;
    private final Activity                  mContext;
    private final AdiStudentsRESTClient     mStudentsService;
    private final AdiDocumentsRESTClient    mDocumentsService;
    private final AdiExpenditureRESTClient  mExpenditureService;

    /**
     * Row the current menu was built for; at most one of these three is non-null after any
     * create*ContextMenu call.
     */
    private DocumentDTO     mContextDocument;
    private PaymentDTO      mContextPayment;
    private ExpenditureDTO  mContextExpenditure;

    public AccountingMenuListener(Activity activity, boolean isIncome)
    {
        mContext = activity;
        mIsIncome = isIncome;
        // All three clients are bound to the hosting activity passed in here.
        mDocumentsService = new AdiDocumentsRESTClient(mContext);
        mExpenditureService = new AdiExpenditureRESTClient(mContext);
        mStudentsService = new AdiStudentsRESTClient(mContext);
    }

    public void createDocumentContextMenu(ContextMenu menu, DocumentDTO document)
    {
        // Keep the document, will be used in the proceeding handling
        mContextDocument = document;
        // Clearing the other rows stops a stale payment or expenditure from being acted on by this
        // menu.
        mContextExpenditure = null;
        mContextPayment = null;

        mContext.getMenuInflater().inflate(R.menu.balance_context_menu, menu);
        menu.setHeaderTitle(R.string.generalContextTitle);

        // The expenditure items share this menu resource and are dropped for documents.
        menu.removeItem(R.id.context_balance_edit_expenditure);
        menu.removeItem(R.id.context_balance_delete_expenditure);
        // Manual invoices and receipts are not offered for printing.
        if (!isPrintable(mContextDocument))
        {
            menu.removeItem(R.id.context_balance_print);
        }
        // A receipt can be issued only from an INVOICE that has no receipt id yet, so an invoice
        // already linked to a receipt loses this item.
        if (mContextDocument.getDocumentType() != DocumentDTO.DocumentType.INVOICE ||
            mContextDocument.getReceiptId() != null)
        {
            menu.removeItem(R.id.context_balance_receipt);
        }
        // Credit documents and any document with a negative sum after tax cannot be cancelled from
        // here; for example a sum of -50 hides the delete item.
        if (mContextDocument.getDocumentType() == DocumentDTO.DocumentType.CREDIT_INVOICE ||
            mContextDocument.getDocumentType() == DocumentDTO.DocumentType.CREDIT_RECEIPT ||
            mContextDocument.getSumAfterTax() < 0)
        {
            menu.removeItem(R.id.context_balance_delete);
        }
    }

    public boolean createPaymentContextMenu(ContextMenu menu, PaymentDTO payment)
    {
        // Keep the payment, will be used in the proceeding handling
        mContextPayment = payment;
        mContextDocument = null;
        mContextExpenditure = null;

        // The menu appears only for a payment not yet invoiced, whose repayment or validity date
        // is set and not later than now, and whose payment method id equals 2. Otherwise nothing
        // is inflated, and false tells the caller that no menu was built.
        if (mContextPayment.getInvoiceId() != null ||
            mContextPayment.getRepaymentOrValidityDate() == null ||
            mContextPayment.getRepaymentOrValidityDate().after(Calendar.getInstance().getTime()) ||
            !mContextPayment.getPaymentMethodId().equals(2))
        {
            return false;
        }

        mContext.getMenuInflater().inflate(R.menu.balance_payment_context_menu, menu);
        return true;
    }

    public void createExpenditureContextMenu(ContextMenu menu, ExpenditureDTO expenditure)
    {
        // Keep the expenditure, will be used in the proceeding handling
        mContextExpenditure = expenditure;
        mContextDocument = null;
        mContextPayment = null;

        mContext.getMenuInflater().inflate(R.menu.balance_context_menu, menu);
        menu.setHeaderTitle(R.string.generalContextTitle);

        // Document-only actions are dropped, leaving the expenditure edit and delete items from
        // the shared resource.
        menu.removeItem(R.id.context_balance_delete);
        menu.removeItem(R.id.context_balance_print);
        menu.removeItem(R.id.context_balance_receipt);
    }

    public Single<Boolean> onMenuItemSelected(MenuItem item)
    {
        // isCredit is true only for a document row in an income listener whose type is neither
        // INVOICE nor CREDIT_INVOICE. For example a RECEIPT gives true and an INVOICE gives false,
        // and any payment or expenditure row gives false.
        boolean isCredit = mContextDocument != null && mIsIncome && mContextDocument.getDocumentType() != DocumentDTO.DocumentType.INVOICE && mContextDocument.getDocumentType() != DocumentDTO.DocumentType.CREDIT_INVOICE;
        switch (item.getItemId()) {
            case R.id.context_balance_invoice_for_payment:
                // The payment is wrapped in a one-element list. The returned PDF is shown only
                // when the call succeeded with a response, but the chain emits true either way.
                return mDocumentsService.createInvoicesForOpenPayments(Collections.singletonList(mContextPayment))
                        .doOnSuccess(res -> {
                            if (!res.isError() && res.response() != null && res.response().isSuccessful()) {
                                ReportsHelper.launchPdfViewer(mContext, res.response().body().byteStream());
                            }
                        })
                        .map(res -> true);
            case R.id.context_balance_delete:
                // Cancelling a document needs a confirmation, then a notes prompt in
                // deleteDocumentAsync; declining emits false without sending any request.
                return showDialogAsync(mContext.getString(R.string.balanceContextCancel), mContext.getString(R.string.balanceCancelMessage))
                        .flatMap(confirmed -> {
                            if (confirmed) {
                                return deleteDocumentAsync(mContextDocument, isCredit);
                            } else {
                                return Single.just(false);
                            }
                        });
            case R.id.context_balance_print:
                // The printed PDF is saved to a file and opened in a viewer; this item always
                // emits false.
                return mDocumentsService.printDocument(mContextDocument.getDocumentId(), mContextDocument.getDocumentType(), isCredit, false, true, "he")
                        .doOnSuccess(res -> {
                            Uri writePdfResponseToFile = ReportsHelper.writePdfResponseToFile(mContext, res.response().body().byteStream(), null);
                            ReportsHelper.launchPdfViewer(mContext, writePdfResponseToFile);
                        })
                        .map(res -> false);
            case R.id.context_balance_receipt:
                // Opens the invoice screen in receipt mode, prefilled from the document, with the
                // document id linking the receipt to its invoice; the result arrives under
                // REQ_INVOICE.
                Intent reqIntent = new Intent(mContext, invoiceScreen.class);
                reqIntent.putExtra("type", DocumentDTO.DocumentType.RECEIPT.ordinal());
                reqIntent.putExtra("studentName", mContextDocument.getCustomerName());
                reqIntent.putExtra("studentId", mContextDocument.getClientId());
                reqIntent.putExtra("invoice", mContextDocument.getDocumentId());
                mContext.startActivityForResult(reqIntent, REQ_INVOICE);
                return Single.just(true);
            case R.id.context_balance_delete_expenditure:
                return showDialogAsync(mContext.getString(R.string.balanceContextCancelExpenditure),
                        mContext.getString(R.string.balanceCancelExpenditureMessage))
                        .flatMap(confirmed -> {
                            if (confirmed) {
                                // The server response itself is ignored; a completed delete maps
                                // to true.
                                return mExpenditureService.deleteExpenditure(mContextExpenditure)
                                        .map(r -> true);
                            } else {
                                return Single.just(false);
                            }
                        });
            case R.id.context_balance_edit_expenditure:
                // Only the expenditure id is passed; the screen reports back under
                // REQ_EXPENDITURE.
                Intent reqIntent2 = new Intent(mContext, expendituresScreen.class);
                reqIntent2.putExtra("expenditure", mContextExpenditure.getExpenditureId());
                mContext.startActivityForResult(reqIntent2, REQ_EXPENDITURE);
                return Single.just(false);
            case R.id.context_balance_send:
                // Guards against this item being chosen when the menu was built for a payment or
                // expenditure.
                if (mContextDocument == null) {
                    return Single.just(false);
                }

                // The print response and the student record are paired with Pair::new, and take(1)
                // keeps at most one item so that Single.fromObservable receives a single value.
                return Single.fromObservable(mDocumentsService.printDocument(mContextDocument.getDocumentId(), mContextDocument.getDocumentType(), isCredit, false, true, "he")
                        .toObservable()
                        .flatMap(res -> mStudentsService.getStudent(mContextDocument.getClientId(), false), Pair::new)
                        .take(1)
                        .doOnEach(res -> {
                            // doOnEach also receives the completion and error notifications, which
                            // carry no value.
                            if (res.isOnNext()) {
                                Uri writePdfResponseToFile2 = ReportsHelper.writePdfResponseToFile(mContext, res.getValue().first.response().body().byteStream(), null);
                                StudentDTO student = res.getValue().second.response().body();

                                // The PDF is saved even when the student has neither email nor
                                // phone number, but it is shared only when at least one of them is
                                // set.
                                if (student.getEmail() != null || student.getCellNum() != null) {
                                    FileSharingHelper.sendPdfTo(mContext, student.getEmail(), student.getCellNum(), writePdfResponseToFile2, MessagingMethod.DEFAULT);
                                }
                            }
                        })
                        .map(res -> false));
            default:
                return Single.just(false);
        }
    }

    private Single<Boolean> showDialogAsync(String title, String msg)
    {
        // Emits true only when the positive button is pressed; any other button emits false.
        return Single.create(emitter -> DialogHelper.ShowQuestion(mContext, (dialog, which) -> {
            emitter.onSuccess(which == DialogInterface.BUTTON_POSITIVE);
        }, title, msg));
    }

    /**
     * Used only to decide whether the print item stays in the document menu.
     */
    private boolean isPrintable(DocumentDTO document)
    {
        return document.getDocumentType() != DocumentDTO.DocumentType.MANUAL_INVOICE &&
               document.getDocumentType() != DocumentDTO.DocumentType.MANUAL_RECEIPT;
    }

    /**
     * Also callable from outside this class. The notes prompt comes first and its text is sent
     * with the cancel request; the PDF returned for the cancellation is then saved and opened
     * before true is emitted.
     */
    public Single<Boolean> deleteDocumentAsync(DocumentDTO selectedDocument, boolean isCredit)
    {
        return DialogHelper.ShowNotesPromptAsync(mContext, mContext.getString(R.string.enterInvoiceNotes), "")
                .flatMap(notes -> {
                    return mDocumentsService.cancelDocument(selectedDocument, true, "he", false, isCredit, notes)
                            .doOnSuccess(res -> {
                                Uri writePdfResponseToFile = ReportsHelper.writePdfResponseToFile(mContext, res.response().body().byteStream(), null);
                                ReportsHelper.launchPdfViewer(mContext, writePdfResponseToFile);
                            })
                            .map(res -> true);
                });
    }
}
