package com.draviria.mobile.Entities.dto;

/**
 * A free text for the server to read, such as a licensing-office message.
 */
public class NLPRequestDTO {
    private String text;

    public NLPRequestDTO() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
