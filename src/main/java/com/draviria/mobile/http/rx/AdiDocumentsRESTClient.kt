/*
 * Wraps the Retrofit DocumentService in calls that screens can subscribe to directly. Each method
 * converts its arguments, with dates going through Utils.DateToRest and document types usually
 * through toString(). It then calls the matching service endpoint and chains applySchedulers plus
 * a loading helper. Lookups return Observable and use showLoading. Calls that create, cancel or
 * report documents return Single and use showBlockingLoading. Every response is wrapped in a
 * Retrofit Result, so HTTP and network failures arrive as a Result whose response() or error() the
 * caller must inspect, not as onError.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.ITAClientDecision
import com.draviria.mobile.Entities.dto.PaymentDTO
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.DocumentService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable
import io.reactivex.Single

import java.util.Date

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

class AdiDocumentsRESTClient(private val context: Context) {
    /**
     * Built once in init from the Retrofit instance that UserSession.getInstance(context) returns,
     * and never reassigned, so every call in this client goes through that same service proxy.
     */
    private val documentService: DocumentService

    init {
        val retrofit = UserSession.getInstance(context).retrofit
        documentService = retrofit.create(DocumentService::class.java)
    }

    /**
     * The type is sent as its toString() text, so the enum's string form is what reaches the
     * endpoint.
     */
    fun findDocument(documentId: Int, type: DocumentDTO.DocumentType): Observable<Result<DocumentDTO>> {
        return documentService.findDocument(documentId, type.toString()).applySchedulers().showLoading(context)
    }

    /**
     * carId and teacherId default to null and filter to false; all three are forwarded unchanged,
     * so any narrowing of the range is left to the service.
     */
    fun findIncomeRange(from: Date, to: Date, carId: Int? = null, teacherId: Int? = null, filter: Boolean = false): Observable<Result<List<DocumentDTO>>> {
        return documentService.findIncomeRange(Utils.DateToRest(from), Utils.DateToRest(to), carId, teacherId, filter).applySchedulers().showLoading(context)
    }

    fun findManualIncomeRange(from: Date, to: Date, filter: Boolean = false): Observable<Result<List<DocumentDTO>>> {
        return documentService.findManualIncomeRange(Utils.DateToRest(from), Utils.DateToRest(to), filter).applySchedulers().showLoading(context)
    }

    fun findInvoiceRange(from: Date, to: Date): Observable<Result<List<DocumentDTO>>> {
        return documentService.findInvoiceRange(Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)
    }

    /**
     * limit defaults to -1 and offset to 0; both are forwarded as they are, so the paging rules
     * belong to the service.
     */
    fun findOpenInvoiceRange(from: Date, to: Date, searchTerm: String? = null, clientID: Int? = null, limit: Int = -1, offset: Int = 0): Observable<Result<List<DocumentDTO>>> {
        return documentService.findOpenInvoiceRange(Utils.DateToRest(from), Utils.DateToRest(to), searchTerm, clientID, limit, offset).applySchedulers().showLoading(context)
    }

    fun findReceiptsRange(from: Date, to: Date): Observable<Result<List<DocumentDTO>>> {
        return documentService.findReceiptsRange(Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)
    }

    fun findInvoiceReceiptsRange(from: Date, to: Date): Observable<Result<List<DocumentDTO>>> {
        return documentService.findInvoiceReceiptsRange(Utils.DateToRest(from), Utils.DateToRest(to)).applySchedulers().showLoading(context)
    }

    fun findStudentPayments(studentId: Int): Observable<Result<List<DocumentDTO>>> {
        return documentService.findStudentPayments(studentId).applySchedulers().showLoading(context)
    }

    fun findStudentPaymentsExtended(studentId: Int): Observable<Result<List<DocumentDTO>>> {
        return documentService.findStudentPaymentsExtended(studentId).applySchedulers().showLoading(context)
    }

    /**
     * Sends the whole DTO, not just its id, with sign true and locale "he" by default; the raw
     * ResponseBody is handed back for the caller to read.
     */
    fun cancelDocument(document: DocumentDTO,
                       sign: Boolean = true,
                       locale: String = "he",
                       printerMode: Boolean = false,
                       isIncome: Boolean = false,
                       notes: String? = null): Single<Result<ResponseBody>> {
        return documentService.cancelDocument(document, sign, locale, printerMode, isIncome, notes)
                .applySchedulers()
                .showBlockingLoading(context)
    }

    /**
     * Identifies the document by id plus the type's toString() text, and uses showLoading rather
     * than the blocking variant even though it returns a Single.
     */
    fun printDocument(id: Int,
                      type: DocumentDTO.DocumentType,
                      isIncome: Boolean = false,
                      printerMode: Boolean = false,
                      sign: Boolean = true,
                      locale: String = "he"): Single<Result<ResponseBody>> {
        return documentService.printDocument(id, type.toString(), isIncome, printerMode, sign, locale)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Posts the whole list in one request; an empty list is sent as it is, with no check here.
     */
    fun createInvoicesForOpenPayments(openPayments: List<PaymentDTO>): Single<Result<ResponseBody>> {
        return documentService.createInvoicesForOpenPayments(openPayments)
                .applySchedulers()
                .showBlockingLoading(context)
    }

    /**
     * All eight arguments are forwarded in this order; invoiceId defaults to null, showAddress and
     * sign to true, locale to "he" and the other flags to false.
     */
    fun createDocument(document: DocumentDTO,
                       invoiceId: String? = null,
                       showAddress: Boolean = true,
                       manualIncomeDate: Boolean = false,
                       noVat:Boolean = false,
                       printerMode: Boolean = false,
                       sign: Boolean = true,
                       locale: String = "he"): Single<Result<ResponseBody>> {
        return documentService.createDocument(document, invoiceId, showAddress, manualIncomeDate, noVat, printerMode, sign, locale)
                .applySchedulers()
                .showBlockingLoading(context)
    }

    /**
     * Calls the same findOpenInvoiceRange endpoint as the method of that name above, with
     * identical defaults and argument order, so a change to one should be mirrored in the other.
     */
    fun findClientOpenInvoices(from: Date, to: Date,
                               searchString: String? = null,
                               clientId: Int? = null,
                               limit: Int = -1, offset: Int = 0): Observable<Result<List<DocumentDTO>>> {
        return documentService.findOpenInvoiceRange(Utils.DateToRest(from), Utils.DateToRest(to), searchString, clientId, limit, offset)
                .applySchedulers()
                .showLoading(context)
    }

    /**
     * Unlike findDocument and printDocument, the type enum itself is passed to the service, so how
     * it is serialized depends on the service declaration.
     */
    fun informClientDecisionOnDeniedInvoice(documentType: DocumentDTO.DocumentType, documentId: Int, decision: ITAClientDecision): Single<Result<ResponseBody>>{
        return documentService.informClientDecisionOnDeniedInvoice(documentType, documentId, decision)
                .applySchedulers()
                .showBlockingLoading(context)
    }

    /**
     * Returns Result<Void>, so the outcome can only be read from the wrapped response status or
     * error; the code is forwarded unchanged.
     */
    fun authorizeWithIsraeliTaxesAPI(code: String): Single<Result<Void>>{
        return documentService.authorizeWithIsraeliTaxesAPI(code)
                .applySchedulers()
                .showBlockingLoading(context)
    }
}
