/*
 * Holds one process-wide set of OkHttp and Retrofit objects, built lazily from SettingsHelper's
 * address, user and password on first access. Two clients share one disk cache: retrofit talks to
 * the network and falls back to cached replies up to 7 days old when offline, while cachedRetrofit
 * answers only from that cache. URL, credentials and cache folder are read only at build time, so
 * clean must run after those settings change for the next access to rebuild everything.
 */
package com.draviria.mobile.http.rx

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.draviria.mobile.helpers.SettingsHelper
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The constructor is private, so the companion's instance is the only object and all callers share
 * its clients and cache.
 */
class RetrofitManager private constructor() {

    private var mCache: Cache? = null
    private var mOkHttpClient: OkHttpClient? = null
    private var mCachedOkHttpClient: OkHttpClient? = null
    private var mRetrofit: Retrofit? = null
    private var mCachedRetrofit: Retrofit? = null

     companion object {

        val instance = RetrofitManager()

         const val HEADER_CACHE_CONTROL = "Cache-Control"
         const val HEADER_PRAGMA = "Pragma"

         const val TAG = "RetrofitManager"
    }

    /**
     * Built on first read and reused afterwards; paths resolve against mAddress plus resources/,
     * so adi/api/lessons/5 becomes that address followed by resources/adi/api/lessons/5.
     */
    val retrofit: Retrofit
        get() {
            if (mRetrofit == null) {
                val URL = SettingsHelper.mAddress + "resources/"

                // The application interceptors run on every call before the cache is consulted,
                // while the network interceptor runs only when a request actually reaches the
                // server, so it can rewrite reply caching headers before they are stored.
                mOkHttpClient = OkHttpClient.Builder()
                        .readTimeout(20, TimeUnit.SECONDS)
                        .addInterceptor(provideAuthentticationInterceptor())
                        .addInterceptor(provideOfflineCacheInterceptor())
                        .addNetworkInterceptor(provideCacheInterceptor())
                        .cache(provideCache())
                        .build()

                // Retrofit asks call adapter and converter factories in the order added and uses
                // the first that accepts a type, so RxErrorHandlingCallAdapterFactory is offered
                // each return type before RxJava2CallAdapterFactory.
                val builder: Retrofit.Builder = Retrofit.Builder()
                        .baseUrl(URL)
                        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .addConverterFactory(JacksonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(ScalarsConverterFactory.create())

                mRetrofit = builder.client(mOkHttpClient!!).build()

            }

            return mRetrofit!!
        }

    /**
     * The base URL already ends in adi/api/, so services made from it use paths relative to that
     * folder.
     */
    val cachedRetrofit: Retrofit
        get() {
            if (mCachedRetrofit == null) {
                val URL = SettingsHelper.mAddress + "resources/adi/api/"

                // There is no network interceptor, and OkHttp's default timeouts apply; the forced
                // interceptor makes every request cache-only, so this client never reaches the
                // server.
                mCachedOkHttpClient = OkHttpClient.Builder()
                        .addInterceptor(provideAuthentticationInterceptor())
                        .addInterceptor(provideForcedOfflineCacheInterceptor())
                        .cache(provideCache())
                        .build()

                val builder: Retrofit.Builder = Retrofit.Builder()
                        .baseUrl(URL)
                        .addConverterFactory(JacksonConverterFactory.create())
                        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

                mCachedRetrofit = builder.client(mCachedOkHttpClient!!).build()

            }

            return mCachedRetrofit!!
        }

    private fun provideCache(): Cache? {
        if (mCache == null) {
            try {
                // One cache folder per user name under the app cache dir, capped at 100 * 1024 *
                // 1024 = 104,857,600 bytes and shared by both clients; if creation throws, null is
                // returned and clients are built without a cache.
                mCache = Cache(File(SettingsHelper.appContext.cacheDir, "http-cache/${SettingsHelper.mUser}"), (100 * 1024 * 1024).toLong())
            } catch (e: Exception) {
                Log.e(TAG, "Could not create Cache!")
            }

        }

        return mCache
    }

    private fun provideCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())

            // When online, max-age=0 lets the reply be stored but marks it stale at once, so
            // OkHttp revalidates before reuse; if connectivity reads as lost, the stored header
            // allows a stale copy up to 7 days old and forbids the network.
            val cacheControl: CacheControl = when (isConnected()) {
                true -> CacheControl.Builder()
                        .maxAge(0, TimeUnit.SECONDS)
                        .build()
                false -> CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .onlyIfCached()
                        .build()
            } as CacheControl

            response.newBuilder()
                    .removeHeader(HEADER_PRAGMA)
                    .removeHeader(HEADER_CACHE_CONTROL)
                    .header(HEADER_CACHE_CONTROL, cacheControl.toString())
                    .build()
        }
    }

    private fun provideOfflineCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()

            // Online requests pass unchanged; offline, max-stale of 7 days lets the cache answer
            // with an entry up to 7 days past its freshness instead of failing on the network.
            if (!isConnected()) {
                val cacheControl = CacheControl.Builder()
                        .maxStale(7, TimeUnit.DAYS)
                        .build()

                request = request.newBuilder()
                        .removeHeader(HEADER_PRAGMA)
                        .removeHeader(HEADER_CACHE_CONTROL)
                        .cacheControl(cacheControl)
                        .build()
            }

            chain.proceed(request)
        }
    }

    private fun provideForcedOfflineCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()

            // Every request becomes cache-only; when there is no usable entry, OkHttp answers with
            // a 504 reply instead of calling the server.
            val cacheControl = CacheControl.Builder()
                    .onlyIfCached()
                    .maxStale(7, TimeUnit.DAYS)
                    .build()

            val newReq = request.newBuilder()
                    .removeHeader(HEADER_PRAGMA)
                    .removeHeader(HEADER_CACHE_CONTROL)
                    .cacheControl(cacheControl)
                    .build()

            chain.proceed(newReq)
        }
    }

    private fun provideAuthentticationInterceptor(): Interceptor {
        // Credentials are encoded once, when the client is built, so later changes to mUser or
        // mPwd take effect only after clean and a rebuild.
        val credentials: String = Credentials.basic(SettingsHelper.mUser, SettingsHelper.mPwd)

        return Interceptor { chain ->
            val original: Request = chain.request()

            // Request customization: add request headers
            val requestBuilder: Request.Builder = original.newBuilder()
                    .header("Authorization", credentials)

            val request: Request = requestBuilder.build()
            chain.proceed(request)
        }
    }

    /**
     * Cancels queued and running calls on both clients and drops both Retrofit objects, so the
     * next read of retrofit or cachedRetrofit builds fresh clients from current settings; the
     * cache is closed and cleared as well, so provideCache opens a new one, possibly in another
     * user's folder.
     */
    fun clean() {
        if (mOkHttpClient != null) {
            mOkHttpClient!!.dispatcher().cancelAll()
        }

        if (mCachedOkHttpClient != null) {
            mCachedOkHttpClient!!.dispatcher().cancelAll()
        }

        mRetrofit = null
        mCachedRetrofit = null

        try {
            mCache?.close()
        } catch (e: Exception) {
            Log.w(TAG, e.toString())
        }
        mCache = null
    }

    /**
     * A connecting network counts as connected; a null active network or any exception, such as a
     * failed cast of the service, gives false, which the interceptors treat as offline.
     */
    private fun isConnected(): Boolean {
        try {
            val connectivityManager = SettingsHelper.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnectedOrConnecting
        } catch (exc: Exception) {
            Log.w(TAG, exc.toString())
        }

        return false
    }
}
