/*
 * Retrofit calls to read, create and edit one expenditure, each returning a Single Result.
 */
package com.draviria.mobile.http.rx

import com.draviria.mobile.Entities.dto.ExpenditureDTO

import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ExpenditureService {
    @GET("adi/api/expenditure/{id}")
    fun getExpenditure(@Path("id") expenditureId: Int): Single<Result<ExpenditureDTO>>

    @POST("adi/api/expenditure")
    fun createExpenditure(
            @Body expenditure: ExpenditureDTO,
            @Query("vat") vatPercent: Float? = null): Single<Result<Void>>

    @PUT("adi/api/expenditure")
    fun editExpenditure(
            @Body expenditure: ExpenditureDTO,
            @Query("vat") vatPercent: Float? = null): Single<Result<Void>>
}
