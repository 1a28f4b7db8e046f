/*
 * Classifies documents and formats them for display: which types are payment documents, the
 * localized label of each type, and whether an invoice, a receipt or a single payment is still
 * open. The receipt check walks its payments through isPaymentOpen, so both apply the same
 * document conditions.
 */
package com.draviria.mobile.entity_utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.draviria.mobile.Entities.dto.DocumentDTO;
import com.draviria.mobile.Entities.dto.PaymentDTO;
import com.draviria.mobile.R;

import java.text.NumberFormat;

public class DocumentUtils {
    public static boolean isPaymentDoc(DocumentDTO.DocumentType documentType) {
        switch (documentType) {
            case RECEIPT:
            case INVOICE_RECEIPT:
            case CREDIT_RECEIPT:
            case MANUAL_RECEIPT:
            case MANUAL_INVOICE_RECEIPT:
                return true;
            default:
                return false;
        }
    }

    public static String formatAsCurrency(Context ctx, double value) {
        // Uses the default locale's grouping and decimal marks with at most two decimals. Under a
        // comma-grouping locale, 1234.567 prints as 1,234.57, after the generalNis string and a
        // space.
        NumberFormat f = NumberFormat.getNumberInstance();
        f.setMaximumFractionDigits(2);

        return ctx.getResources().getString(R.string.generalNis) + " " + f.format(value);
    }

    @NonNull
    public static String documentTypeToString(DocumentDTO.DocumentType docType, Context context) {

        switch (docType) {
            case RECEIPT:
                return context.getResources().getString(R.string.receipt);
            // The three manual types share one label, and any type without a case returns an empty
            // string.
            case MANUAL_RECEIPT:
            case MANUAL_INVOICE_RECEIPT:
            case MANUAL_INVOICE:
                return context.getResources().getString(R.string.manualDocument);
            case INVOICE_RECEIPT:
                return context.getResources().getString(R.string.invoiceReceipt);
            case CREDIT_RECEIPT:
                return context.getResources().getString(R.string.creditReceipt);
            case CREDIT_INVOICE:
                return context.getResources().getString(R.string.creditInvoice);
            case INVOICE:
                return context.getResources().getString(R.string.invoice);
            default:
                return "";
        }
    }

    /**
     * Open means an uncredited plain invoice with no related receipts; a null receipt list counts
     * as none.
     */
    public static boolean isOpenInvoice(DocumentDTO docDto) {
        return docDto.getDocumentType() == DocumentDTO.DocumentType.INVOICE &&
                !docDto.getIsCredited() &&
                (docDto.getRelatedReceipts() == null || docDto.getRelatedReceipts().isEmpty());
    }

    public static boolean isOpenReceipt(DocumentDTO docDto) {
        boolean hasOpenPayment = false;

        // Payments are iterated before the type is checked, so getPayments must be non-null even
        // for non-receipt documents. The loop stops at the first open payment.
        for (PaymentDTO paymentDto : docDto.getPayments()) {
            if (isPaymentOpen(paymentDto, docDto)) {
                hasOpenPayment = true;
                break;
            }
        }

        boolean hasRelatedInvoices = docDto.getRelatedInvoices() != null && !docDto.getRelatedInvoices().isEmpty();

        // An uncredited receipt is open if any payment is open or if it has no related invoices. A
        // receipt linked to one invoice with no open payment is therefore closed.
        return docDto.getDocumentType() == DocumentDTO.DocumentType.RECEIPT &&
                !docDto.getIsCredited() &&
                (hasOpenPayment || !hasRelatedInvoices);
    }

    public static boolean isPaymentOpen(PaymentDTO paymentDto, DocumentDTO docDto) {
        return docDto.getDocumentType() == DocumentDTO.DocumentType.RECEIPT &&
                !docDto.getIsCredited() &&
                paymentDto.getPaymentMethodId().equals(2) &&
                paymentDto.getInvoiceId() == null &&
                paymentDto.getPaymentSum() > 0.0;
    }
}
