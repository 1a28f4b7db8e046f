/*
 * Covers expenditure records: a date-range listing, fetching one by id, and creating, editing and
 * deleting them. Create and edit can send an optional VAT percent alongside the body.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.ExpenditureDTO

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ExpenditureService {
    /**
     * Two path segments keep this route apart from getExpenditure's single id segment.
     */
    @GET("adi/api/expenditure/{from}/{to}")
    fun findRange(
            @Path("from") fromDate: String,
            @Path("to") toDate: String
    ): Observable<Result<List<ExpenditureDTO>>>

    /**
     * Unlike findRange, this read is a Single, so it delivers one Result and completes.
     */
    @GET("adi/api/expenditure/{id}")
    fun getExpenditure(@Path("id") expenditureId: Int): Single<Result<ExpenditureDTO>>

    /**
     * A null vatPercent leaves the vat parameter out of the URL.
     */
    @POST("adi/api/expenditure")
    fun createExpenditure(
            @Body expenditure: ExpenditureDTO,
            @Query("vat") vatPercent: Float? = null
    ): Single<Result<Void>>

    @PUT("adi/api/expenditure")
    fun editExpenditure(
            @Body expenditure: ExpenditureDTO,
            @Query("vat") vatPercent: Float? = null
    ): Single<Result<Void>>

    @DELETE("adi/api/expenditure/{id}")
    fun deleteExpenditure(@Path("id") expenditureId: Int): Single<Result<Void>>
}
