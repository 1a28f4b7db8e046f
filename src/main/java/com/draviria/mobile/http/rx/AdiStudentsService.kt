/*
 * Declares the Retrofit HTTP API for students: listing and search, per-student lessons, tests,
 * payments, invoices and pickup places, card state changes, contracts, signature links, teaching
 * goals and the wait list. Reads mostly return Observable and writes return Single. Where the type
 * is wrapped in Result, HTTP and network failures come back as a value to inspect, while
 * getStudentLessons and getStudentPickupPlaces, which are not wrapped, signal failures through
 * onError. Null @Query arguments are left out of the URL.
 */
package com.draviria.mobile.http.rx

import com.draviria.mobile.Entities.dto.ContractDTO
import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.PaymentDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.Entities.dto.StudentGoalDTO
import com.draviria.mobile.Entities.dto.StudentPickupPlacesDTO
import com.draviria.mobile.Entities.dto.StudentRegistrationDTO
import com.draviria.mobile.Entities.dto.TestDTO

import io.reactivex.Observable
import io.reactivex.Single

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface AdiStudentsService {
    /**
     * Every filter is optional and left out when null; when Kotlin callers omit them, offset
     * defaults to 0, limit to -1, orderByAscending to true and withFinanceInfo to false.
     */
    @GET("adi/api/students")
    fun getStudents(
            @Query("active") active: Boolean?,
            @Query("closed") closed: Boolean?,
            @Query("isExternalTeacher") externalTeachers: Boolean?,
            @Query("teacherId") teacherId: Int?,
            @Query("carId") carId: Int?,
            @Query("licenseTypeId") licenseTypeId: Int?,
            @Query("query") query: String?,
            @Query("withFinanceInfo") withFinanceInfo: Boolean = false,
            @Query("orderBy") orderByProperty: String?,
            @Query("orderByAscending") orderByAscending: Boolean = true,
            @Query("offset") offset: Int = 0,
            @Query("limit") limit: Int = -1): Observable<Result<List<StudentDTO>>>

    @GET("adi/api/students/readyForTestStudents")
    fun getReadyForTestStudents(@Query("teacherId") teacherId: Int?, @Query("carId") carId: Int?,
                                @Query("licenseTypeId") licenseTypeId: Int?, @Query("query") query: String?): Observable<Result<List<StudentDTO>>>

    /**
     * Both dates are path segments, so they cannot be null, and a failed call reaches onError
     * rather than a Result.
     */
    @GET("adi/api/students/{id}/lessons/{from}/{to}")
    fun getStudentLessons(@Path("id") id: Int,
                          @Path("from") fromDate: String,
                          @Path("to") toDate: String): Observable<List<LessonDTO>>

    @GET("adi/api/students/{id}/tests")
    fun getStudentTests(@Path("id") id: Int, @Query("from") fromDate: String?, @Query("to") toDate: String?): Observable<Result<List<TestDTO>>>

    @GET("adi/api/students/{id}/payments")
    fun getStudentPayments(@Path("id") id: Int, @Query("from") fromDate: String?, @Query("to") toDate: String?): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/documents/invoices/open")
    fun getStudentOpenInvoices(@Query("clientID") id: Int, @Query("from") fromDate: String?, @Query("to") toDate: String?): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/students/{id}/pickupplaces")
    fun getStudentPickupPlaces(@Path("id") id: Int, @Query("limit") limit: Int): Observable<StudentPickupPlacesDTO>

    /**
     * Fetches a single student by id; finance info is included only when withFinanceInfo is passed
     * as true.
     */
    @GET("adi/api/students/{id}")
    fun getStudent(@Path("id") id: Int, @Query("withFinanceInfo") withFinanceInfo: Boolean = false): Observable<Result<StudentDTO>>

    @GET("adi/api/students/users")
    fun getStudentUsers(): Observable<Result<List<StudentDTO>>>

    /**
     * Result<Void> carries only the response status; registrationFee is dropped from the query
     * when null.
     */
    @POST("adi/api/students")
    fun createStudent(@Body student: StudentDTO,
                      @Query("registrationFee") registrationFee: Float?): Single<Result<Void>>

    /**
     * The two changeLessonPrice dates bound a range passed as query strings; each null argument is
     * dropped from the URL.
     */
    @PUT("adi/api/students")
    fun editStudent(@Body student: StudentDTO,
                    @Query("registrationFee") registrationFee: Float?,
                    @Query("testOrdered") testOrdered: Boolean?,
                    @Query("changeLessonPriceFromDate") changeLessonPriceFromDate: String?,
                    @Query("changeLessonPriceToDate") changeLessonPriceToDate: String?): Single<Result<Void>>

    /**
     * closeCard and activateCard are opposite PUTs on the same student id, and neither sends a
     * body.
     */
    @PUT("adi/api/students/{id}/closeCard")
    fun closeStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @PUT("adi/api/students/{id}/activateCard")
    fun activateStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @PUT("adi/api/students/{id}/completeAllLessons")
    fun completeAllStudentLessons(@Path("id") id: Int): Single<Result<Void>>

    @DELETE("adi/api/students/{id}")
    fun removeStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @GET("adi/api/payments/lastPayment")
    fun getStudentLastPayment(@Query("clientId") clientId: Int, @Query("paymentMethodId") paymentMethodId: Int): Observable<Result<PaymentDTO>>

    @GET("adi/api/students/search")
    fun findStudents(@Query("displayId") id: Int?, @Query("name") name: String?, @Query("phoneNum") phoneNum: String?): Observable<Result<List<StudentDTO>>>

    @GET("adi/api/contracts/{id}")
    fun getContract(@Path("id") id: Int): Observable<Result<ContractDTO>>

    @POST("signature/api/secure/adiSignatureLink/{studentId}/{schoolId}/{entity}")
    fun createSignatureLink(@Path("studentId") studentId: Int?,
                            @Path("schoolId") schoolId: Int?,
                            @Path("entity") entity: String): Single<Result<Void>>

    @GET("adi/api/students/{id}/registration")
    fun getStudentRegistrationInfo(@Path("id") id: Int): Observable<Result<StudentRegistrationDTO>>

    //goals
    @GET("adi/api/students/{id}/teachinggoals")
    fun getStudentTeachingGoals(@Path("id") id: Int): Observable<Result<List<StudentGoalDTO>>>

    /**
     * Replaces the student's goals with the given array, sent as the body under an explicit JSON
     * Content-type header.
     */
    @Headers("Content-type: application/json")
    @PUT("adi/api/students/{id}/teachinggoals")
    fun editStudentTeachingGoals(@Path("id") id: Int, @Body goals: Array<StudentGoalDTO>): Single<Result<Void>>

    /**
     * The signature string is the request body, labelled image/svg; the signing entity is a path
     * segment.
     */
    @Headers("Content-Type: image/svg")
    @POST("adi/api/students/{id}/goals/signature/{entity}")
    fun postGoalsSignature(@Path("id") id: Int,
                           @Path("entity") signingEntity: String,
                           @Body signatureBase64: String): Single<Result<Void>>

    /**
     * For the wait list, POST adds one student, DELETE with an id removes one student, and DELETE
     * without an id clears the whole list.
     */
    @POST("adi/api/students/waitlist/{id}")
    fun addStudentToWaitList(@Path("id") id: Int): Single<Result<Void>>

    @DELETE("adi/api/students/waitlist/{id}")
    fun removeStudentFromWaitList(@Path("id") id: Int): Single<Result<Void>>

    @GET("adi/api/students/waitlist")
    fun getWaitListStudents(): Observable<Result<List<StudentDTO>>>

    @DELETE("adi/api/students/waitlist")
    fun clearWaitList(): Single<Result<Void>>
}
