/*
 * Turns SVG signature markup into a base64 image data URI, returning null if encoding fails.
 */
package com.draviria.mobile.helpers

import android.util.Base64
import android.util.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

class SignatureHelper {
	companion object {
		fun encodeSVGImageToBase64String(svgXmlData: String): String? {
			try {
				val b = svgXmlData.toByteArray(Charset.forName("UTF-8"))
				// NO_WRAP keeps the base64 text on one line so the URI has no line breaks.
				return "data:image/svg;base64," +
									Base64.encodeToString(b, Base64.NO_WRAP)
			} catch (e: UnsupportedEncodingException) {
				Log.e("SignaturePadDialog", "Error encoding Signature SVG data to base64", e)
				e.printStackTrace()
			}
			
			return null
		}
	}
}
