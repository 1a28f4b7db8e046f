/*
 * Maps recognized speech to a VoiceIntent by looking for a command word near the start of each
 * candidate transcription. The constructor builds a word-to-intent table from string resources.
 * process() scans the candidates in order and returns the first hit, or the default intent when
 * nothing matches.
 */
package com.draviria.mobile.voice.processors;

import android.content.Context;
import android.util.Log;

import com.draviria.mobile.R;
import com.draviria.mobile.voice.INLPProcessor;
import com.draviria.mobile.voice.VoiceIntent;

import java.util.HashMap;
import java.util.Map;

public class ActionProcessor implements INLPProcessor<VoiceIntent> {

    /**
     * Highest word index checked, so only words 0 and 1 of a candidate can name the action.
     */
    private static final int MAX_ACTION_POS = 1;
    private final VoiceIntent mDefaultAction;
    /**
     * Keys are the localized command words, and matching is an exact, case-sensitive comparison
     * against one whole word.
     */
    Map<String, VoiceIntent> mActionsMap;

    public ActionProcessor(Context context) {
        this(context, VoiceIntent.CREATE_LESSON);
    }

    public ActionProcessor(Context context, VoiceIntent defaultValue) {
        mActionsMap = new HashMap<>();
        mActionsMap.put(context.getString(R.string.voiceCommandCreateLesson), VoiceIntent.CREATE_LESSON);
        mActionsMap.put(context.getString(R.string.voiceCommandEditLesson), VoiceIntent.EDIT_LESSON);
        mActionsMap.put(context.getString(R.string.voiceCommandCancelLesson), VoiceIntent.CANCEL_LESSON);
        mActionsMap.put(context.getString(R.string.voiceCommandCompleteLesson), VoiceIntent.COMPLETE_LESSON);
        mActionsMap.put(context.getString(R.string.voiceCommandShowStudentAccountSummary), VoiceIntent.SHOW_STUDENT_BALANCE);
        mActionsMap.put(context.getString(R.string.voiceCommandCallStudent), VoiceIntent.CALL_STUDENT);
        mActionsMap.put(context.getString(R.string.voiceCommandSendSMS), VoiceIntent.SMS_STUDENT);
        mDefaultAction = defaultValue;
    }

    @Override
    public VoiceIntent process(String[] candidates) {
        for (String candidate : candidates) {
            String[] words = candidate.split(" ");
            // Clamp so short candidates are not indexed past their end: "a b c" checks 2 words,
            // and a one-word candidate checks 1.
            int maxPos = Math.min(words.length, MAX_ACTION_POS + 1);
            for (int i = 0; i < maxPos; i++) {
                if (mActionsMap.containsKey(words[i])) {
                    Log.d("voice", "Found matching Action Command: " + mActionsMap.get(words[i]).toString());
                    return mActionsMap.get(words[i]);
                }
            }
        }
        return mDefaultAction;
    }
}
