/*
 * Registers a push token with the server over POST, with the platform set to android unless
 * overridden.
 */
package com.draviria.mobile.http.rx

import io.reactivex.Observable

import retrofit2.http.POST
import retrofit2.http.Query

interface FirebaseService {
    @POST("adi/api/firebase")
    fun createToken(
            @Query("token") token: String,
            @Query("platform") platform: String = "android"): Observable<Unit>
}
