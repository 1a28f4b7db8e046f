/*
 * Declares the Retrofit GET endpoints for the server's reports and printable documents. Each
 * method's path resolves against the Retrofit base URL, and its arguments become query keys or
 * path segments. Every method returns an Observable of Result<ResponseBody>, so the body reaches
 * the caller raw and unparsed. A non-2xx reply arrives as a Result holding the Response, and an
 * I/O failure as a Result holding the error, so neither one ends the stream with onError. Nullable
 * query arguments are left out of the URL when null; non-null ones are always sent.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.DocumentDTO

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The interface keeps no state, so its methods can be called in any order and each builds an
 * independent request.
 */
interface ReportsService {

    /**
     * Dates go out exactly as the caller formats them. Nothing here checks the format or that from
     * comes before to, and most methods below take the same from/to pair.
     */
    @GET("adi/api/reports/invoices")
    fun getInvoicesReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/receipts")
    fun getReceiptsReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/invoiceReceipts")
    fun getInvoiceReceiptsReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    /**
     * All four arguments are non-null Strings, so every key is always in the query. Unlike the
     * nullable ids elsewhere, no filter here can be dropped by passing null.
     */
    @GET("adi/api/reports/tests")
    fun getTestsReport(@Query("from") fromDate: String, @Query("to") to: String, @Query("teacher") teacherName: String,
                       @Query("car") carNumber: String): Observable<Result<ResponseBody>>

    /**
     * The two name filters have defaults, so a Kotlin caller can ask for this report by date range
     * alone. Kotlin fills in the defaults before Retrofit receives the arguments.
     */
    @GET("adi/api/reports/activity")
    fun getActivityReport(@Query("from") fromDate: String, @Query("to") toDate: String,
                          @Query("CAR_NAME") carName: String = "",
                          @Query("TEACHER_NAME") teacherName: String = "") : Observable<Result<ResponseBody>>

    /**
     * Each nullable id is dropped when null. For example, passing only carId = 7 sends from, to,
     * carId=7, licenseTypes and customerName, with no categoryId, teacherId or studentId keys.
     */
    @GET("adi/api/reports/expensesByCategory")
    fun getIncomeByCategoryReport(@Query("from") fromDate: String, @Query("to") toDate: String, @Query("categoryId") categoryId: Int?,
                                  @Query("carId") carId: Int?, @Query("teacherId") teacherId: Int?, @Query("studentId") studentId: Int?,
                                  @Query("licenseTypes") licenseTypes : String, @Query("customerName") CUSTOMER_NAME : String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/payments")
    fun getPaymentsReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/maam")
    fun getVATReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/balance")
    fun getBalanceReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/expenditure")
    fun getExpendituresReport(@Query("from") fromDate: String, @Query("to") toDate: String, @Query("suppliername") supplierName: String?,
                              @Query("carId") carId: Int?, @Query("supplierId") supplierId: Int?): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/categoryIncomeExpenditure")
    fun getCategoryIncomeExpenditureReport(@Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/inactive")
    fun getInactiveStudentsReport(@Query("maxAgeDays") maxAgeDays: Int): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/{id}")
    fun getStudentCardReport(@Path("id") studentId: Int): Observable<Result<ResponseBody>>

    /**
     * closed and active are always sent. teacherId, carId, licenseTypeId and regFeePayed appear
     * only when non-null.
     */
    @GET("adi/api/reports/students")
    fun getStudentsReport(@Query("closed") closed: Boolean, @Query("active") active: Boolean, @Query("teacherId") teacherId: Int?,
                          @Query("carId") carId: Int?, @Query("licenseTypeId") licenseTypeId: Int?,
                          @Query("regFeePayed") regFeePayed: Boolean?): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/owingreport")
    fun getStudentsOwingReport(@Query("maxDebt") maxDebt: Int, @Query("showZero") showZeroDebt: Boolean,
                               @Query("teacherId") teacherId: Int?, @Query("carId") carId: Int?): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/{id}/contract")
    fun getStudentContractReport(@Path("id") studentId: Int): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/{id}/goals")
    fun getStudentGoalsReport(@Path("id") studentId: Int): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/students/readyfortest")
    fun getStudentsReadyForTestReport(): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/testers")
    fun getTestersReport(): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/cars/kilometers")
    fun getKilometersReport(@Query("from") fromDate: String, @Query("to") toDate: String) : Observable<Result<ResponseBody>>

    @GET("adi/api/reports/teacherScheduleReport")
    fun getTeacherScheduleReport(@Query("from") fromDate: String, @Query("teacherId") teacherId: Int?): Observable<Result<ResponseBody>>

    @GET("adi/api/reports/IncomeReport")
    fun getIncomeReport(@Query("from") fromDate: String, @Query("to") toDate: String, @Query("teacherId") teacherId: Int?) : Observable<Result<ResponseBody>>

    @GET("adi/api/reports/carIncome")
    fun getCarIncomeReport(@Query("from") fromDate: String, @Query("to") toDate: String) : Observable<Result<ResponseBody>>

    /**
     * testId is nullable in the signature, but Retrofit rejects a null path value, so callers must
     * pass an actual id.
     */
    @GET("adi/api/reports/internalExamResult/{testId}")
    fun getInternalExamResultReport(@Path("testId") testId: Int?) : Observable<Result<ResponseBody>>

    @GET("adi/api/reports/internaltests")
    fun getInternalTestsReport(@Query("from") fromDate: String, @Query("to") toDate: String, @Query("teacherId") teacherId: Int?,
                               @Query("studentId") studentId: Int?, @Query("externalStudentId") externalStudentId: Int?, @Query("testerName") testerName: String,
                               @Query("lessonTypeId") lessonTypeId: Int?) : Observable<Result<ResponseBody>>

    /**
     * This method and the next use the dao.lessons root instead of adi/api, but resolve against
     * the same base URL.
     */
    @GET("dao.lessons/reports/lessons")
    fun getLessonsReport(@Query("from") fromStr: String, @Query("to") toStr: String,
                         @Query("canceled") canceled: Boolean?, @Query("notcompleteonly") notCompleteOnly: Boolean?,
                         @Query("studentId") studentId: Int?, @Query("teacherId") teacherId: Int?,
                         @Query("carId") carId: Int?, @Query("includeTests") includeTests: Boolean?) : Observable<Result<ResponseBody>>

    @GET("dao.lessons/reports/futureLessons")
    fun getFutureLessonsReport(@Query("teacherId") teacherId: Int?) : Observable<Result<ResponseBody>>

    /**
     * Retrofit's string conversion turns the enum into the type value. When a Kotlin caller leaves
     * the flags out, they default to income=false, sign=true and printerMode=false.
     */
    @GET("adi/api/documents/print")
    fun printDocument(@Query("id") idSet: Int, @Query("type") documentType: DocumentDTO.DocumentType, @Query("income") income: Boolean = false,
                      @Query("sign") sign: Boolean = true, @Query("printerMode") printerMode: Boolean = false) : Observable<Result<ResponseBody>>

    /**
     * The three optional flags are nullable with defaults. Passing null on purpose removes that
     * key from the query instead of sending the default.
     */
    @GET("adi/api/reports/InvoiceReceipt")
    fun printInvoiceReceipts(@Query("dbId") idSet : String, @Query("id") UserIdSet: String, @Query("showAddress") showAddress: Boolean? = true,
                             @Query("mini") mini: Boolean? = false, @Query("forceOriginal") forceOriginal: Boolean? = false) : Observable<Result<ResponseBody>>

    /**
     * idSet goes into the path unencoded-by-caller, so Retrofit percent-encodes any slash in it
     * rather than splitting it into extra path segments. printInvoices follows the same shape.
     */
    @GET("adi/api/reports/receipts/{idSet}")
    fun printReceipts(@Path("idSet") idSet: String, @Query("isDbId") isDbId: Boolean? = true) : Observable<Result<ResponseBody>>

    @GET("adi/api/reports/invoices/{idSet}")
    fun printInvoices(@Path("idSet") idSet: String, @Query("isDbId") isDbId: Boolean? = true) : Observable<Result<ResponseBody>>
}
