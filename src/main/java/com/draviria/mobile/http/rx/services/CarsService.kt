/*
 * Declares the Retrofit endpoints for cars, their kilometer entries and car treatments, as paths
 * relative to the base URL set on the Retrofit instance. Reads return Observables and writes
 * return Singles. Each call wraps its payload in Result, so HTTP and network failures arrive as
 * values to inspect rather than through onError.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.CarDTO
import com.draviria.mobile.Entities.dto.CarTreatmentDTO
import com.draviria.mobile.Entities.dto.KilometerDTO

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

interface CarsService {
    /**
     * Kotlin callers that omit the argument send active=true; the filter is only turned off by
     * passing false explicitly.
     */
    @GET("adi/api/cars")
    fun getCars(@Query("active") activeOnly: Boolean = true): Observable<Result<List<CarDTO>>>

    @GET("adi/api/cars/{id}")
    fun getCar(@Path("id") carID: Int): Observable<Result<CarDTO>>

    @PUT("adi/api/cars")
    fun editCar(@Body car: CarDTO): Single<Result<Void>>

    @POST("adi/api/cars")
    fun createCar(@Body car: CarDTO): Single<Result<Void>>

    @DELETE("adi/api/cars/{id}")
    fun deleteCar(@Path("id") carID: Int): Single<Result<Void>>

    /**
     * Path order matters: fromId is the first segment and toId the second, so swapping the
     * arguments reverses the migration.
     */
    @PUT("adi/api/cars/migrate/{fromId}/{toId}")
    fun migrateActiveStudents(
            @Path("fromId") fromID: Int,
            @Path("toId") toID: Int
    ): Single<Result<Void>>

    /**
     * The from and to strings are placed in the query unchanged; nothing here checks their format.
     */
    @GET("adi/api/cars/{id}/kilometers")
    fun getCarKilometers(
            @Path("id") carID: Int,
            @Query("from") fromDate: String,
            @Query("to") toDate: String
    ): Observable<Result<List<KilometerDTO>>>

    @POST("adi/api/cars/{id}/kilometers")
    fun createKilometerEntry(
            @Path("id") carID: Int,
            @Body km: KilometerDTO
    ): Single<Result<Void>>


    // Car Treatments.

    @GET("adi/api/cars/{id}/treatments")
    fun getCarTreatments(
            @Path("id") carId: Int
    ): Observable<Result<List<CarTreatmentDTO>>>

    /**
     * Treatments are created, edited and removed under cartreatments by their own id, not under
     * the per-car path used for listing them.
     */
    @POST("adi/api/cartreatments")
    fun createCarTreatment(
            @Body treatment: CarTreatmentDTO
    ): Single<Result<Void>>

    @DELETE("adi/api/cartreatments/{id}")
    fun removeCarTreatment(
            @Path("id") treatmentId: Int
    ): Single<Result<Void>>

    @PUT("adi/api/cartreatments")
    fun editCarTreatment(
            @Body treatment: CarTreatmentDTO
    ): Single<Result<Void>>
}
