/*
 * Holds an outgoing message's text, recipients, sending method and file URI; defaults let Java
 * callers omit trailing arguments.
 */
package com.draviria.mobile.messaging

import com.draviria.mobile.Entities.dto.MessagingMethod
import java.io.Serializable

data class Message @JvmOverloads constructor(var text: String = "",
                   var recipientPhone: String = "",
                   var recipientEmail: String = "",
                   var method: MessagingMethod = MessagingMethod.DEFAULT,
                   var fileUri: String = ""
) : Serializable
