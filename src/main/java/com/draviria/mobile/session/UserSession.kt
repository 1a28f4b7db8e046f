/*
 * Keeps the app's login session as three pieces of per-user state: a JSON session cache, a Basic
 * auth header and a Retrofit client. Login rebuilds all three together, and logout resets them to
 * an ADMIN-keyed cache and a client without credentials. The init block restores a remembered
 * login from the "Statics" preferences. login returns the cached user when both the user and the
 * center config are cached and the trial has not ended; otherwise it calls the users service, then
 * fetches the center config and caches both. isLoggedIn depends only on whether the current cache
 * holds the user key.
 */
package com.draviria.mobile.session

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64

import com.draviria.mobile.Entities.dto.CenterConfigDTO
import com.draviria.mobile.Entities.dto.UserDTO
import com.draviria.mobile.R
import com.draviria.mobile.helpers.SettingsHelper
import com.draviria.mobile.helpers.SingletonHolder
import com.draviria.mobile.http.rx.core.applySchedulers
import com.draviria.mobile.http.rx.core.showBlockingLoading
import com.draviria.mobile.http.rx.services.UsersService
import com.draviria.mobile.loginScreen
import com.draviria.mobile.widget.AdiAgendaAppWidgetProvider

import io.reactivex.Observable

import java.io.IOException
import java.util.Date

import kotlin.text.Charsets

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result

class UserSession private constructor(private val mAppContext: Context) : IUserSession {

    /**
     * Starts as the ADMIN-keyed cache and is replaced by a per-username cache in initWithUser.
     */
    private var mCache: ISessionCache = resetCache()
    private val mPrefs: SharedPreferences = mAppContext.getSharedPreferences("Statics", Context.MODE_PRIVATE)
    /**
     * Empty until initWithUser runs, and cleared again by logout.
     */
    private var mBasicAuthString: String = ""
    private var mRetrofitInstance: Retrofit = resetRetrofit()

    object SessionKeys {
        const val USER_KEY = "user"
        const val CONFIG_KEY = "centerConfig"
        const val ADMIN_USER = "ADMIN"
    }

    /**
     * The companion builds instances through SingletonHolder, passing the private constructor and
     * a Context.
     */
    companion object : SingletonHolder<UserSession, Context>(::UserSession)

    /**
     * Cache, header and client are rebuilt together so all three refer to the same user. For
     * example, "ana:pw" becomes "Basic " followed by the Base64 of its UTF-8 bytes.
     */
    private fun initWithUser(username: String, password: String) {
        mCache = JsonSessionCache(mAppContext, username)

        val basicAuth = "$username:$password"
        mBasicAuthString = "Basic " + Base64.encodeToString(basicAuth.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

        mRetrofitInstance = AdiRetrofitBuilder()
            .withBaseAddress(SettingsHelper.SERVER_ROOT + "/RestService/resources/") // was "https://backend.example/RestService/resources/"
            .withBasicAuth(username, password)
            .withCache(mCache.cacheDirectory)
            .build(mAppContext)
    }

    /**
     * Declared after every property, so mPrefs and the default cache already exist when this block
     * reads the remembered flag and credentials.
     */
    init {
        // restore a remembered login
        if (mPrefs.getBoolean("isLoggedIn", false)) {
            val username: String = mPrefs.getString("last_user", "")!!
            val password: String = mPrefs.getString("last_pwd", "")!!
            initWithUser(username, password)
        }
    }

    private fun resetCache(): ISessionCache {
        return JsonSessionCache(mAppContext, SessionKeys.ADMIN_USER)
    }

    private fun resetRetrofit(): Retrofit {
        return AdiRetrofitBuilder()
            .withBaseAddress(SettingsHelper.SERVER_ROOT + "/RestService/resources/") // was "https://backend.example/RestService/resources/"
            .build(mAppContext)
    }

    /**
     * initWithUser runs before the cache lookup, so the lookup reads this username's cache.
     * Credentials and the flag are stored only when rememberMe is set.
     */
    override fun login(activity: Context, username: String, password: String, serverAddress: String, rememberMe: Boolean): Observable<UserDTO> {
        initWithUser(username, password)

        if (rememberMe) {
            val editor = mPrefs.edit()
            editor.putString("last_user", username)
            editor.putString("last_pwd", password)
            editor.putBoolean("isLoggedIn", true)
            editor.apply()
        }

        val storedUser = mCache.getItem(SessionKeys.USER_KEY, UserDTO::class.java)
        val storedConfig = mCache.getItem(SessionKeys.CONFIG_KEY, CenterConfigDTO::class.java)
        // The network is skipped only if both items are cached and endOfTrial is null or later
        // than now. An endOfTrial of yesterday falls through to a fresh login.
        if (storedConfig != null && storedUser != null && (storedUser.endOfTrial == null || storedUser.endOfTrial!!.after(Date()))) {
            return Observable.just(storedUser)
        } else {
            val service = mRetrofitInstance.create(UsersService::class.java)

            // Runs in order: check the login result, cache the user, request the config for the
            // user's schoolId, cache the config, refresh the widget, then emit the user.
            val loginObservable = service.login()
                .flatMap {
                    throwIfBadRequest(it)
                    // login succeeded, save user
                    val user = it.response()?.body() as UserDTO
                    mCache.putItem(SessionKeys.USER_KEY, user)                        // save user

                    // get center config
                    service.getCenterConfig(user.schoolId)
                }
                .map {
                    val config = it.response()?.body() as CenterConfigDTO
                    mCache.putItem(SessionKeys.CONFIG_KEY, config)                    // save config

                    AdiAgendaAppWidgetProvider.sendRefreshBroadcast(activity)

                    // Emits the user as re-read from the cache, not the instance parsed in
                    // flatMap.
                    mCache.getItem(SessionKeys.USER_KEY, UserDTO::class.java)!!
                }

            // Wraps the chain with the scheduler helper and the blocking-loading helper, showing
            // the loadingLogin text.
            return loginObservable.applySchedulers().showBlockingLoading(activity, R.string.loadingLogin)
        }
    }

    /**
     * A missing response maps to the internet-error message. Only code 200 passes; 401 maps to
     * invalid credentials. Any other code, including other 2xx codes such as 204, maps to the
     * general error.
     */
    private fun throwIfBadRequest(result: Result<UserDTO>) {
        val response = result.response()
            ?: throw IOException(mAppContext.getString(R.string.datestoreInternetError))
        if (response.isSuccessful && response.code() == 200) {
            return
        }
        if (response.code() == 401) {
            throw IOException(mAppContext.getString(R.string.invalidUserOrPassword))
        }
        throw IOException(mAppContext.getString(R.string.datestoreGeneralError))
    }

    override val user: UserDTO? get() {
        return mCache.getItem(SessionKeys.USER_KEY, UserDTO::class.java)
    }

    override val centerConfig: CenterConfigDTO? get() {
        return mCache.getItem(SessionKeys.CONFIG_KEY, CenterConfigDTO::class.java)
    }

    override val retrofit: Retrofit get() {
        return mRetrofitInstance
    }

    override val cache: ISessionCache get() {
        return mCache
    }

    /**
     * When no user is cached, starts the login screen with clear-top and new-task flags. It
     * returns the same status either way.
     */
    override fun checkLogin(activity: Context): Boolean {
        if (!isLoggedIn) {
            // redirect user
            val intent = Intent(activity, loginScreen::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        return isLoggedIn
    }

    /**
     * The user key is removed from the current cache before the swap, so that cache no longer
     * reports a login. Stored credentials stay in prefs; only the isLoggedIn flag is cleared.
     */
    override fun logout(activity: Context, clearCache: Boolean) {
        mBasicAuthString = ""
        mCache.removeItem(SessionKeys.USER_KEY)
        mPrefs.edit().putBoolean("isLoggedIn", false).apply()

        if (clearCache) {
            // Wipes this user's cache before it is replaced by the ADMIN cache.
            mCache.clear()
        }
        mCache = resetCache()
        mRetrofitInstance = resetRetrofit()

        AdiAgendaAppWidgetProvider.sendRefreshBroadcast(activity)

        // redirect user
        val intent = Intent(activity, loginScreen::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    override val basicAuthString: String get() {
        return mBasicAuthString
    }

    /**
     * After logout this checks the ADMIN-keyed cache, not the previous user's.
     */
    override val isLoggedIn: Boolean get() {
        return mCache.containsItem(SessionKeys.USER_KEY)
    }
}
