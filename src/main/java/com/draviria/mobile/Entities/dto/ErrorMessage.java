/*
 * Maps an error reply's user message, developer message and two numeric codes from JSON, skipping
 * unknown keys.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The JSON body the server sends with an error status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorMessage {
    private String message;
    private String developerMessage;
    /**
     * Both codes are primitive ints, so a reply without them reads as 0, the same as a zero the
     * server actually sent.
     */
    private int code;
    private int status;

    public ErrorMessage() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDeveloperMessage() {
        return developerMessage;
    }

    public void setDeveloperMessage(String developerMessage) {
        this.developerMessage = developerMessage;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
