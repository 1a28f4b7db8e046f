/*
 * Launches the lesson card activity and starts a group SMS to students of chosen lessons. The
 * showLessonCard overloads chain to the eight-argument form, each filling defaults, and every card
 * intent comes from generateLessonCardIntent. sendGroupSMS loads students asynchronously, keeps
 * phones for lessons not yet past, and opens the messaging app with them. The returned Disposable
 * lets the caller cancel the request.
 */
package com.draviria.mobile.entity_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.lessonCardScreen;
import com.google.common.base.Joiner;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LessonUtils {
    public static final String EVENT_KEY = "eventId";

    public static void showLessonCard(Context ctx, LessonDTO lesson) {
        // The defaults are not for result and request code -1, then car and teacher not fixed,
        // then weight 1.0 and type 1 through the six-argument overload.
        showLessonCard(ctx, lesson, false, -1);
    }

    public static void showLessonCard(Context ctx, LessonDTO lesson, boolean forResult, int reqCode) {
        showLessonCard(ctx, lesson, forResult, reqCode, false, false);
    }

    public static void showLessonCard(Context ctx, LessonDTO lesson, boolean forResult, int reqCode,
                                      boolean fixedCar, boolean fixedTeacher, float lessonWeight, int lessonType)
    {
        Intent intent = generateLessonCardIntent(ctx, lesson, fixedCar, fixedTeacher, lessonWeight, lessonType);
        if (forResult) {
            ((Activity) ctx).startActivityForResult(intent, reqCode);
        } else {
            ctx.startActivity(intent);
        }
    }

    @NonNull
    public static Intent generateLessonCardIntent(Context ctx, LessonDTO lesson, boolean fixedCar, boolean fixedTeacher, float lessonWeight, int lessonType) {
        Intent intent = new Intent(ctx, lessonCardScreen.class);
        intent.putExtra("lesson", lesson);
        // The fixed flags are put only when true, so for false the receiving screen finds no key
        // and must read them with a false default. Weight and type are always put.
        if (fixedCar) {
            intent.putExtra("fixed_car", fixedCar);
        }
        if (fixedTeacher) {
            intent.putExtra("fixed_teacher", fixedTeacher);
        }

        intent.putExtra("lesson_weight", lessonWeight);

        intent.putExtra("lesson_type", lessonType);
        return intent;
    }

    public static void showLessonCard(Context ctx, LessonDTO lesson, boolean forResult, int reqCode,
                                      boolean fixedCar, boolean fixedTeacher) {
        showLessonCard(ctx, lesson, forResult, reqCode, fixedCar, fixedTeacher, 1.0f, 1);
    }

    public static Disposable sendGroupSMS(Context ctx, final List<LessonDTO> selectedLessons) {
        AdiStudentsRESTClient studentsClientForGroupSMS = new AdiStudentsRESTClient(ctx);

        return studentsClientForGroupSMS
                .getStudents(true, false, true, null, true, 0, -1)
                .subscribeWith(new CallbackWrapper<List<StudentDTO>>(ctx) {
                    @Override
                    protected void onSuccess(List<StudentDTO> t) {
                        HashMap<Integer, StudentDTO> students = new HashMap<>();

                        for (StudentDTO student : t) {
                            students.put(student.getId(), student);
                        }

                        List<String> phones = new ArrayList<>();

                        // Collect phone numbers of students with upcoming lessons
                        for (LessonDTO lesson : selectedLessons) {
                            if (lesson.getStudentId() != null &&
                                    students.containsKey(lesson.getStudentId()) &&
                                    !lesson.getLessonDate().before(Calendar.getInstance().getTime()))
                            {
                                StudentDTO student = students.get(lesson.getStudentId());
                                // The cell number is preferred whenever it is non-null, even if it
                                // is empty. An empty cell number is then skipped below instead of
                                // falling back to the phone number.
                                String phone = student.getCellNum() != null ? student.getCellNum() : student.getPhoneNum();
                                if (phone != null && !phone.isEmpty()) {
                                    // Phones are not deduplicated, so a student with two selected
                                    // lessons appears twice among the recipients.
                                    phones.add(phone);
                                }
                            }
                        }

                        try {
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                            sendIntent.setType("vnd.android-dir/mms-sms");
                            // Numbers are joined with semicolons, so phones a and b give sms:a;b,
                            // and an empty list gives just sms:.
                            sendIntent.setData(Uri.parse("sms:" + Joiner.on(";").join(phones)));
                            sendIntent.putExtra("sms_body", "");
                            ctx.startActivity(sendIntent);
                        } catch (Exception e) {
                            Toast.makeText(ctx.getApplicationContext(), ctx.getString(R.string.smsFailedMessage),
                                Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
