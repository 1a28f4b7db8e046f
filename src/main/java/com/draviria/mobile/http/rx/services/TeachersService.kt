/*
 * Fetches, lists, creates, edits and deletes teachers through Retrofit, and reads a teacher's
 * starting balance up to a date. Responses are wrapped in Result, so failures arrive as values
 * rather than errors.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.TeacherBalanceDTO
import com.draviria.mobile.Entities.dto.TeacherDTO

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

interface TeachersService {

    @GET("adi/api/teachers/{id}")
    fun getTeacher(@Path("id") id : Int): Observable<Result<TeacherDTO>>

    @GET("adi/api/teachers")
    fun getTeachers(@Query("active") active: Boolean = true): Observable<Result<List<TeacherDTO>>>

    /**
     * The cut-off date is a path segment, so the caller's string is placed in the URL after
     * Retrofit's path encoding.
     */
    @GET("adi/api/teachers/{id}/startbalance/{to}")
    fun getTeacherStartBalance(@Path("id") id: Int, @Path("to") toDate: String): Observable<Result<TeacherBalanceDTO>>

    /**
     * salaried is sent as the salary key only when non-null. Its null default leaves the key out,
     * and editTeacher below behaves the same way.
     */
    @POST("adi/api/teachers")
    fun createTeacher(@Body teacher : TeacherDTO, @Query("salary") salaried: Boolean? = null): Single<Result<Void>>

    @PUT("adi/api/teachers")
    fun editTeacher(@Body teacher : TeacherDTO, @Query("salary") salaried: Boolean? = null): Single<Result<Void>>

    @DELETE("adi/api/teachers/{id}")
    fun deleteTeacher(@Path("id") teacherId: Int): Single<Result<Void>>
}
