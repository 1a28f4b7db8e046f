/*
 * Builds report requests through ReportsService, and every method returns the raw ResponseBody
 * wrapped in a Result, with no parsing or caching here. Date arguments are converted by
 * Utils.DateToRest before being sent, and each call passes through applySchedulers and
 * showLoading. Three methods take their own context parameter, which shadows the class property
 * and is the one used for the loading indicator. The rest use the context given to the
 * constructor.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.helpers.Utils
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showLoading
import com.draviria.mobile.http.rx.services.ReportsService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable

import java.util.Date

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

class AdiReportsRESTClient(val context: Context) {
    private val reportsService = UserSession.getInstance(context)
        .retrofit.create(ReportsService::class.java)
    /**
     * The boolean flags default to true, true and false and are forwarded unchanged with the id
     * and type; the context parameter, not the property, drives the loading indicator.
     */
    fun printDocument(
        context: Context,
        doucmentId: Int,
        documentType: DocumentDTO.DocumentType,
        isIncome: Boolean = true,
        sign: Boolean = true,
        printerMode: Boolean = false
    ): Observable<Result<ResponseBody>> =
        reportsService.printDocument(doucmentId, documentType, isIncome, sign, printerMode).applySchedulers()
            .showLoading(context)

    fun getInternalExamResultReport(context: Context, testID: Int): Observable<Result<ResponseBody>> = reportsService.getInternalExamResultReport(testID)
        .applySchedulers().showLoading(context)

    /**
     * Both date bounds go through Utils.DateToRest, and the car and teacher names are sent as
     * given, defaulting to empty strings when the caller omits them.
     */
    fun getActivityReport(context: Context, from: Date, to: Date, carName: String = "", teacherName: String = ""): Observable<Result<ResponseBody>> =
        reportsService.getActivityReport(Utils.DateToRest(from), Utils.DateToRest(to), carName, teacherName)
        .applySchedulers()
        .showLoading(context)

    /**
     * A null teacherId is forwarded as null, since this client supplies no default teacher.
     */
    fun getIncomeReport(from: Date, to: Date, teacherId: Int? = null): Observable<Result<ResponseBody>> =
        reportsService.getIncomeReport(Utils.DateToRest(from), Utils.DateToRest(to), teacherId).applySchedulers().showLoading(context)

    /**
     * The third service argument is always passed as null, so callers of this method can filter
     * only by date range, car and supplier.
     */
    fun getExpendituresReport(from: Date, to: Date, carId: Int? = null, supplierId: Int? = null): Observable<Result<ResponseBody>> =
        reportsService.getExpendituresReport(Utils.DateToRest(from), Utils.DateToRest(to),
            null, carId, supplierId).applySchedulers().showLoading(context)

    fun getStudentCardReport(studentId: Int): Observable<Result<ResponseBody>> =
        reportsService.getStudentCardReport(studentId).applySchedulers().showLoading(context)

    fun getStudentContractReport(studentId: Int): Observable<Result<ResponseBody>> =
        reportsService.getStudentContractReport(studentId).applySchedulers().showLoading(context)

    fun getStudentGoalsReport(studentId: Int): Observable<Result<ResponseBody>> =
        reportsService.getStudentGoalsReport(studentId).applySchedulers().showLoading(context)

    /**
     * Every nullable filter is forwarded as-is, in the order the service expects; nothing is
     * defaulted or validated here.
     */
    fun getLessonsReport(from: Date, to: Date, canceled: Boolean?, notCompleteOnly: Boolean?,
                         studentId: Int?, teacherId: Int?, carId: Int?, includeTests: Boolean?):
        Observable<Result<ResponseBody>> = reportsService.getLessonsReport(Utils.DateToRest(from),
        Utils.DateToRest(to), canceled, notCompleteOnly, studentId, teacherId, carId, includeTests)
        .applySchedulers().showLoading(context)

    /**
     * Unlike the other filters, testerName is non-null and must be supplied by the caller.
     */
    fun getInternalTestsReport(from: Date, to: Date, teacherId: Int?, studentId: Int?, externalStudentId: Int?,
                               testerName: String, lessonTypeId: Int?):
        Observable<Result<ResponseBody>> = reportsService.getInternalTestsReport(
        Utils.DateToRest(from), Utils.DateToRest(to), teacherId, studentId, externalStudentId, testerName, lessonTypeId)
        .applySchedulers().showLoading(context)

    /**
     * Only a start date is converted and sent; this report takes no end bound.
     */
    fun getTeacherScheduleReport(from: Date, teacherId: Int?):
            Observable<Result<ResponseBody>> = reportsService.getTeacherScheduleReport(Utils.DateToRest(from), teacherId)
        .applySchedulers().showLoading(context)

    fun getBalanceReport(from: Date, to: Date): Observable<Result<ResponseBody>> =
        reportsService.getBalanceReport(Utils.DateToRest(from), Utils.DateToRest(to))
            .applySchedulers().showLoading(context)

    fun getPaymentsReport(from: Date, to: Date): Observable<Result<ResponseBody>> =
            reportsService.getPaymentsReport(Utils.DateToRest(from), Utils.DateToRest(to))
                    .applySchedulers().showLoading(context)
}
