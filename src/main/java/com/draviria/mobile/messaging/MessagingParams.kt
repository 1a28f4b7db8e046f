/*
 * Serializable holder for a Message array and a silent flag, both optional.
 */
package com.draviria.mobile.messaging

import java.io.Serializable

data class MessagingParams constructor(var messages: Array<Message> = emptyArray(), var silent: Boolean = false):
    Serializable
