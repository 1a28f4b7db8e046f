/*
 * Reports whether the device has a network connection. It uses NetworkCapabilities on Android Q
 * and later, and NetworkInfo on older versions.
 */
package com.draviria.mobile.helpers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkUtils {
    companion object {

        fun isNetworkAvailable(context: Context) : Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val network = connectivityManager.activeNetwork
                // With no active network, or no capabilities for it, the device counts as offline.
                val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
                // Only Wi-Fi, Ethernet or cellular transport counts, and any other transport
                // returns false. Internet validation is not checked, so a connected network
                // without working internet still returns true.
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    else -> false
                }
            } else {
                // On older versions, a network that is still connecting also counts as available.
                return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnectedOrConnecting
            }
        }
    }
}
