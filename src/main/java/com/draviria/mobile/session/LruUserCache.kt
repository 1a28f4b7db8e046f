/*
 * Remembers up to ten username and password pairs in shared preferences as a JSON list ordered
 * from oldest to newest addition. The list is read once when the object is built, and each change
 * rewrites the whole stored list.
 */
package com.draviria.mobile.session

import android.content.Context
import com.draviria.mobile.helpers.ObjectMapperProvider
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference

class LruUserCache(context: Context) {

    companion object {
        const val LOGGED_USERS = "loggedInUsers"
    }

    data class UserInfo(var username: String = "", var password: String = "")

    private val mPrefs = context.getSharedPreferences(SessionConstants.SESSION_PREFS_KEY, Context.MODE_PRIVATE)
    private val mMapper = ObjectMapperProvider.getMapperInstance()
    /**
     * A missing preference falls back to "[]", which gives an empty list.
     */
    private val loggedInUsers: MutableList<UserInfo> = mMapper.readValue(
        mPrefs.getString(LOGGED_USERS, "[]"),
        object : TypeReference<MutableList<UserInfo>>() {})

    @Throws(JsonProcessingException::class)
    fun addUser(username: String, password: String) {
        val userInfo = UserInfo(username, password)

        // An exact repeat changes nothing, while the same username with a new password moves to
        // the end: [a, b] after addUser(a, new) becomes [b, a].
        if (loggedInUsers.contains(userInfo)) return
        loggedInUsers.removeAll { it.username == username }
        loggedInUsers.add(userInfo)

        // Keep only the 10 most recently added users
        if (loggedInUsers.size > 10) {
            // Removing one entry is enough because each call adds at most one.
            loggedInUsers.removeAt(0)
        }

        mPrefs.edit().putString(LOGGED_USERS, mMapper.writeValueAsString(loggedInUsers)).apply()
    }

    fun getUsers() : Array<String> {
        return loggedInUsers.map { it.username }.toTypedArray()
    }

    fun getUserPassword(username: String) : String {
        // An unknown username gives an empty string.
        return loggedInUsers.firstOrNull {it.username == username}?.password ?: ""
    }

    fun clear() {
        loggedInUsers.clear()
        mPrefs.edit().putString(LOGGED_USERS, mMapper.writeValueAsString(loggedInUsers)).apply()
    }
}
