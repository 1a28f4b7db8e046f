/*
 * Kinds of message template. Jackson maps each by its exact constant name.
 */
package com.draviria.mobile.Entities.dto;

public enum MessageTemplateType {
    CUSTOM_TYPE,
    LESSON_CREATED,
    LESSON_EDITED,
    LESSON_CANCELED,
    LESSON_REMINDER,
    TEST_SUFFIX,
    BALANCE_SUFFIX,
    MOTORCYCLE_SUFFIX,
    INTERNAL_EXAM_RESULT,
    INTERNAL_TEST_RESULT,
    REGISTRATION_WITH_PAYMENT_LINK,
    REGISTRATION_WITHOUT_PAYMENT_LINK,
    PAYMENT_LINK,
    GOALS_SIGNATURE_LINK,
    GOALS_TESTER_SIGNATURE_LINK,
    INTERNAL_TEST_SUFFIX
}
