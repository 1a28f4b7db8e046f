/*
 * Runs one voice command from start to finish. On creation it starts the speech recognizer and, at
 * the same time, loads students, lesson types and cars over REST. When recognition returns, a
 * background task waits on a shared monitor until all three lists are present. It then classifies
 * the hypotheses into a VoiceIntent, runs the extractors chosen for that intent and stores their
 * results as extras on a result Intent. The first registered actor that supports the intent acts
 * on it, and each path ends in completeIntent, which toasts, sets the activity result, finishes
 * and wakes any waiting analysis.
 */
package com.draviria.mobile.voice;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.draviria.mobile.Entities.dto.BusinessItemDTO;
import com.draviria.mobile.Entities.dto.CarDTO;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.R;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.http.rx.AdiCarsRESTClient;
import com.draviria.mobile.http.rx.AdiCommonRESTClient;
import com.draviria.mobile.http.rx.AdiStudentsRESTClient;
import com.draviria.mobile.http.rx.core.CallbackWrapper;
import com.draviria.mobile.voice.actors.LessonActor;
import com.draviria.mobile.voice.actors.LessonCompleterActor;
import com.draviria.mobile.voice.actors.StudentActor;
import com.draviria.mobile.voice.processors.ActionProcessor;
import com.draviria.mobile.voice.processors.DateTimeProcessor;
import com.draviria.mobile.voice.processors.LessonTypeProcessor;
import com.draviria.mobile.voice.processors.SMSMessageProcessor;
import com.draviria.mobile.voice.processors.StudentNameProcessor;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * helper class to handle launching and parsing of speech recognition
 */
public class VoiceActivity extends FragmentActivity {
    /**
     * Request code for the recognizer. onActivityResult sends any other request code, such as the
     * lesson dialog's, down the plain pass-through branch.
     */
    public static final int VOICE_REQ = 1001;
    /**
     * LessonActor uses this code when it opens the lesson dialog from this activity.
     */
    public static final int LESSON_DIALOG_REQUEST_CODE = 1002;

    /**
     * Keys of the result Intent. EXTRA_INTENT holds the classified VoiceIntent and the other keys
     * hold whatever the matching processor returned. Actors read them back under the same keys.
     */
    public static final String EXTRA_INTENT= "extra_intent";
    public static final String EXTRA_STUDENTS= "extra_students";
    public static final String EXTRA_LESSON_TYPE= "extra_lesson_type";
    public static final String EXTRA_DATETIME= "extra_datetime";
    public static final String EXTRA_SMS = "extra_sms";

    private AdiCommonRESTClient adiCommonRESTClient;
    private AdiStudentsRESTClient mStudentsClient;
    private AdiCarsRESTClient mCarsClient;
    /**
     * These three fields are filled by the loads in initASync. Null means not yet loaded, and the
     * analysis waits until none of them is null.
     */
    private List<StudentDTO> mStudents;
    /**
     * Cars keyed by id, built from the loaded list.
     */
    private Map<Integer, CarDTO> mCarsMap;
    private List<BusinessItemDTO> mLessonTypes;
    /**
     * onPostExecute checks these in order and the first actor whose isIntentSupported is true
     * handles the command.
     */
    private List<IVoiceActor> mActors;

    /**
     * Holds the three load subscriptions so onDestroy can dispose them together.
     */
    private final CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * Monitor shared by the loaders, the background analysis and completeIntent. wait and notify
     * are called only while holding it.
     */
    private final Object notifyInitDoneMutex = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStudentsClient = new AdiStudentsRESTClient(this);
        adiCommonRESTClient = new AdiCommonRESTClient(this);
        mCarsClient = new AdiCarsRESTClient(this);

        initActors();
        // initASync ends by launching the recognizer, so the loads and the listening run at the
        // same time.
        initASync();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops pending loads from calling back into a finished activity.
        mSubscriptions.dispose();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setVisible(true);
    }

    private void initActors() {
        mActors = new ArrayList<>();
        // The supported intents of these three actors do not overlap, so each intent has at most
        // one handler. EDIT_LESSON and NONE have none.
        mActors.add(new LessonActor(this));
        mActors.add(new StudentActor(this));
        mActors.add(new LessonCompleterActor(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //check which request we're responding to
        if (requestCode == VOICE_REQ) {
            //make sure the request was successful
            if (resultCode == RESULT_OK) {
                //get the returned data
                Bundle returnedVals = data.getExtras();
                // The recognizer returns its hypotheses as a list of strings under EXTRA_RESULTS.
                List<String> txt = returnedVals.getStringArrayList(RecognizerIntent.EXTRA_RESULTS);
                if(txt == null) {
                    //failure for some reason
                    completeIntent(data, false, getString(R.string.voiceFailure));
                } else {
                    //strings are the possible matches
                    for (String s : txt) Log.d("voice", s);
                    //send the speech string to be analysed
                    analyzeResultsAsync(txt);
                }
            } else {
                //failure for some reason
                completeIntent(data, false, getString(R.string.voiceFailure));
            }
        } else {
            // Results for other request codes just end this activity, with success taken from
            // resultCode and the returned data passed back as it is.
            completeIntent(data, resultCode==RESULT_OK, getString(R.string.voiceSuccess));
        }
    }

    public void startListening() {
        //listening handled by external class
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks the recognizer for the language tag he, which is Hebrew.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "he");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getPrompt());
        //check whether the recognition activity can actually be handled
        try {
            // startActivityForResult throws when no activity handles ACTION_RECOGNIZE_SPEECH. The
            // catch turns that into a not-supported toast and finishes with no result Intent.
            startActivityForResult(intent, VOICE_REQ);
        } catch(Exception e) {
            //if not, inform the user
            completeIntent(null, false, getString(R.string.voiceNotSupported));
        }
    }

    /**
     * Prompt the recognizer shows. Subclasses can override it to show a different example.
     */
    protected String getPrompt() {
        return getString(R.string.voiceLessonExample);
    }


    private void initASync() {
        // Each load stores its list and then calls OnInitProgress. Any failure ends the whole
        // activity through completeIntent, which also wakes an analysis that is waiting.
        mSubscriptions.add(
                mStudentsClient.getStudents(true, false, null, null, null, null, null, false, null, true, 0, -1, false).subscribeWith(new CallbackWrapper<List<StudentDTO>>(this) {
                    @Override
                    protected void onSuccess(List<StudentDTO> students) {
                        mStudents = students;
                        OnInitProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        completeIntent(null, false, getString(R.string.voiceFailure));
                    }
                })
        );

        mSubscriptions.add(
                adiCommonRESTClient.findLessonTypes().subscribeWith(new CallbackWrapper<List<BusinessItemDTO>>(this) {
                    @Override
                    protected void onSuccess(List<BusinessItemDTO> lessonTypeDTOList) {
                        mLessonTypes = lessonTypeDTOList;
                        OnInitProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        completeIntent(null, false, getString(R.string.voiceFailure));
                    }
                })
        );

        mSubscriptions.add(
                mCarsClient.getCars(true).subscribeWith(new CallbackWrapper<List<CarDTO>>(this) {
                    @Override
                    protected void onSuccess(List<CarDTO> cars) {
                        // Sized to the list so the map does not rehash. If two cars share an id,
                        // the later one in the list is kept.
                        mCarsMap = new HashMap<>(cars.size());
                        for(CarDTO car : cars) {
                            mCarsMap.put(car.getId(), car);
                        }
                        OnInitProgress();
                    }
                    @Override
                    public void onError(Throwable e) {
                        completeIntent(null, false, getString(R.string.voiceFailure));
                    }
                })
        );
        //start listening while the requests are being made
        startListening();
    }

    /**
     * Runs after each load succeeds, and only the call that finds all three lists set sends the
     * notify. If no analysis is waiting yet, that notify is lost, but doInBackground then sees the
     * lists already set under the lock and does not wait.
     */
    private void OnInitProgress() {
        synchronized (notifyInitDoneMutex) {
            if (mStudents!= null && mCarsMap!= null && mLessonTypes != null) {
                notifyInitDoneMutex.notify();
            }
        }
    }

    /**
     * generate a result object to be given back to the screen that started this voice recognition
     * Realising results can take a long while, so ASync execution is required.
     * @param hypotheses The matches of speech to text to be analyzed
     */
    protected void analyzeResultsAsync(final List<String> hypotheses) {
        // Copied to an array because processors take String[]. The same array is handed to every
        // processor.
        final String[] arr = hypotheses.toArray(new String[hypotheses.size()]);
        AsyncTask<Void, Void, Intent> task = new AsyncTask<Void, Void, Intent>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the background wait starts, since the loads may
                // still be running.
                DialogHelper.ShowProgress(VoiceActivity.this, getString(R.string.dialogProgressTitle), getString(R.string.generalLoading));
            }

            @Override
            protected Intent doInBackground(Void... params) {
                Intent intent = new Intent();
                try {
                    //wait until students, cars and lesson types are loaded
                    synchronized (notifyInitDoneMutex) {
                        if (mStudents == null || mCarsMap == null || mLessonTypes == null) {
                            // Waits once, until OnInitProgress reports all three lists or
                            // completeIntent notifies.
                            notifyInitDoneMutex.wait();
                        }
                    }
                    // Woken by completeIntent after a load failed: nothing to analyse.
                    if (mStudents == null || mCarsMap == null || mLessonTypes == null)
                        return null;
                } catch (InterruptedException e) {
                    return intent;
                }
                // ActionProcessor, given NONE as its starting value, picks the VoiceIntent from
                // the hypotheses. That result decides which extra processors run next.
                final INLPProcessor proc = new ActionProcessor(VoiceActivity.this, VoiceIntent.NONE);
                VoiceIntent result = (VoiceIntent) proc.process(arr);
                intent.putExtra(EXTRA_INTENT, result);
                // Example: SMS_STUDENT yields a student processor and an SMS processor, so the
                // Intent gets EXTRA_STUDENTS and EXTRA_SMS besides EXTRA_INTENT.
                Map<String, INLPProcessor> procs = buildProcessorsMap(result);
                for(String key : procs.keySet()) {
                    // Stops running further processors once the task is cancelled.
                    if(isCancelled())
                        break;
                    else {
                        // Each processor's result is stored under its key. HashMap iteration means
                        // the processors run in no fixed order.
                        intent.putExtra(key, procs.get(key).process(arr));
                    }
                }
                return intent;
            }

            @Override
            protected void onPostExecute(final Intent result) {
                DialogHelper.HideProgress();
                // A null result means the wait ended while a list was still unset.
                if (isCancelled() || result == null) {
                    //forward input voice string result intent

                    completeIntent(result, false, getString(R.string.voiceFailure));
                }
                else {
                    // Reads back the classified intent that doInBackground wrote into the extras.
                    VoiceIntent intent = (VoiceIntent) result.getExtras().getSerializable(EXTRA_INTENT);
                    if(intent == VoiceIntent.NONE) { //intent cannot be deduced
                        //forward input voice string result intent
                        completeIntent(result, true, getString(R.string.voiceSuccess));
                     } else {
                        // The callback forwards the actor's outcome and message to completeIntent.
                        // The return after act means only the first supporting actor ever acts.
                        for(IVoiceActor actor : mActors ) {
                            if(actor.isIntentSupported(intent)) {
                                actor.act(result, new IVoiceActor.Callback() {
                                    @Override
                                    public void onResult(boolean success, String toastMessage) {
                                        completeIntent(result, success, toastMessage);
                                    }
                                });
                                return;
                            }
                        }
                        //intent is not supported
                        //forward input voice string result intent
                        completeIntent(result, false, getString(R.string.voiceFailure));
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Every path ends here: it shows the toast, sets RESULT_OK or RESULT_CANCELED, and finishes.
     * The result may be null. An analysis still waiting for the loads is woken.
     */
    private void completeIntent(Intent result, boolean completedSuccessfully, String toastMessage) {
        // Notifying under the lock wakes a doInBackground still waiting for the loads. Without it,
        // the task would wait forever after a failed load.
        synchronized (notifyInitDoneMutex) {
            notifyInitDoneMutex.notify();
        }
        //notify the result
        DialogHelper.ShowToast(this, toastMessage); //explicit toast message
        // When result is null, the caller gets only the result code, with no data.
        setResult(completedSuccessfully ? RESULT_OK: RESULT_CANCELED, result);
        finish();
    }

    /**
     * Picks extractors by intent. COMPLETE_LESSON has no break, so it falls through and also gets
     * the student processor. CREATE_LESSON gets students, lesson type and date-time.
     */
    private Map<String, INLPProcessor> buildProcessorsMap(VoiceIntent intent) {
        Map<String, INLPProcessor> procs = new HashMap<String, INLPProcessor>();
        switch (intent) {
            case COMPLETE_LESSON:
                procs.put(EXTRA_LESSON_TYPE, new LessonTypeProcessor(mLessonTypes));
            case CALL_STUDENT:
            case SHOW_STUDENT_BALANCE:
            case SHOW_ACOUNT_REPORT:
            case SHOW_STUDENT_CARD:
            case NONE:
                procs.put(EXTRA_STUDENTS, new StudentNameProcessor(mStudents, this));
                break;
            case EDIT_LESSON:
            case CANCEL_LESSON:
            case CREATE_LESSON:
                procs.put(EXTRA_STUDENTS, new StudentNameProcessor(mStudents, this));
                procs.put(EXTRA_LESSON_TYPE, new LessonTypeProcessor(mLessonTypes));
                procs.put(EXTRA_DATETIME, new DateTimeProcessor());
                break;

            // SMS_STUDENT falls through to default, which only breaks.
            case SMS_STUDENT: //extract sms words
                procs.put(EXTRA_STUDENTS, new StudentNameProcessor(mStudents, this));
                // SMSMessageProcessor gets its own StudentNameProcessor built over the same
                // students.
                procs.put(EXTRA_SMS, new SMSMessageProcessor(new StudentNameProcessor(mStudents, this)));
            default:
                break;
        }

        return procs;
    }
}
