package com.draviria.mobile.session

import android.content.Context
import com.draviria.mobile.helpers.ObjectMapperProvider
import java.io.File
import okhttp3.Cache
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the session's Retrofit. Calls return Observable/Single of Result; String bodies are plain
 * text and everything else is JSON through the app's shared mapper. With credentials, every request
 * carries a Basic auth header; with a directory, responses are cached under it.
 */
class AdiRetrofitBuilder {
    private var baseAddress = ""
    private var username: String? = null
    private var password: String? = null
    private var cacheDirectory: String? = null

    /**
     * Must end with '/'.
     */
    fun withBaseAddress(address: String): AdiRetrofitBuilder {
        baseAddress = address
        return this
    }

    fun withBasicAuth(username: String, password: String): AdiRetrofitBuilder {
        this.username = username
        this.password = password
        return this
    }

    /**
     * A null directory means no HTTP cache.
     */
    fun withCache(directory: String?): AdiRetrofitBuilder {
        cacheDirectory = directory
        return this
    }

    fun build(context: Context): Retrofit {
        val client = OkHttpClient.Builder()
        val user = username
        val pwd = password
        if (user != null && pwd != null) {
            // UTF-8, like the session's own basicAuthString
            val credentials = Credentials.basic(user, pwd, Charsets.UTF_8)
            client.addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
            }
        }
        cacheDirectory?.let {
            // A subfolder, so the HTTP cache never touches the session's own files beside it
            client.cache(Cache(File(it, "http"), CACHE_SIZE))
        }
        return Retrofit.Builder()
            .baseUrl(baseAddress)
            .client(client.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(JacksonConverterFactory.create(ObjectMapperProvider.getMapperInstance()))
            .build()
    }

    private companion object {
        const val CACHE_SIZE = 10L * 1024 * 1024
    }
}
