/*
 * Creates or cancels a lesson from a classified voice command. act reads the intent, students,
 * date-time and lesson type from the result Intent and builds a default lesson for the first
 * student. It sends that lesson to the calculate call. With the auto-create setting on, one
 * student and a command other than cancel, the calculated lesson is created directly. Otherwise
 * the lesson dialog screen opens with the lesson, the action and all student ids. Success is
 * reported only after the create call returns data or the dialog has been launched.
 */
package com.draviria.mobile.voice.actors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CenterConfigDTO;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.LessonHelper;
import com.draviria.mobile.helpers.datahelpers.UsersDataHelper;
import com.draviria.mobile.http.rx.AdiLessonsRESTClient;
import com.draviria.mobile.http.rx.core.SingleCallbackWrapper;
import com.draviria.mobile.screens.LessonDialogScreen;
import com.draviria.mobile.voice.IVoiceActor;
import com.draviria.mobile.voice.VoiceActivity;
import com.draviria.mobile.voice.VoiceIntent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * actor to execute stuff regarding a Lesson
 */
public class LessonActor implements IVoiceActor{
    private final Activity mContext;
    private AdiLessonsRESTClient mLessonsClient;
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    public LessonActor(Activity context) {
        mContext = context;
        mLessonsClient = new AdiLessonsRESTClient(context);
    }

    @Override
    public void act(Intent data, final Callback callback) {
        //If auto create is true, lesson will be created without opening edit dialog
        final boolean autoCreateLesson = mContext.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("AUTO_CREATE_LESSON", true);
        final VoiceIntent action = (VoiceIntent) data.getSerializableExtra(VoiceActivity.EXTRA_INTENT);
        final ArrayList<StudentDTO> students = (ArrayList<StudentDTO>) data.getSerializableExtra(VoiceActivity.EXTRA_STUDENTS);
        final Calendar lessonTime = (Calendar) data.getSerializableExtra(VoiceActivity.EXTRA_DATETIME);
        final BusinessItemDTO lessonType = (BusinessItemDTO) data.getSerializableExtra(VoiceActivity.EXTRA_LESSON_TYPE);
        UsersDataHelper.getCurrentUser(mContext);
        CenterConfigDTO config = UsersDataHelper.getCenterConfig(mContext);
        // All four inputs must be present. A missing date or type fails the command instead of
        // opening the dialog with partial data.
        if(students == null || students.isEmpty() || lessonTime == null || lessonType == null) {
            Log.w("Voice","Failed to act on Lesson: data is missing!");
            callback.onResult(false, mContext.getString(R.string.voiceFailure));
            return;
        }
        // Only the first student seeds the lesson. Any other students reach the dialog only as
        // ids.
        final LessonDTO dumbLesson = LessonHelper.createDefaultLesson(students.get(0), lessonType, lessonTime, config);
        mSubscriptions.add(mLessonsClient.calculate(dumbLesson, AdiLessonsRESTClient.ChangeType.STUDENT, false, false,null, 1F).subscribeWith(new SingleCallbackWrapper<LessonDTO>(mContext) {
            @Override
            protected void onData(final LessonDTO calculatedLesson) {

                    // Dont display dialog if only one student and not CANCEL_LESSON and flag is true
                    if (autoCreateLesson && students.size() <= 1 && action != VoiceIntent.CANCEL_LESSON) {
                        mSubscriptions.add(mLessonsClient.createLesson(calculatedLesson, 1, null, null)
                                .subscribeWith(new SingleCallbackWrapper<LessonResponseDTO>(mContext) {
                                    @Override
                                    protected void onData(LessonResponseDTO response) {
                                        callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                                    }
                                }));
                    } else {

                        // Display dialog
                        final Intent performTimeNumDialog = new Intent(mContext, LessonDialogScreen.class);
                        performTimeNumDialog.putExtra("lesson", calculatedLesson);
                        performTimeNumDialog.putExtra("action", action);
                        // Ids are copied in list order, so ids[0] is the student the lesson was
                        // built for.
                        int[] ids = new int[students.size()];
                        for (int i = 0; i < students.size(); i++) {
                            ids[i] = students.get(i).getId();
                        }
                        performTimeNumDialog.putExtra("studentIds", ids);
                        // Started from the voice activity with LESSON_DIALOG_REQUEST_CODE. The
                        // callback right after it leads the voice activity to completeIntent,
                        // which finishes it.
                        mContext.startActivityForResult(performTimeNumDialog, VoiceActivity.LESSON_DIALOG_REQUEST_CODE);
                        callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                    }
            }
        }));

    }

    @Override
    public boolean isIntentSupported(VoiceIntent intent) {
        // EDIT_LESSON is not listed, so the voice activity finds no actor for it.
        return intent == VoiceIntent.CREATE_LESSON || intent == VoiceIntent.CANCEL_LESSON;
    }
}
