/*
 * Builds Glide image URLs under the server root's RestService/resources path, each carrying an
 * AUTHORIZATION header read from the current UserSession.
 */
package com.draviria.mobile.helpers

import android.content.Context

import com.draviria.mobile.session.UserSession
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class GlideHelper {
    companion object {

        /**
         * adiRoute is appended as is after "resources/", so it should be a relative path without a
         * leading slash.
         */
        fun generateGlideURL(context: Context, adiRoute: String) : GlideUrl {
            return GlideUrl(SettingsHelper.SERVER_ROOT + "/RestService/resources/$adiRoute", LazyHeaders.Builder() // was "https://service.example/RestService/resources/$adiRoute"
                .addHeader("AUTHORIZATION", UserSession.getInstance(context).basicAuthString)
                .build())
        }
    }
}
