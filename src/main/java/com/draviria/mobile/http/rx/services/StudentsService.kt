/*
 * Declares the Retrofit endpoints for student records and related data: lessons, tests, payments,
 * goals, reminders, the wait list, contracts, images and signature links. Reads return an
 * Observable and writes a Single, and almost all of them wrap the payload in Result. Because of
 * that wrapper, a non-2xx reply or an I/O failure comes back as a value instead of an onError
 * signal. Nullable query arguments are omitted when null. Image endpoints move raw bytes through
 * RequestBody and ResponseBody, with the media type fixed by a header annotation.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.ContractDTO
import com.draviria.mobile.Entities.dto.DocumentDTO
import com.draviria.mobile.Entities.dto.LessonDTO
import com.draviria.mobile.Entities.dto.PaymentDTO
import com.draviria.mobile.Entities.dto.ReminderDTO
import com.draviria.mobile.Entities.dto.StudentDTO
import com.draviria.mobile.Entities.dto.StudentGoalDTO
import com.draviria.mobile.Entities.dto.StudentPickupPlacesDTO
import com.draviria.mobile.Entities.dto.StudentRegistrationDTO
import com.draviria.mobile.Entities.dto.StudentsCountDTO
import com.draviria.mobile.Entities.dto.TestDTO

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface StudentsService {

    /**
     * withFinanceInfo defaults to false, so a plain call fetches the student without finance data.
     */
    @GET("adi/api/students/{id}")
    fun getStudent(@Path("id") id: Int, @Query("withFinanceInfo") withFinanceInfo: Boolean = false): Observable<Result<StudentDTO>>

    /**
     * The seven nullable filters are sent only when non-null. Paging defaults to offset 0 and
     * limit -1, with ascending order. For example, getStudents(true, null, null, 3, null, null,
     * null, orderByProperty = null) sends active=true, teacherId=3, withFinanceInfo=false,
     * orderByAscending=true, offset=0 and limit=-1.
     */
    @GET("adi/api/students")
    fun getStudents(@Query("active") active: Boolean?,
                    @Query("closed") closed: Boolean?,
                    @Query("isExternalTeacher") isExternalTeacher: Boolean?,
                    @Query("teacherId") teacherId: Int?,
                    @Query("carId") carId: Int?,
                    @Query("licenseTypeId") licenseTypeId: Int?,
                    @Query("query") query: String?,
                    @Query("withFinanceInfo") withFinanceInfo: Boolean = false,
                    @Query("orderBy") orderByProperty: String?,
                    @Query("orderByAscending") orderByAscending: Boolean = true,
                    @Query("offset") offset: Int = 0,
                    @Query("limit") limit : Int = -1): Observable<Result<List<StudentDTO>>>

    @GET("adi/api/students/users")
    fun getStudentUsers(): Observable<Result<List<StudentDTO>>>

    /**
     * The display id drops out when null, but name and phoneNum are non-null and always sent.
     */
    @GET("adi/api/students/search")
    fun findStudents(@Query("displayId") id : Int?, @Query("name")name : String, @Query("phoneNum") phoneNum : String)
            : Observable<Result<List<StudentDTO>>>

    /**
     * permissions is a Long written into the query as its decimal text.
     */
    @PUT("adi/api/students/{id}/user")
    fun createStudentUser(@Path("id") id: Int, @Query("permissions") permissions: Long): Single<Result<Void>>

    @DELETE("adi/api/students/{id}/user")
    fun deleteStudentUser(@Path("id") id: Int): Single<Result<Void>>

    /**
     * Here the dates are path segments rather than query keys, so Retrofit percent-encodes any
     * slash inside them instead of treating it as a separator.
     */
    @GET("adi/api/students/{id}/lessons/{from}/{to}")
    fun getStudentLessons(@Path("id") id: Int,
            @Path("from") fromDate: String, @Path("to") toDate: String): Observable<Result<List<LessonDTO>>>

    @GET("adi/api/students/{id}/tests")
    fun getStudentTests(@Path("id") id: Int,
                        @Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<List<TestDTO>>>

    @GET("adi/api/students/{id}/payments")
    fun getStudentPayments(
            @Path("id") id: Int,
            @Query("from") fromDate: String,
            @Query("to") toDate: String
    ): Observable<Result<List<DocumentDTO>>>

    /**
     * This method is the only one here without a Result wrapper. An HTTP error or I/O failure
     * therefore reaches the subscriber as onError, and callers need an error handler.
     */
    @GET("adi/api/students/{id}/pickupplaces")
    fun getStudentPickupPlaces(@Path("id") id: Int, @Query("limit") limit : Int): Observable<StudentPickupPlacesDTO>

    @GET("adi/api/students/{id}/teachinggoals")
    fun getStudentTeachingGoals(@Path("id") id: Int): Observable<Result<List<StudentGoalDTO>>>

    @GET("adi/api/students/{id}/reminders")
    fun getStudentReminders(@Path("id") id: Int): Observable<Result<List<ReminderDTO>>>

    /**
     * The query key registrationFee is bound to the argument freeAmount. Both lesson-price dates
     * are non-null Strings, so they are always sent, whatever their content.
     */
    @PUT("adi/api/students")
    fun editStudent(@Body student: StudentDTO,
                    @Query("registrationFee") freeAmount: Float?,
                    @Query("testOrdered") testOrdered: Boolean?,
                    @Query("changeLessonPriceFromDate") changeLessonPriceFromDate: String,
                    @Query("changeLessonPriceToDate") changeLessonPriceToDate: String): Single<Result<Void>>

    @POST("adi/api/students")
    fun createStudent(@Body student: StudentDTO,
                      @Query("registrationFee") freeAmount: Float?): Single<Result<Void>>

    @POST("adi/api/contracts")
    fun createContract(@Body contract: ContractDTO, @Query("date") from : String, @Query("studentId") studentId : Int): Single<Result<Void>>

    @DELETE("adi/api/students/{id}")
    fun removeStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @PUT("adi/api/students/{id}/closeCard")
    fun closeStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @PUT("adi/api/students/{id}/completeAllLessons")
    fun completeAllStudentLessons(@Path("id") id: Int): Single<Result<Void>>

    @PUT("adi/api/students/{id}/activateCard")
    fun activateStudent(@Path("id") studentId: Int): Single<Result<Void>>

    @GET("adi/api/students/readyForTestStudents")
    fun getReadyForTestStudents(@Query("teacherId") teacherId: Int?,
                                @Query("carId") carId: Int?,
                                @Query("licenseTypeId") licenseTypeId: Int?,
                                @Query("query") query: String?): Observable<Result<List<StudentDTO>>>

    @GET("adi/api/students/{id}/registration")
    fun getStudentRegistrationInfo(@Path("id") id: Int): Observable<Result<StudentRegistrationDTO>>

    @GET("adi/api/students/counts")
    fun getCounts(): Observable<Result<StudentsCountDTO>>

    @GET("adi/api/students/waitlist")
    fun getWaitListStudents(): Observable<Result<List<StudentDTO>>>

    @POST("adi/api/students/waitlist/{id}")
    fun addStudentToWaitList(@Path("id") id: Int): Single<Result<Void>>

    @DELETE("adi/api/students/waitlist/{id}")
    fun removeStudentFromWaitList(@Path("id") id: Int): Single<Result<Void>>

    @DELETE("adi/api/students/waitlist")
    fun clearWaitList(): Single<Result<Void>>

    @GET("adi/api/documents/invoices/open")
    fun getStudentOpenInvoices(@Query("clientID") studentId: Int, @Query("from") fromDate: String, @Query("to") toDate: String): Observable<Result<List<DocumentDTO>>>

    @GET("adi/api/payments/lastPayment")
    fun getStudentLastPayment(@Query("clientId") clientId: Int, @Query("paymentMethodId") paymentMethodId: Int): Observable<Result<PaymentDTO>>

    /**
     * The Accept header asks for JPEG, and the image comes back as the raw ResponseBody for the
     * caller to decode.
     */
    @GET("adi/api/students/{id}/greenform/{page}")
    @Headers("Accept: image/jpeg")
    fun getGreenFormImage(@Path("id") studentId: Int, @Path("page") pageIndex: Int): Observable<Result<ResponseBody>>

    /**
     * Retrofit applies the Content-Type from the annotation to the request, so imageBytes is sent
     * as image/jpeg.
     */
    @POST("adi/api/students/{id}/image")
    @Headers("Content-Type: image/jpeg")
    fun uploadImage(@Path("id") id: Int, @Body imageBytes: RequestBody): Single<Result<Void>>

    @POST("adi/api/students/{id}/greenform/{page}")
    @Headers("Content-Type: image/jpeg")
    fun uploadGreenFormImage(@Path("id") studentId: Int, @Path("page") pageIndex: Int, @Body imageBytes: RequestBody): Single<Result<Void>>

    @DELETE("adi/api/contracts/{id}")
    fun cancelContract(@Path("id") id: Int): Single<Result<Void>>

    @GET("adi/api/contracts/{id}")
    fun getContract(@Path("id") id: Int): Observable<Result<ContractDTO>>

    /**
     * This endpoint lives under the signature root, not adi/api. studentId and schoolId are
     * nullable, but Retrofit rejects null path values. contractId defaults to null and is then
     * left out of the query.
     */
    @POST("signature/api/secure/adiSignatureLink/{studentId}/{schoolId}/{entity}")
    fun createSignatureLink(@Path("studentId") studentId: Int?,
                            @Path("schoolId") schoolId: Int?,
                            @Path("entity") entity: String,
                            @Query("contractId") contractId: Int? = null): Single<Result<Void>>

    /**
     * The array is serialized as the request body by the configured converter, and the header
     * marks it as JSON.
     */
    @PUT("adi/api/students/{id}/teachinggoals")
    @Headers("Content-type: application/json")
    fun editStudentTeachingGoals(@Path("id") id: Int, @Body goals: Array<StudentGoalDTO>): Single<Result<Void>>

    /**
     * The signature String is the whole body, handed to whichever converter the Retrofit instance
     * has. The header declares it as image/svg.
     */
    @POST("adi/api/students/{id}/goals/signature/{entity}")
    @Headers("Content-Type: image/svg")
    fun postGoalsSignature(@Path("id") id: Int, @Path("entity") signingEntity: String, @Body signatureBase64: String): Single<Result<Void>>
}
