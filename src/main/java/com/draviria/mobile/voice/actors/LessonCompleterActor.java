/*
 * Completes a past lesson named by voice. act fetches the first recognized student's lessons from
 * three days ago until now and walks them in reverse of the returned order. It takes the first
 * lesson that is incomplete and of the recognized type. If that lesson's date is already past, the
 * lesson is marked complete and saved through editLesson, and an invoice is created for the
 * student before success is reported. Every other outcome reports failure.
 */
package com.draviria.mobile.voice.actors;

import android.app.Activity;
import android.content.Intent;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.AgendaHelper;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.voice.IVoiceActor;
import com.draviria.mobile.voice.VoiceActivity;
import com.draviria.mobile.voice.VoiceIntent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * actor to execute stuff regarding a Lesson completion
 */
public class LessonCompleterActor implements IVoiceActor{

    private final Activity mContext;
    private AdiLessonsRESTClient mLessonsClient;
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    public LessonCompleterActor(Activity context) {
        mContext = context;
        mLessonsClient = new AdiLessonsRESTClient(context);
    }

    @Override
    public void act(Intent data, final Callback callback) {
        final List<StudentDTO> students = (ArrayList<StudentDTO>) data.getSerializableExtra(VoiceActivity.EXTRA_STUDENTS);
        final BusinessItemDTO lessonType = (BusinessItemDTO) data.getSerializableExtra(VoiceActivity.EXTRA_LESSON_TYPE);

        // The window runs from three days before now to now, and lessons outside it are never
        // considered.
        final Calendar fromDate = Calendar.getInstance();
        fromDate.add(Calendar.DAY_OF_MONTH, -3);
        final Calendar toDate = Calendar.getInstance();


        // With no recognized student, the command fails without sending any request.
        if(students == null || students.isEmpty()) {
            callback.onResult(false, mContext.getString(R.string.voiceFailure));
        } else {
            //have student
            final StudentDTO student = students.get(0);
            mSubscriptions.add(mLessonsClient.getStudentLessons(student.getId(), fromDate.getTime(), toDate.getTime())
                    .subscribeWith(new CallbackWrapper<List<LessonDTO>>(mContext) {
                        //traverse student's last lessons
                        //find a lesson of the right type thats time is in the past and not yet complete
                        //complete it and proceed to the customer aquire screen
                        @Override
                        protected void onSuccess(List<LessonDTO> lessons) {
                            if ( lessons==null || lessons.isEmpty()) {
                                callback.onResult(false, mContext.getString(R.string.voiceFailure));
                                return;
                            }
                            // The list is reversed in place, so the list passed in is changed.
                            Collections.reverse(lessons);
                            //else search for the right lesson to complete
                            for (final LessonDTO lesson : lessons) {
                                // Example: lessons A (complete), B (other type) and C (incomplete,
                                // right type, future). A and B are skipped, C matches but is in
                                // the future, so the loop breaks and the command fails.
                                if (!lesson.getComplete() && lesson.getLessonTypeId().equals(lessonType.getItemId())) {
                                    // Compared with the current time at the moment of the check,
                                    // not with the toDate computed earlier.
                                    boolean past = lesson.getLessonDate().before(Calendar.getInstance().getTime());
                                    if (past) {
                                        //open Aquire here to complete this lesson for the student
                                        lesson.setComplete(true);
                                        mSubscriptions.add(mLessonsClient.editLesson(lesson, null, null)
                                                .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext) {
                                                    @Override
                                                    protected void onData(LessonResponseDTO response) {
                                                        // An invoice is created only after a successful
                                                        // save, and the callback waits for its OnResult.
                                                        AgendaHelper.createInvoiceForLesson(mContext, student, new AgendaHelper.Callback() {
                                                            @Override
                                                            public void OnResult() {
                                                                callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                                                            }
                                                        });
                                                    }
                                                }));
                                        // The return ends the handler so the failure callback
                                        // below is not sent as well.
                                        return;
                                    }
                                    // Only the first matching lesson is considered. If it is not
                                    // yet past, the search stops instead of checking the rest.
                                    break;
                                }
                            }
                            // Reached when no lesson matched or the match was not yet past.
                            callback.onResult(false, mContext.getString(R.string.voiceFailure));
                        }
                    }));
        }

    }

    @Override
    public boolean isIntentSupported(VoiceIntent intent) {
        return intent == VoiceIntent.COMPLETE_LESSON;
    }
}
