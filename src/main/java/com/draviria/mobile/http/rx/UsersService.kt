/*
 * Declares the Retrofit endpoints for school users, the center logo and payment links, each
 * returning an RxJava Observable or Single of Result, so HTTP failures arrive as a value the
 * subscriber must inspect rather than only through onError.
 */
package com.draviria.mobile.http.rx

import com.draviria.mobile.Entities.dto.UserDTO

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UsersService {
    @GET("adi/api/users/users")
    fun getAllSchoolUsers(): Observable<Result<List<UserDTO>>>

    @PUT("adi/api/users/teachers/{teacherId}")
    fun createReadOnlyTeacherUser(@Path("teacherId") teacherId: Int, @Query("email") email: String): Single<Result<Void>>

    @DELETE("adi/api/users/users/{username}")
    fun removeUser(@Path("username") username: String): Single<Result<Void>>

    /**
     * The logo comes back as a raw ResponseBody, so the caller reads and closes its bytes.
     */
    @GET("adi/api/centerconfig/logo")
    fun getSchoolLogo(): Single<Result<ResponseBody>>

    @POST("adi/api/centerconfig/logo")
    fun createSchoolLogo(@Body photo: RequestBody): Single<Result<Void>>


    /**
     * Null Int arguments drop their query parameter; maxPayments 1 and reusable true apply when a
     * Kotlin caller omits them.
     */
    @POST("payments/api/secure/paymentLink")
    fun createPaymentLink(@Query("studentId") studentId: Int?, @Query("itemId") itemId: Int?,
                          @Query("itemPrice") itemPrice: Int?, @Query("itemCount") itemCount: Int?,
                          @Query("description") description: String, @Query("maxPayments") maxPayments : Int = 1,
                          @Query("reusable") reusable : Boolean = true): Single<Result<Void>>

    @POST("payments/api/secure/adiPaymentLink")
    fun createUserPaymentLink(): Single<Result<Void>>

}
