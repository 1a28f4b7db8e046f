/*
 * Enumerates six messaging methods that callers choose between when sending.
 */
package com.draviria.mobile.messaging

enum class MessagingMethod { SMS, Whatsapp, WhatsappBusiness, EMAIL, IntentChooser, Auto }
