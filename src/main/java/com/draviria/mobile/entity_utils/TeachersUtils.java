/*
 * Opens the teacher card screen for a result, optionally passing a TeacherDTO under TEACHER_KEY.
 */
package com.draviria.mobile.entity_utils;

import android.app.Activity;
import android.content.Intent;

import com.draviria.mobile.Entities.dto.TeacherDTO;
import com.draviria.mobile.screens.teacherCardScreen;

public class TeachersUtils {
    public static final String TEACHER_KEY = "teacher";

    public static void showTeacherCard(Activity context) {
        showTeacherCard(context, null);
    }

    public static void showTeacherCard(Activity context, TeacherDTO teacher) {
        Intent intent = new Intent(context, teacherCardScreen.class);
        // With no teacher the extra is left out entirely, and request code 0 is what the calling
        // activity's onActivityResult receives.
        if (teacher != null) {
            intent.putExtra(TEACHER_KEY, teacher);
        }
        context.startActivityForResult(intent, 0);
    }
}
