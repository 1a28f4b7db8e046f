package com.draviria.mobile.session

import com.fasterxml.jackson.core.type.TypeReference

/**
 * Keyed store for session objects: items are read back as a class or generic type, removed,
 * cleared or checked by key.
 */
interface ISessionCache {
    fun <T> getItem(key: String, clazz: Class<T>): T?
    fun <T> getItem(ket: String, typeRef: TypeReference<T>): T?
    fun putItem(key: String, item: Any)
    fun removeItem(key: String)
    fun clear()
    val cacheDirectory: String?
    fun containsItem(key: String): Boolean
}
