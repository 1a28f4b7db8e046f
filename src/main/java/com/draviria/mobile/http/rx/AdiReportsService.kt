/*
 * Retrofit endpoints for an expenses-by-category report and document printing, each returning the
 * raw ResponseBody inside a Result, so transport and HTTP failures arrive as values rather than
 * through onError.
 */
package com.draviria.mobile.http.rx

import com.draviria.mobile.Entities.dto.DocumentDTO

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Query

interface AdiReportsService {
    @GET("adi/api/reports/expensesByCategory")
    fun getIncomeByCategoryReport(@Query("from") from: String,
                                  @Query("to") to: String,
                                  @Query("categoryId") categoryId: Int?,
                                  @Query("carId") carId: Int?): Observable<Result<ResponseBody>>

    /**
     * income defaults to false, sign to true and printerMode to false for Kotlin callers; the
     * document type enum is sent as its string form.
     */
    @GET("adi/api/documents/print")
    fun printDocument(@Query("id") documentId: Int,
                      @Query("type") documentType: DocumentDTO.DocumentType,
                      @Query("income") isIncome: Boolean = false,
                      @Query("sign") sign: Boolean = true,
                      @Query("printerMode") printerMode: Boolean = false): Observable<Result<ResponseBody>>

}
