/*
 * Commands the voice classifier can yield; NONE means no command could be deduced.
 */
package com.draviria.mobile.voice;

public enum VoiceIntent {
    NONE,
    CREATE_LESSON,
    EDIT_LESSON,
    CANCEL_LESSON,
    COMPLETE_LESSON,
    CALL_STUDENT,
    SMS_STUDENT,
    SHOW_STUDENT_BALANCE,
    SHOW_STUDENT_CARD,
    SHOW_ACOUNT_REPORT
}
