/*
 * Shared session constants; SESSION_PREFS_KEY names the preferences file that LruUserCache uses
 * for its stored user list.
 */
package com.draviria.mobile.session

object SessionConstants {
    val ADI_SERVER_ADDRESS: String = com.draviria.mobile.helpers.SettingsHelper.SERVER_ROOT // was "https://server.example"
    const val ADI_SERVER_SUFFIX = "AdiRestService/resources/"

    const val SESSION_PREFS_KEY = "Statics"
    const val IS_LOGGED_IN_KEY = "isLoggedIn"
    const val LAST_USER_KEY = "last_user"
    const val LAST_PASS_KEY = "last_pwd"
}
