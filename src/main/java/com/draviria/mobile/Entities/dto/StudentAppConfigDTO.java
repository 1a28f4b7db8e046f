/*
 * Carries one application configuration record as a plain Jackson bean. The mapper builds it with
 * the implicit no-argument constructor and fills each field through its setter, matching JSON keys
 * to the property names below. The class only holds values and runs no checks, so any rule about
 * the lesson limits, hours or links is applied by whatever code reads them.
 */
package com.draviria.mobile.Entities.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra keys in the payload
 * do not stop this object from being built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentAppConfigDTO {
    /**
     * Only id is boxed, so it alone can come back null, for example when the payload carries no id
     * key.
     */
    private Integer id;
    private String appName;
    private String emailTemplateName;
    /**
     * The limits from here down are primitives, so a key missing from the JSON leaves 0, which
     * looks the same as an explicit 0; for example a payload holding only "id": 3 yields id 3,
     * maxLessonsWeek 0 and paymentLink null.
     */
    private int minHoursBeforeLesson;
    private int maxTotalLessons;
    private int maxLessonsWeek;
    private int maxDaysUntilLesson;
    private int maxLessonsDay;
    /**
     * Held as a long, so it accepts values beyond the int range; under Jackson's default settings
     * a JSON null for this primitive is read as 0.
     */
    private long defaultPermissions;
    private int minHoursBeforeCancel;
    private int maxFutureDebt;
    /**
     * The link fields are plain strings with no format check, and each is null when its key is
     * absent.
     */
    private String paymentLink;
    private String appAppStoreLink;
    private String appPlayStoreLink;
    private String appWebLink;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getEmailTemplateName() {
        return emailTemplateName;
    }

    public void setEmailTemplateName(String emailTemplateName) {
        this.emailTemplateName = emailTemplateName;
    }

    public int getMinHoursBeforeLesson() {
        return minHoursBeforeLesson;
    }

    public void setMinHoursBeforeLesson(int minHoursBeforeLesson) {
        this.minHoursBeforeLesson = minHoursBeforeLesson;
    }

    public int getMaxTotalLessons() {
        return maxTotalLessons;
    }

    public void setMaxTotalLessons(int maxTotalLessons) {
        this.maxTotalLessons = maxTotalLessons;
    }

    public int getMaxLessonsWeek() {
        return maxLessonsWeek;
    }

    public void setMaxLessonsWeek(int maxLessonsWeek) {
        this.maxLessonsWeek = maxLessonsWeek;
    }

    public int getMaxDaysUntilLesson() {
        return maxDaysUntilLesson;
    }

    public void setMaxDaysUntilLesson(int maxDaysUntilLesson) {
        this.maxDaysUntilLesson = maxDaysUntilLesson;
    }

    public int getMaxLessonsDay() {
        return maxLessonsDay;
    }

    public void setMaxLessonsDay(int maxLessonsDay) {
        this.maxLessonsDay = maxLessonsDay;
    }

    public long getDefaultPermissions() {
        return defaultPermissions;
    }

    public void setDefaultPermissions(long defaultPermissions) {
        this.defaultPermissions = defaultPermissions;
    }

    public int getMinHoursBeforeCancel() {
        return minHoursBeforeCancel;
    }

    public void setMinHoursBeforeCancel(int minHoursBeforeCancel) {
        this.minHoursBeforeCancel = minHoursBeforeCancel;
    }

    public int getMaxFutureDebt() {
        return maxFutureDebt;
    }

    public void setMaxFutureDebt(int maxFutureDebt) {
        this.maxFutureDebt = maxFutureDebt;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public String getAppAppStoreLink() {
        return appAppStoreLink;
    }

    public void setAppAppStoreLink(String appAppStoreLink) {
        this.appAppStoreLink = appAppStoreLink;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public String getAppWebLink() {
        return appWebLink;
    }

    public void setAppWebLink(String appWebLink) {
        this.appWebLink = appWebLink;
    }
}
