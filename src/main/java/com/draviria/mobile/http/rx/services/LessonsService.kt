/*
 * Holds the lesson endpoints. They fetch lessons and events by range, by student or by teacher
 * day, recalculate a lesson on the server, and create, edit, complete, cancel, swap and discount
 * lessons. Most write calls return a LessonResponseDTO typed as nullable, so callers must handle a
 * missing body. Several nullable query arguments have no defaults, so Kotlin callers must pass
 * them explicitly, and a null drops that parameter from the URL.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.EventDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.LessonResponseDTO
import com.draviria.mobile.Entities.dto.NLPRequestDTO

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

    @GET("adi/api/lessons/test/{id}")
    fun getTestLesson(@Path("id") testId: Int): Observable<Result<LessonDTO?>>

    @GET("adi/api/lessons/{id}")
    fun getLesson(@Path("id") lessonId: Int): Single<Result<LessonDTO?>>

    @GET("adi/api/lessons/{from}/{to}")
    fun getLessons(
            @Path("from") fromDate: String,
            @Path("to") toDate: String,
            @Query("teacherId") teacherId: Int?,
            @Query("carId") carId: Int?
    ): Observable<Result<List<LessonDTO>>>

    /**
     * Uses the same route as EventsService.getEvents, but sends no offset or limit and requires
     * teacherId and carId to be passed, even when null.
     */
    @GET("dao.events/{from}/{to}")
    fun getEvents(
            @Path("from") fromDate: String,
            @Path("to") toDate: String,
            @Query("teacherId") teacherId: Int?,
            @Query("carId") carId: Int?
    ): Observable<Result<List<EventDTO>>>

    @GET("adi/api/students/{id}/lessons/{from}/{to}")
    fun getStudentLessons(
            @Path("id") studentId: Int,
            @Path("from") fromDate: String,
            @Path("to") toDate: String
    ): Observable<Result<List<LessonDTO>>>

    @GET("adi/api/lessons/teacherschedule")
    fun getTeacherSchedule(
            @Query("day") date: String,
            @Query("teacherId") teacherId: Int,
            @Query("includeEvents") includeEvents: Boolean
    ): Observable<Result<List<LessonDTO>>>

    /**
     * The lesson is PUT together with the context of the change: changeType, whether the car and
     * teacher are fixed, the previous car if any, and a weight that defaults to 1f. A null
     * prevCarId is omitted.
     */
    @PUT("adi/api/lessons/update")
    fun calculateLesson(
            @Body lesson: LessonDTO,
            @Query("changeType") changeType: String,
            @Query("fixedCar") isCarLocked: Boolean,
            @Query("fixedTeacher") isTeacherLocked: Boolean,
            @Query("prevCarId") prevCarId: Int? = null,
            @Query("lessonWeight") lessonWeight: Float = 1f
    ): Single<Result<LessonDTO?>>

    @PUT("adi/api/lessons/{id}/complete")
    fun completeLesson(@Path("id") lessonId: Int): Single<Result<Void?>>

    /**
     * repeats defaults to 1. The two internal-exam parameters have no default and are omitted when
     * null.
     */
    @POST("adi/api/lessons")
    fun createLesson(
            @Body lesson: LessonDTO,
            @Query("repeats") repeats: Int = 1,
            @Query("internalExamStudentId") internalExamStudentID: Int?,
            @Query("internalExamStudentName") internalExamStudentName: String?
    ): Single<Result<LessonResponseDTO?>>

    @PUT("adi/api/lessons")
    fun editLesson(
            @Body lesson: LessonDTO,
            @Query("internalExamStudentId") internalExamStudentID: Int? = null,
            @Query("internalExamStudentName") internalExamStudentName: String? = null
    ): Single<Result<LessonResponseDTO?>>

    /**
     * Cancellation is a DELETE that still carries a required note, plus a withCharge flag that is
     * false unless set.
     */
    @DELETE("adi/api/lessons/{id}")
    fun cancelLesson(
            @Path("id") lessonId: Int,
            @Query("note") cancellationReason: String,
            @Query("withCharge") isCharge: Boolean = false
    ): Single<Result<LessonResponseDTO?>>

    /**
     * sourceId and destId are filled from sourcId and destId in that order, so swapping the
     * arguments swaps the roles.
     */
    @PUT("adi/api/lessons/swap")
    fun swapLessons(
            @Query("sourceId") sourcId: Int,
            @Query("destId") destId: Int
    ): Single<Result<LessonResponseDTO?>>

    /**
     * The student id goes in the path; discountSum and notes are both required query values.
     */
    @POST("adi/api/lessons/discount/{id}")
    fun createDiscount(
            @Path("id") studentId: Int,
            @Query("discountSum") discountSum: Float,
            @Query("notes") notes: String
    ): Single<Result<LessonResponseDTO?>>

    @POST("adi/api/nlp/dmv")
    fun parseDMVMessage(@Body nlpRequestDTO: NLPRequestDTO): Single<Result<LessonResponseDTO?>>
}
