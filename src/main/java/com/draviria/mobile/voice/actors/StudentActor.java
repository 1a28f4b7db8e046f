/*
 * Carries out student-level voice commands on the first recognized student. It can phone the
 * student, send the extracted SMS text through WhatsApp, or open the student's account screen for
 * a balance request. Each branch reports through the callback right after launching its action.
 * SHOW_STUDENT_CARD and SHOW_ACOUNT_REPORT pass isIntentSupported but reach the default branch,
 * which reports failure.
 */
package com.draviria.mobile.voice.actors;

import android.app.Activity;
import android.content.Intent;

import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.screens.StudentAccountActivity;
import com.draviria.mobile.voice.IVoiceActor;
import com.draviria.mobile.voice.VoiceActivity;
import com.draviria.mobile.voice.VoiceIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * actor to execute stuff regarding a student
 */
public class StudentActor implements IVoiceActor {

    private final Activity mContext;

    public StudentActor(Activity context) {
        mContext = context;
    }

    @Override
    public void act(Intent data, Callback callback) {
        List<StudentDTO> students = (ArrayList<StudentDTO>) data.getSerializableExtra(VoiceActivity.EXTRA_STUDENTS);
        if (students.isEmpty()) {
            callback.onResult(false, mContext.getString(R.string.voiceFailure));
            return;
        }
        // Only the first student is used, even when several were recognized.
        StudentDTO student = students.get(0);
        VoiceIntent intent = (VoiceIntent) data.getSerializableExtra(VoiceActivity.EXTRA_INTENT);
        if(intent == null) {
            callback.onResult(false, mContext.getString(R.string.voiceFailure));
            return;

        }
        switch (intent) {
            case CALL_STUDENT:
                StudentUtils.makePhoneCall(mContext, student.getCellNum());
                callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                break;
            case SMS_STUDENT:
                // The message text is the EXTRA_SMS extra that the voice activity fills only for
                // SMS_STUDENT.
                StudentUtils.sendWhatsapp(mContext, student.getCellNum(), data.getStringExtra(VoiceActivity.EXTRA_SMS));
                callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                break;
            case SHOW_STUDENT_BALANCE:
                Intent balance = new Intent(mContext, StudentAccountActivity.class);
                // The account screen receives the student id under student_id.
                balance.putExtra("student_id", student.getId());
                mContext.startActivity(balance);
                callback.onResult(true, mContext.getString(R.string.voiceSuccess));
                break;
            default:
                callback.onResult(false, "TODO: Voice Command not supported!");
        }
    }

    @Override
    public boolean isIntentSupported(VoiceIntent intent) {
        return
        intent == VoiceIntent.CALL_STUDENT ||
        intent == VoiceIntent.SHOW_ACOUNT_REPORT ||
        intent == VoiceIntent.SHOW_STUDENT_BALANCE ||
        intent == VoiceIntent.SHOW_STUDENT_CARD ||
        intent == VoiceIntent.SMS_STUDENT;
    }
}
