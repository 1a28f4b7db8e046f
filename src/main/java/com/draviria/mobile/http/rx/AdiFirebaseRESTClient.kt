/*
 * Sends a token to the server through FirebaseService.createToken using the session's Retrofit
 * instance. Unlike the other clients, the context is used only in init, and the call is neither
 * wrapped in Result nor given a loading helper.
 */
package com.draviria.mobile.http.rx

import android.content.Context

import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.services.FirebaseService
import com.draviria.mobile.session.UserSession

import io.reactivex.Observable

class AdiFirebaseRESTClient(context: Context) {

    private val firebaseService: FirebaseService

    init {
        val retrofit = UserSession.getInstance(context).retrofit
        firebaseService = retrofit.create(FirebaseService::class.java)
    }

    fun postToken(token: String): Observable<Unit> {
        return firebaseService.createToken(token).applySchedulers()
    }
}
