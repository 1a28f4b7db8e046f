/*
 * Callback contract that reports a lesson response on success or an error string.
 */
package com.draviria.mobile.messaging

import com.draviria.mobile.Entities.dto.LessonResponseDTO

interface SmSHandlerCallback {

    fun onSuccess(response: LessonResponseDTO)

    fun onError(error: String)
}
