/*
 * Stores each cache item as a JSON file named after its key, inside a per-user directory under the
 * app's data directory, using the shared Jackson ObjectMapper. Every operation runs under one
 * ReentrantLock, so calls from different threads on the same instance never interleave. A missing
 * file or JSON that cannot be mapped is read as a null item.
 */
package com.draviria.mobile.session

import android.content.Context
import com.draviria.mobile.helpers.ObjectMapperProvider
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class JsonSessionCache(appContext: Context, userName: String) : ISessionCache {

    private val mMapper: ObjectMapper = ObjectMapperProvider.getMapperInstance()
    /**
     * With user "bob", key "orders" maps to dataDir/cache/bob/orders.json.
     */
    private val mCacheDir: String = appContext.applicationInfo.dataDir + "/cache/" + userName
    private val mLock = ReentrantLock()

    /**
     * Creates the parent directories on demand, even on a read, so a later createNewFile or
     * writeValue has a directory to write into.
     */
    private fun cacheFile(cacheKey: String): File {
        val file = File("$mCacheDir/$cacheKey.json")
        if (!file.exists()) {
            file.parentFile?.mkdirs()
        }
        return file
    }

    override val cacheDirectory: String?
        get() = mCacheDir

    /**
     * Only JsonProcessingException is caught and turned into null; other IOExceptions from reading
     * the file propagate to the caller.
     */
    override fun <T> getItem(key: String, clazz: Class<T>): T? {
        mLock.withLock {
            val file = cacheFile(key)
            if (!file.exists()) {
                return null
            }
            try {
                return mMapper.readValue(file, clazz)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Same lookup as the class-based overload, but the TypeReference keeps generic type arguments
     * such as a list's element type.
     */
    override fun <T> getItem(ket: String, typeRef: TypeReference<T>): T? {
        mLock.withLock {
            val file = cacheFile(ket)
            if (!file.exists()) {
                return null
            }
            try {
                return mMapper.readValue(file, typeRef)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * writeValue replaces the whole file, so a second put under the same key overwrites the first
     * item.
     */
    override fun putItem(key: String, item: Any) {
        mLock.withLock {
            val file = cacheFile(key)
            if (!file.exists()) {
                file.createNewFile()
            }
            try {
                mMapper.writeValue(file, item)
            } catch (e: JsonProcessingException) {
                e.printStackTrace()
            }
        }
    }

    override fun removeItem(key: String) {
        mLock.withLock {
            val file = cacheFile(key)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Deletes the user's whole directory, and the next access recreates it through cacheFile.
     */
    override fun clear() {
        mLock.withLock {
            val file = File(mCacheDir)
            if (file.exists()) {
                file.deleteRecursively()
            }
        }
    }

    override fun containsItem(key: String): Boolean {
        mLock.withLock {
            val file = cacheFile(key)
            // Reports only that the file exists, not that its contents can be parsed.
            return file.exists()
        }
    }

}
