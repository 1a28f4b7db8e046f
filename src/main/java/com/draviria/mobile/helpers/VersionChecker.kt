/*
 * Decides whether a newer client build exists and whether updating is mandatory. checkVersion
 * fetches a plain-text response through AdiCommonRESTClient, parseStringResult reads two of its
 * lines, and isNewerVersion compares the advertised version with BuildConfig.VERSION_NAME. An
 * unsuccessful response, a missing body, a parse failure or a stream error each yields a default
 * VersionCheckResult().
 */
package com.draviria.mobile.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import com.draviria.mobile.BuildConfig
import com.draviria.mobile.http.rx.AdiCommonRESTClient
import io.reactivex.Observable

class VersionChecker(private val context: Activity) {
    private val MANDATORY = 2;
    private var CLIENT_VER = 0;

    @SuppressLint("CheckResult")
    fun checkVersion(): Observable<VersionCheckResult> {
        val adiCommonRESTClient = AdiCommonRESTClient(context)
        return adiCommonRESTClient.getLatestClientVersionForUpdate()
                .map {
                    it.let { response ->
                        if (response.response()?.isSuccessful == true){
                            response.response()?.body()?.let { body ->
                                parseStringResult(body.string())
                            } ?: VersionCheckResult()
                        } else {
                            VersionCheckResult()
                        }
                    }
                }
                .onErrorReturn {
                    // TODO - print error message
                    VersionCheckResult()
                }
    }

    // Each relevant line looks like "<key> <sep> <value>"; the value is the third space-separated token.
    private fun parseStringResult(result: String): VersionCheckResult {
        try {
            val importantLines = result
                    .split("\r\n")
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            // The limit of 3 keeps any spaces inside the value in the last token, e.g. "version =
            // 1.4.2" gives ["version", "=", "1.4.2"]. A line with fewer tokens throws, and the
            // catch below handles it.
            val clientVersion = importantLines[CLIENT_VER]
                    .split(" +".toRegex(), 3)
                    .toTypedArray()
            val latestVersion = clientVersion[2].trim()
            val mandatoryLine = importantLines[MANDATORY]
                    .split(" +".toRegex(), 3)
                    .toTypedArray()
            // Only the exact text "true" or "false" parses; anything else throws and produces the
            // default result.
            val mandatoryVersion = mandatoryLine[2].toBooleanStrict()
            val hasRecentVersion = isNewerVersion(latestVersion, BuildConfig.VERSION_NAME)

            return VersionCheckResult(hasRecentVersion, mandatoryVersion)
        } catch (e: Exception) {
            // This is logged for any exception above, including malformed text, not only for
            // offline cases.
            Log.w("CheckUpdate", "failed to get latest version. is user online?")
            return VersionCheckResult()
        }
    }

    // Compares dotted versions part by part as numbers; missing parts count as zero.
    private fun isNewerVersion(latest: String, installed: String): Boolean {
        // A non-numeric part such as "1-beta" throws NumberFormatException, which the caller's
        // catch handles. Example: "1.10" vs "1.9.3" compares 1=1, then 10>9, giving true; "2.0" vs
        // "2" ends equal, giving false.
        val a = latest.split(".").map { it.toInt() }
        val b = installed.split(".").map { it.toInt() }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }
}
