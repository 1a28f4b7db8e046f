/*
 * Declares the Retrofit endpoints for lessons, schedules, events and student discounts, each
 * turned by Retrofit into an HTTP call against the base URL of whatever Retrofit instance creates
 * the service. Every method wraps its reply in Result, so a network failure and a non-2xx reply
 * both arrive as a Result rather than as a stream error. The caller must unwrap it, for example
 * with ResultHandler.handleData.
 */
package com.draviria.mobile.http.rx

import com.draviria.mobile.Entities.dto.EventDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.LessonResponseDTO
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

interface LessonsService {

    /**
     * Both ids travel as query parameters on a PUT with no body, e.g. sourceId=3&destId=7.
     */
    @PUT("adi/api/lessons/swap")
    fun swapLessons(
            @Query("sourceId") sourcId: Int,
            @Query("destId") destId: Int
    ): Single<Result<LessonResponseDTO>>

    //region ------------------------------------------ individual lessons api ---------------------------------------
    @GET("adi/api/lessons/{id}")
    fun getLesson(
            @Path("id") lessonId: Int
    ): Single<Result<LessonDTO>>

    /**
     * Both dates are path segments inserted as given, so the caller must format them as the server
     * expects; Retrofit URL-encodes path values, so a slash inside a date would not split the
     * path.
     */
    @GET("adi/api/students/{id}/lessons/{from}/{to}")
    fun getStudentLessons(@Path("id") studentId: Int,
                          @Path("from") fromDate: String,
                          @Path("to") toDate: String): Observable<Result<List<LessonDTO>>>

    /**
     * Sends the lesson as the body and describes the change through query flags; a null prevCarId
     * is left out of the URL, and lessonWeight is 1 when the caller omits it.
     */
    @PUT("adi/api/lessons/update")
    fun calculateLesson(
            @Body lesson: LessonDTO,
            @Query("changeType") changeType: String,
            @Query("fixedCar") fixedCar: Boolean,
            @Query("fixedTeacher") fixedTeacher: Boolean,
            @Query("prevCarId") prevCarId: Int? = null,
            @Query("lessonWeight") lessonWeight: Float = 1f
    ): Single<Result<LessonDTO>>
    //endregion

    //region ------------------------------------------ lessons api ---------------------------------------
    @GET("adi/api/lessons/{from}/{to}")
    fun getLessons(
            @Path("from") from: String,
            @Path("to") to: String,
            @Query("teacherId") teacherId: Int?,
            @Query("carId") carId: Int?
    ): Observable<Result<List<LessonDTO>>>

    /**
     * Unlike the other routes, this path starts with dao.events instead of adi/api, so it resolves
     * to a different location under the same base URL; a null teacherId or carId is dropped from
     * the query string.
     */
    @GET("dao.events/{from}/{to}")
    fun getEvents(
            @Path("from") from: String,
            @Path("to") to: String,
            @Query("teacherId") teacherId: Int?,
            @Query("carId") carId: Int?
    ): Observable<Result<List<EventDTO>>>

    @GET("adi/api/lessons/teacherschedule")
    fun getTeacherSchedule(
            @Query("day") day: String,
            @Query("teacherId") teacherId: Int,
            @Query("includeEvents") includeEvents: Boolean
    ): Observable<Result<List<LessonDTO>>>

    /**
     * repeats is 1 unless given, while the two internalExamStudent parameters have no defaults, so
     * every caller passes them, null when unused, and nulls are omitted from the URL.
     */
    @POST("adi/api/lessons")
    fun createLesson(
            @Body lesson: LessonDTO,
            @Query("repeats") repeats: Int = 1,
            @Query("internalExamStudentId") studentId: Int?,
            @Query("internalExamStudentName") studentName: String?
    ): Single<Result<LessonResponseDTO>>

    @PUT("adi/api/lessons")
    fun editLesson(
            @Body lesson: LessonDTO,
            @Query("internalExamStudentId") studentId: Int? = null,
            @Query("internalExamStudentName") studentName: String? = null
    ): Single<Result<LessonResponseDTO>>

    /**
     * Sends withCharge=false unless the caller asks for true.
     */
    @DELETE("adi/api/lessons/{id}")
    fun cancelLesson(
            @Path("id") lessonId: Int,
            @Query("withCharge") withCharge: Boolean = false
    ): Single<Result<LessonResponseDTO>>

    /**
     * The path id here is a student id, not a lesson id, even though the route sits under lessons.
     */
    @POST("adi/api/lessons/discount/{id}")
    fun createDiscount(
            @Path("id") studentId: Int,
            @Query("discountSum") discountSum: Float,
            @Query("notes") notes: String?
    ): Single<Result<LessonResponseDTO>>

    //endregion lessons api


}
