/*
 * Registers a push token with the server; with no Result wrapper, failures reach onError.
 */
package com.draviria.mobile.http.rx.services

import io.reactivex.Observable

import retrofit2.http.POST
import retrofit2.http.Query

interface FirebaseService {
    @POST("adi/api/firebase")
    fun createToken(
            @Query("token") token: String,
            @Query("platform") platform: String = "android"
    ): Observable<Unit>
}
