/*
 * Calls the dao.events endpoints, which sit outside the adi/api prefix, to list events in a date
 * range and to fetch, create, edit and delete single events. Edits and removals send editAll and
 * removeAll as false unless the caller passes true.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.EventDTO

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

interface EventsService {
    /**
     * The range uses two path segments while getEvent uses one, so the two GET routes stay
     * distinct. A null carId or teacherId is omitted, and paging defaults to offset 0 and limit
     * -1.
     */
    @GET("dao.events/{from}/{to}")
    fun getEvents(
            @Path("from") fromDate: String,
            @Path("to") toDate: String,
            @Query("carId") carId: Int? = null,
            @Query("teacherId") teacherId: Int? = null,
            @Query("offset") offset: Int = 0,
            @Query("limit") limit: Int = -1
    ): Observable<Result<List<EventDTO>>>

    @GET("dao.events/{id}")
    fun getEvent(@Path("id") eventId: Int): Observable<Result<EventDTO>>

    @POST("dao.events")
    fun createEvent(@Body event: EventDTO): Single<Result<Void>>

    @PUT("dao.events")
    fun editEvent(
            @Body event: EventDTO,
            @Query("editAll") editAllOccurrences: Boolean = false
    ): Single<Result<Void>>

    @DELETE("dao.events/{id}")
    fun removeEvent(
            @Path("id") eventId: Int,
            @Query("removeAll") removeAllOccurrences: Boolean = false
    ): Single<Result<Void>>
}
