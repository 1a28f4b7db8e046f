/*
 * Channels a message can be sent through, DEFAULT among them.
 */
package com.draviria.mobile.Entities.dto;

public enum MessagingMethod {
    DEFAULT,
    WHATSAPP,
    WHATSAPP_BUSINESS,
    SMS,
    EMAIL
}
