/*
 * Declares the Retrofit endpoints for driving tests. Create, edit, swap and delete return
 * Single<Result<Void>>, where only the status matters, while reads return Observable<Result<...>>
 * of TestDTO or Testers. Result wraps both HTTP responses and transport failures, so callers check
 * it instead of relying on onError.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.TestDTO
import com.draviria.mobile.Entities.dto.Testers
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

interface TestsService {
    @PUT("adi/api/tests")
    fun editTest(@Body test: TestDTO): Single<Result<Void>>

    @POST("adi/api/tests")
    fun createTest(@Body test: TestDTO): Single<Result<Void>>

    /**
     * Both flags default to false, so Kotlin callers that omit them still send canceled=false and
     * freeOnly=false in the query.
     */
    @GET("adi/api/tests/{from}/{to}")
    fun getTestsRange(
        @Path("from") from: String,
        @Path("to") to: String,
        @Query(value = "canceled") canceled: Boolean = false,
        @Query(value = "freeOnly") freeOnly: Boolean = false): Observable<Result<List<TestDTO>>>

    @PUT("adi/api/tests/swap")
    fun swapTests(
        @Query(value = "sourceId") sourceTestId: Int,
        @Query(value = "destId") targetTestId: Int): Single<Result<Void>>

    @DELETE("adi/api/tests/{id}")
    fun removeTest(
        @Path("id") testId: Int
    ): Single<Result<Void>>

    @GET("adi/api/tests/{id}")
    fun getTest(@Path("id") testId: Int): Observable<Result<TestDTO>>

    @GET("adi/api/tests/lessonId/{id}")
    fun getTestByLessonId(@Path("id") lessonId: Int): Observable<Result<TestDTO>>

    @GET("adi/api/tests/testers")
    fun findTesters(): Observable<Result<List<Testers>>>
}
