/*
 * Maps the document endpoints: creating, cancelling, looking up and printing documents, date-range
 * queries per document kind, a student's payment history and invoicing of open payments. It also
 * holds two calls under the separate mh/api prefix. Creation, cancellation, printing and
 * open-payment invoicing return a raw ResponseBody rather than a parsed DTO, so the caller reads
 * and closes it. Boolean and locale options have Kotlin defaults, which are filled in for Kotlin
 * callers and then sent as explicit query values.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.ITAClientDecision
import com.draviria.mobile.Entities.dto.PaymentDTO

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DocumentService {

    /**
     * A null invoiceId leaves that parameter out of the URL; every other option is always sent. A
     * bare call sends showAddress=true, manualIncomeDate=false, noVat=false, printerMode=false,
     * sign=true and locale=he.
     */
    @POST("adi/api/documents")
    fun createDocument(
            @Body document: DocumentDTO,
            @Query("invoiceId") invoiceId: String? = null,
            @Query("showAddress") includeAddress: Boolean = true,
            @Query("manualIncomeDate") manualIncomeDate: Boolean = false,
            @Query("noVat") forceHideVat: Boolean = false,
            @Query("printerMode") isPrintMode: Boolean = false,
            @Query("sign") isSign: Boolean = true,
            @Query("locale") locale: String = "he"
    ): Single<Result<ResponseBody>>

    /**
     * Cancellation is a PUT of the full document to the same path that creation POSTs to. A null
     * notes omits the parameter, while the default empty string is still sent.
     */
    @PUT("adi/api/documents")
    fun cancelDocument(
            @Body document: DocumentDTO,
            @Query("sign") isSign: Boolean = true,
            @Query("locale") locale: String = "he",
            @Query("printerMode") isPrintMode: Boolean = false,
            @Query("income") isIncome: Boolean = false,
            @Query("notes") notes: String? = ""
    ): Single<Result<ResponseBody>>

    @GET("adi/api/documents/{id}")
    fun findDocument(
            @Path("id") documentId: Int,
            @Query("type") type: String
    ): Observable<Result<DocumentDTO>>

    /**
     * The query name filter carries ignoreManualDocuments here and onlyUnreported in
     * findManualIncomeRange, so its meaning depends on the endpoint. A null carId or teacherId is
     * omitted.
     */
    @GET("adi/api/documents/income")
    fun findIncomeRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String,
            @Query("carId") carId: Int? = null,
            @Query("teacherId") teacherId: Int? = null,
            @Query("filter") ignoreManualDocuments: Boolean = false
    ): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/income/manual")
    fun findManualIncomeRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String,
            @Query("filter") onlyUnreported: Boolean = false
    ): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/receipts")
    fun findReceiptsRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String
    ): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/invoices")
    fun findInvoiceRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String
    ): Observable<Result<List<DocumentDTO>>>

    /**
     * searchTerm and clientId have no defaults, so callers must pass them, using null to leave
     * them out. limit and offset page the results and default to -1 and 0.
     */
    @GET("adi/api/documents/invoices/open")
    fun findOpenInvoiceRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String,
            @Query("search") searchTerm: String?,
            @Query("clientID") clientId: Int?,
            @Query("limit") limit: Int = -1,
            @Query("offset") offset: Int = 0
    ): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/invoiceReceipts")
    fun findInvoiceReceiptsRange(
            @Query("from") fromDate: String,
            @Query("to") toDate: String
    ): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/students/{id}/payments")
    fun findStudentPayments(@Path("id") studentId: Int): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/extendedDocuments/{id}")
    fun findStudentPaymentsExtended(
            @Path("id") studentId: Int
    ): Observable<Result<List<DocumentDTO>>>

    /**
     * The annotation sits on the List type so that Retrofit sees a concrete List<PaymentDTO>
     * instead of a wildcard.
     */
    @POST("adi/api/payments/open")
    fun createInvoicesForOpenPayments(
            @Body payments: @JvmSuppressWildcards List<PaymentDTO>
    ): Single<Result<ResponseBody>>


    @GET("adi/api/documents/print")
    fun printDocument(
            @Query("id") id: Int,
            @Query("type") type: String,
            @Query("income") isIncomeDoc: Boolean = false,
            @Query("printerMode") isPrintMode: Boolean = false,
            @Query("sign") isSign: Boolean = true,
            @Query("locale") locale: String = "he"
    ): Single<Result<ResponseBody>>


    /**
     * The code travels in the query string of a POST with no body, and the outcome is read only
     * from the Result response status.
     */
    @POST("mh/api/invoices/authorize")
    fun authorizeWithIsraeliTaxesAPI(@Query("authorizationCode") code: String): Single<Result<Void>>

    /**
     * Both enums are turned into strings, by the converter's string conversion or by toString,
     * before being placed in the path and query.
     */
    @PUT("mh/api/invoices/decision/{type}/{id}")
    fun informClientDecisionOnDeniedInvoice(
            @Path("type") documentType: DocumentDTO.DocumentType,
            @Path("id") id: Int,
            @Query("decision") decision: ITAClientDecision
    ): Single<Result<ResponseBody>>
}
