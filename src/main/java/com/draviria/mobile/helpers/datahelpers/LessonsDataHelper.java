/*
 * Sends lesson completion and cancellation requests in the background and, for the single-lesson
 * calls, follows a successful response with local side effects. completeLesson and cancelLesson
 * wrap the caller's listener in LessonResponseSyncListenerDecorator. Its onPostSuccess refreshes
 * the agenda widget, mirrors the created, canceled and edited lessons of the response into the
 * device calendar and, when the user's settings allow, sends SMS notifications for them.
 * completeLessons passes the plain listener, so bulk completion triggers none of these steps. Each
 * call builds its own LessonsDataStore from the application's http object.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.entity_utils.NotificationBuilder;
import com.draviria.mobile.entity_utils.StudentUtils;
import com.draviria.mobile.helpers.DialogHelper;
import com.draviria.mobile.helpers.calendar.CalendarSyncService;
import com.draviria.mobile.helpers.calendar.DataSenderListenerDecorator;
import com.draviria.mobile.helpers.calendar.ICalendarSyncService;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.LessonsDataStore;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderDelegateGeneric;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderListenerGeneric;
import com.draviria.mobile.http.executer.DataSenderTask;
import com.draviria.mobile.messaging.Message;
import com.draviria.mobile.widget.AdiAgendaAppWidgetProvider;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hides the data store contact details from outside this tier
 * makes sure that any change to http calls, architecture or infra stays here and doesn't
 * affect the rest of the app
 */
public class LessonsDataHelper {

    public static final String SYNC_SETTING = "sync_lessons_with_calendar";

    /**
     * Uses a strict after-comparison with the current time, so a lesson dated exactly now counts
     * as past; the SMS checks below rely on this.
     */
    private static boolean isFutureLesson(LessonDTO lesson) {
        Date now = new Date();
        return lesson.getLessonDate().after(now);
    }

    public static void completeLesson(DataSenderListenerGeneric<LessonResponseDTO> listener,
                                      final Activity context, final int lessonId) {
        DataSenderDelegateGeneric<LessonResponseDTO> delegate = new DataSenderDelegateGeneric<LessonResponseDTO>() {
            LessonsDataStore store = new LessonsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public LessonResponseDTO sendRequest() throws ConnectException, DataStoreException, Exception {
                // For lessonId 42 this builds the path lessons/42/complete, which is passed to
                // edit with the flag true, asking for a LessonResponseDTO back.
                String url = "lessons/" + lessonId + "/complete";
                return store.edit(url, true, LessonResponseDTO.class);
            }
        };

        // Wrapping the listener is what makes a successful completion update the widget and
        // calendar and send SMS notifications.
        LessonResponseSyncListenerDecorator decorator = new LessonResponseSyncListenerDecorator(listener);

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, decorator, context));
    }

    public static void completeLessons(DataSenderListener listener, final Activity context, final List<Integer> lessonIds) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            LessonsDataStore store = new LessonsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // Starts empty, so an empty id list returns an empty string without contacting the
                // store.
                String result = "";
                for (Integer lessonId : lessonIds) {
                    // Ids are sent one at a time in list order and each result overwrites the
                    // last, so for ids 3 and 7 the listener sees only the response for lesson 7;
                    // an exception on any id stops the loop and leaves later ids unsent.
                    result = store.edit("lessons/" + lessonId + "/complete");
                }
                return result;
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    public static void cancelLesson(DataSenderListenerGeneric<LessonResponseDTO> listener, final Activity context, final Integer lessonId, final boolean withFee) {
        DataSenderDelegateGeneric<LessonResponseDTO> delegate = new DataSenderDelegateGeneric<LessonResponseDTO>() {
            LessonsDataStore store = new LessonsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public LessonResponseDTO sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.cancel(lessonId, withFee);
            }
        };

        // Same decorator as completeLesson, so a cancellation also removes the lessons from the
        // calendar and may send cancel SMS.
        LessonResponseSyncListenerDecorator decorator = new LessonResponseSyncListenerDecorator(listener);

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, decorator, context));
    }

    /**
     * Adds local follow-up work to the success callback of the wrapped listener.
     */
    private static class LessonResponseSyncListenerDecorator extends DataSenderListenerDecorator<LessonResponseDTO> {
        public LessonResponseSyncListenerDecorator(DataSenderListenerGeneric<LessonResponseDTO> inner) {
            super(inner);
        }

        @Override
        protected void onPostSuccess(final Context context, LessonResponseDTO result) {
            // Mode 0 is Context.MODE_PRIVATE; the SMS flags below are read from this Settings
            // file.
            SharedPreferences settings = context.getSharedPreferences("Settings", 0);
            final NotificationBuilder builder = new NotificationBuilder(context);
            // Shared by all three SMS streams, this shows any error they emit as a long toast;
            // such errors do not reach the catch block below.
            Consumer<Throwable> errorConsumer = new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    DialogHelper.ShowLongToast(context, e.getMessage());
                }
            };
            //refresh next lessons widget
            AdiAgendaAppWidgetProvider.sendRefreshBroadcast(context);

            //send sms notification on new lessons
            boolean sendLessonSMS = settings.getBoolean("send_lesson_sms", false);
            // Both flags default to false, so SMS is sent only after the user turns it on; edited
            // lessons reuse the send_lesson_sms flag.
            boolean sendCancelSMS = settings.getBoolean("send_cancel_lesson_sms", false);
            // Anything thrown inside this block is logged and stops the remaining steps, so a
            // failed calendar create skips the cancel and edit handling that follows.
            try {
                CalendarSyncService syncService = new CalendarSyncService(context);

                //add new lessons to calendar
                for (LessonDTO l : result.getCreatedLessons()) {
                    syncService.Sync(l, 1, ICalendarSyncService.SYNC_OPERATION.CREATE);
                }
                //create notification sms only for new lessons
                if (sendLessonSMS && result.getCreatedLessons().size() > 0 && isFutureLesson(result.getCreatedLessons().get(0))) {
                    // Only the first created lesson is checked for being in the future; when it
                    // is, notifications are built for the whole list and sent once the stream
                    // emits them.
                    builder.generateCreateSMSNotifications(result.getCreatedLessons()).subscribe(new Consumer<List<Message>>() {
                        @Override
                        public void accept(List<Message> messages) throws Exception {
                            StudentUtils.sendSMS(context, messages.toArray(new Message[messages.size()]));
                        }
                    }, errorConsumer);
                }

                //delete canceled lessons from calendar
                for (LessonDTO l : result.getCanceledLessons()) {
                    syncService.Sync(l, 1, ICalendarSyncService.SYNC_OPERATION.DELETE);
                }
                // Uses the cancel flag and, as with created lessons, tests only the first canceled
                // lesson's date.
                if (sendCancelSMS && result.getCanceledLessons().size() > 0 && isFutureLesson(result.getCanceledLessons().get(0))) {
                    builder.generateCancelSMSNotifications(result.getCanceledLessons()).subscribe(new Consumer<List<Message>>() {
                        @Override
                        public void accept(List<Message> messages) throws Exception {
                            StudentUtils.sendSMS(context, messages.toArray(new Message[messages.size()]));
                        }
                    }, errorConsumer);
                }

                //update edited lessons
                List<LessonDTO> edited_originals = new ArrayList<>();
                // edited_originals is filled in the same order as the edited lessons, so entry i
                // holds the original of edited lesson i, or null when no original with that id is
                // present.
                for (LessonDTO l : result.getEditedLessons()) {
                    syncService.Sync(l, 1, ICalendarSyncService.SYNC_OPERATION.EDIT);
                    edited_originals.add(findLesson(result.getEditedLessonsOriginal(), l.getId()));
                }
                if (sendLessonSMS && result.getEditedLessons().size() > 0 && isFutureLesson(result.getEditedLessons().get(0))) {
                    builder.generateEditSMSNotifications(result.getEditedLessons(), edited_originals).subscribe(new Consumer<List<Message>>() {
                        @Override
                        public void accept(List<Message> messages) throws Exception {
                            StudentUtils.sendSMS(context, messages.toArray(new Message[messages.size()]));
                        }
                    }, errorConsumer);
                }

            } catch (Exception e) {
                Log.e("LessonDataHelper", "Failed to sync lesson data", e);
            }
        }

        /**
         * Linear search that returns the first lesson whose id equals the given id, or null; a
         * lesson with a null id never matches because equals is called on the given id.
         */
        private LessonDTO findLesson(List<LessonDTO> lessons, Integer id) {
            for (LessonDTO l : lessons) {
                if (id.equals(l.getId())) {
                    return l;
                }
            }
            return null;
        }
    }
}
