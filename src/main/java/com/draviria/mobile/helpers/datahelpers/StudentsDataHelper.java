/*
 * Wraps student-related store calls for profile images, reminders, lessons and user accounts in
 * background tasks, so callers receive results through listeners. Reads hand DataReceiverTask a
 * delegate whose local fetcher, remote fetcher and cache and freshness checks all use one store
 * instance, and they run on AsyncTask's thread pool. Writes hand a single sendRequest to
 * DataSenderTask. Four different stores are used, each created per call from the application's
 * http object.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.Lessons;
import com.draviria.mobile.Entities.Reminders;
import com.draviria.mobile.Entities.dto.StudentDTO;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.LessonsDataStore;
import com.draviria.mobile.http.datastore.RemindersDataStore;
import com.draviria.mobile.http.datastore.StudentImageDataStore;
import com.draviria.mobile.http.datastore.StudentsDataStore;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Date;
import java.util.List;

/**
 * Hides the data store contact details from outside this tier
 * makes sure that any change to http calls, architecture or infra stays here and doesn't
 * affect the rest of the app
 */
public class StudentsDataHelper {
    /**
     * Looks up the image by studentId both locally and remotely and yields a Bitmap rather than a
     * DTO.
     */
    public static void getStudentImage(DataReceiverListener<Bitmap> listener,
                                       final Activity context, final Integer studentId) {
        DataReceiverDelegate<Bitmap> delegate = new DataReceiverDelegate<Bitmap>() {
            // Built with the delegate on the calling thread, so the cache and freshness checks
            // below read the state left by this store's own fetches.
            StudentImageDataStore store = new StudentImageDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public Bitmap doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalItem(studentId);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public Bitmap doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findItem(studentId);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Null means the last response was fresh; otherwise the store's recorded update
                // date is returned.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<Bitmap>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Fetches reminders for one student only, passing the same id to the local and remote lookups.
     */
    public static void getStudentReminders(DataReceiverListener<List<Reminders>> listener,
                                           final Activity context, final Integer studentId) {
        DataReceiverDelegate<List<Reminders>> delegate = new DataReceiverDelegate<List<Reminders>>() {
            RemindersDataStore store = new RemindersDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Reminders> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalStudentReminders(studentId);
            }

            @Override
            public List<Reminders> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findStudentReminders(studentId);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // As with the image, null marks a fresh response and any other response reports
                // the store's last update date.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<List<Reminders>>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * The image is stored under stud.getId(), the id that getStudentImage looks it up by. stud and
     * image are read only when the request runs.
     */
    public static void createStudentImage(DataSenderListener listener, final Activity context, final StudentDTO stud, final Bitmap image) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            StudentImageDataStore store = new StudentImageDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(image, stud.getId());
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * studId and permissions go to the store unchanged; nothing here checks them for null.
     */
    public static void createUser(DataSenderListener listener, final Activity context, final Integer studId, final Long permissions) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            StudentsDataStore store = new StudentsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.createUser(studId, permissions);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Uses the same StudentsDataStore as createUser and passes only the student id.
     */
    public static void removeUser(DataSenderListener listener, final Activity context, final Integer studId) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            StudentsDataStore store = new StudentsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // Does no local cleanup; the listener receives whatever String the store returns.
                return store.removeUser(studId);
            }
        };

        // sends request asynchronously
        new DataSenderTask().execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Unlike the other methods here, this takes a plain Context, so it can be called without an
     * Activity; the application context must still be an AdiApp, or the cast throws
     * ClassCastException.
     */
    public static void getStudentLessons(DataReceiverListener<List<Lessons>> listener, final Context context,
                                         final Integer studendId, final Date from, final Date to) {
        DataReceiverDelegate<List<Lessons>> delegate = new DataReceiverDelegate<List<Lessons>>() {
            // Only this store's student lesson lookups are used here.
            LessonsDataStore store = new LessonsDataStore(((AdiApp)context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Lessons> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                // from and to bound both lookups, so local and remote results cover the same date
                // range for the same student.
                return store.getLocalLessonsForStudent(studendId, from, to);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Lessons> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findLessonsForStudent(studendId, from, to);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };

        // sends request asynchronously
        new DataReceiverTask<List<Lessons>>(delegate, listener, context)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
