/*
 * Lists, creates, edits and deletes suppliers through Retrofit. Reads return an Observable and
 * writes a Single, with each wrapped in Result.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.SupplierDTO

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

interface SuppliersService {

    /**
     * Every level of the return type is declared nullable, so Kotlin callers must null-check the
     * list and each supplier. active defaults to true.
     */
    @GET("adi/api/suppliers")
    fun getSuppliers(@Query("active") active: Boolean = true): Observable<Result<MutableList<SupplierDTO?>?>?>

    @DELETE("adi/api/suppliers/{id}")
    fun deleteSupplier(@Path("id") supplierId: Int): Single<Result<Void?>>

    @POST("adi/api/suppliers")
    fun creteSupplier(@Body supplier: SupplierDTO): Single<Result<Void?>>

    @PUT("adi/api/suppliers")
    fun editSupplier(@Body supplier: SupplierDTO): Single<Result<Void?>>
}
