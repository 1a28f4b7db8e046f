/*
 * Declares the Retrofit endpoints for users, center configuration, licenses, payment links and the
 * school logo, under the adi, registration and payments path prefixes. Writes return
 * Single<Result<Void>>, where only the status is used. Reads return Observable or Single of
 * Result-wrapped DTOs, so HTTP and network failures arrive as data rather than as stream errors.
 */
package com.draviria.mobile.http.rx.services

import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.LicenseTypeDTO
import com.draviria.mobile.Entities.dto.RegisterUserRequestDTO
import com.draviria.mobile.Entities.dto.TeachingAreaDTO
import com.draviria.mobile.Entities.dto.UserDTO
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

interface UsersService {
    @POST("adi/api/users")
    fun registerUser(@Body user: RegisterUserRequestDTO) : Single<Result<UserDTO>>


    @GET("adi/api/users")
    fun login() : Observable<Result<UserDTO>>

    @GET("adi/api/users/users")
    fun getAllSchoolUsers(): Observable<Result<List<UserDTO>>>

    /**
     * Only this endpoint sets an explicit Accept header asking for JSON.
     */
    @GET("registration/api/licenses")
    @Headers("Accept: application/json")
    fun getLicenseTypes(): Observable<Result<List<LicenseTypeDTO>>>

    /**
     * Retrofit leaves out query parameters whose value is null, so any null among the first five
     * arguments is simply absent from the URL. maxPayments and reusable default to 1 and true when
     * Kotlin callers omit them.
     */
    @POST("payments/api/secure/paymentLink")
    fun createPaymentLink(
        @Query(value = "studentId") studentId: Int?,
        @Query(value = "itemId") itemId: Int?,
        @Query(value = "itemPrice") itemPrice: Int?,
        @Query(value = "itemCount") itemCount: Int?,
        @Query(value = "description") description: String?,
        @Query(value = "maxPayments") maxPayments: Int = 1,
        @Query(value = "reusable") reusable: Boolean = true ): Single<Result<Void>>

    @POST("payments/api/secure/adiPaymentLink")
    fun createUserPaymentLink(): Single<Result<Void>>

    @PUT("adi/api/users")
    fun editUser(@Body user: UserDTO?): Single<Result<Void>>

    @GET("adi/api/centerconfig/areas")
    fun getTeachingAreas(): Observable<Result<List<TeachingAreaDTO>>>

    @PUT("adi/api/centerconfig")
    fun editCenterConfig(@Body centerConfig: CenterConfigDTO?): Single<Result<Void>>

    @GET("adi/api/centerconfig/{id}")
    fun getCenterConfig(@Path("id")centerConfigId: Int):Observable<Result<CenterConfigDTO>>

    @PUT("adi/api/users/teachers/{teacherId}")
    fun createReadOnlyTeacherUser(
        @Path("teacherId") teacherId: Int,
        @Query(value = "email") email: String): Single<Result<Void>>

    /**
     * The raw ResponseBody is returned unparsed, so callers read the image bytes themselves.
     */
    @GET("adi/api/centerconfig/logo")
    fun getSchoolLogo(): Single<Result<ResponseBody?>>

    /**
     * The caller builds the RequestBody, including its media type, before upload.
     */
    @POST("adi/api/centerconfig/logo")
    fun createSchoolLogo(@Body photo: RequestBody): Single<Result<Void>>

    @PUT("adi/api/users/changeTeacher")
    fun setDefaultTeacher(@Query(value = "teacherId") selectedTeacherId: Int): Single<Result<Void>>

    @DELETE("adi/api/users/users/{username}")
    fun removeUser(@Path("username") username: String?): Single<Result<Void>>
}
