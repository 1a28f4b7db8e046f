/*
 * Contract for the signed-in user session: login emits the user DTO through an Observable, and the
 * session exposes its auth string, Retrofit client, cache, center configuration and user.
 */
package com.draviria.mobile.session

import android.content.Context
import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.UserDTO
import io.reactivex.Observable
import retrofit2.Retrofit

interface IUserSession {
    val isLoggedIn: Boolean
    fun checkLogin(activity: Context): Boolean
    fun login(activity: Context, username: String, password: String, serverAddress: String, rememberMe: Boolean): Observable<UserDTO>
    /**
     * The cache is kept unless clearCache is passed as true.
     */
    fun logout(activity: Context, clearCache: Boolean = false)
    val basicAuthString: String?
    val retrofit: Retrofit?
    val cache: ISessionCache?
    val centerConfig: CenterConfigDTO?
    val user: UserDTO?
}
