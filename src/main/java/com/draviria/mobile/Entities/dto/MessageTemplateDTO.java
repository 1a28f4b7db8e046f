package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A message template. A null id means the template is not created on the server yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageTemplateDTO {
    private Integer id;
    private String templateName;
    private String templateBody;
    private MessageTemplateType templateType;
    /**
     * The template's parameter names, comma-separated.
     */
    private String templateParams;

    public MessageTemplateDTO() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateBody() {
        return templateBody;
    }

    public void setTemplateBody(String templateBody) {
        this.templateBody = templateBody;
    }

    public MessageTemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(MessageTemplateType templateType) {
        this.templateType = templateType;
    }

    public String getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(String templateParams) {
        this.templateParams = templateParams;
    }

    /**
     * The template name is the display text in spinners.
     */
    @Override
    public String toString() {
        return templateName;
    }
}
