/*
 * Fetches, creates, edits and deletes test records, and sends an exam message text for parsing,
 * all on background tasks. Reads pair a local TestsDataStore method with its remote counterpart
 * inside a DataReceiverDelegate, plus the store's cache and freshness flags, and run on
 * AsyncTask's thread pool. Writes wrap one store call in a DataSenderDelegate and go through
 * DataSenderTask.execute. The message parse uses the generic sender delegate, so its typed
 * LessonResponseDTO result travels through the same DataSenderArgs path. getTestsForMonth turns a
 * single date into a month range before building its delegate.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.dto.LessonDTO;
import com.draviria.mobile.Entities.dto.LessonResponseDTO;
import com.draviria.mobile.Entities.dto.TestDTO;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.NLPDataStore;
import com.draviria.mobile.http.datastore.TestsDataStore;
import com.draviria.mobile.http.executer.DataReceiverDelegate;
import com.draviria.mobile.http.executer.DataReceiverListener;
import com.draviria.mobile.http.executer.DataReceiverTask;
import com.draviria.mobile.http.executer.DataSenderDelegate;
import com.draviria.mobile.http.executer.DataSenderDelegateGeneric;
import com.draviria.mobile.http.executer.DataSenderListener;
import com.draviria.mobile.http.executer.DataSenderListenerGeneric;
import com.draviria.mobile.http.executer.DataSenderTask;

import java.net.ConnectException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Only static methods and no state. Every request owns its own delegate and data store, so cache
 * and freshness flags never mix between requests.
 */
public class TestsDataHelper {

    /**
     * Reads one test by its id: getLocalItem(id) locally, findItem(id) remotely.
     */
    public static void getTest(final DataReceiverListener<TestDTO> listener, final Activity context, final Integer id) {
        DataReceiverDelegate<TestDTO> del = new DataReceiverDelegate<TestDTO>() {
            // Created on the calling thread together with the delegate. The AdiApp cast throws at
            // once if the Application is another type. The same store serves the fetch and the
            // flag checks, so the flags describe this request.
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public TestDTO doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalItem(id);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public TestDTO doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findItem(id);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Returns null for a fresh response, otherwise the store's last update date for
                // the data returned.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<TestDTO>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Overload that finds the test belonging to a lesson. Only lesson.getId() is used, and it is
     * read on the task's thread, where a null lesson would throw.
     */
    public static void getTest(final DataReceiverListener<TestDTO> listener, final Activity context, final LessonDTO lesson) {
        DataReceiverDelegate<TestDTO> del = new DataReceiverDelegate<TestDTO>() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public TestDTO doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalTestByLessonId(lesson.getId());
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public TestDTO doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.getTestByLessonId(lesson.getId());
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<TestDTO>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes a plain Context rather than an Activity, so it can be called from any component whose
     * application context is an AdiApp.
     */
    public static void createTest(final DataSenderListener listener, final Context context, final TestDTO test) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(test);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Sends a list of tests through store.createListStep within one sendRequest call. The list is
     * captured and read only when the task runs.
     */
    public static void createTestList(final DataSenderListener listener, final Activity context, final List<TestDTO> tests) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.createListStep(tests);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Updates a test by passing the whole TestDTO to store.edit when the task runs.
     */
    public static void editTest(final DataSenderListener listener, final Context context, final TestDTO test) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.edit(test);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Deletes a test by id only. test.getId() is read inside sendRequest, so a null test fails on
     * the background thread.
     */
    public static void deleteTest(final DataSenderListener listener, final Context context, final TestDTO test) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.delete(test.getId());
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Reads the free tests for the month given by month: getAllLocalFreeTestsForMonth locally,
     * findAllFreeTestsForMonth remotely. The Date is passed through unchanged.
     */
    public static void getFreeTestsForMonth(final DataReceiverListener<List<TestDTO>> listener, final Activity context, final Date month) {
        DataReceiverDelegate<List<TestDTO>> del = new DataReceiverDelegate<List<TestDTO>>() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<TestDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getAllLocalFreeTestsForMonth(month);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<TestDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllFreeTestsForMonth(month);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<TestDTO>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void getTestsForMonth(final DataReceiverListener<List<TestDTO>> listener, final Activity context, final Date date) {

        // first and last day of the month containing the given date
        final Calendar start = Calendar.getInstance();
        // The Calendar starts from the given date, so only the day of month is changed. The time
        // of day from date stays on both start and end.
        start.setTime(date);
        start.set(Calendar.DAY_OF_MONTH, 1);
        // end is cloned after start already points to day 1, so it shares that month and year.
        // Setting end changes only the clone.
        final Calendar end = (Calendar) start.clone();
        // getActualMaximum gives the real length of that month. For a date of 15 Feb 2024 10:30,
        // start becomes 1 Feb 2024 10:30 and end becomes 29 Feb 2024 10:30, since 2024 is a leap
        // year.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));

        DataReceiverDelegate<List<TestDTO>> del = new DataReceiverDelegate<List<TestDTO>>() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<TestDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                // start and end are not changed after being built, so the local read and the
                // remote read at 455 query the same range.
                return store.getLocalTestsRange(start.getTime(), end.getTime(), false);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<TestDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findTestsRange(start.getTime(), end.getTime(), false);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<TestDTO>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads all tests of one student by studentId: findAllLocalStudentTests locally,
     * findAllStudentTests remotely. It accepts any Context.
     */
    public static void getStudentTests(final DataReceiverListener<List<TestDTO>> listener, final Context context, final Integer studentId) {
        DataReceiverDelegate<List<TestDTO>> del = new DataReceiverDelegate<List<TestDTO>>() {
            TestsDataStore store = new TestsDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<TestDTO> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.findAllLocalStudentTests(studentId);
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<TestDTO> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllStudentTests(studentId);
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<TestDTO>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the given SMS text to NLPDataStore.parseDMVMessage and returns the parsed
     * LessonResponseDTO through the generic listener. listener and context are not declared final
     * but are never reassigned, so the anonymous delegate can still use context.
     */
    public static void parseDMVExamMessage(DataSenderListenerGeneric<LessonResponseDTO> listener, Context context, final String dmvSmsMessage) {
        DataSenderDelegateGeneric<LessonResponseDTO> del = new DataSenderDelegateGeneric<LessonResponseDTO>() {
            NLPDataStore store = new NLPDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public LessonResponseDTO sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.parseDMVMessage(dmvSmsMessage);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

}
