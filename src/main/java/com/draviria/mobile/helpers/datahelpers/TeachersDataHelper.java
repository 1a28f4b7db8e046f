/*
 * Loads and changes teacher records, and fetches one teacher's start balance, through background
 * tasks for an Activity. The list reads and the three writes follow one pattern. An anonymous
 * delegate owns a fresh TeachersDataStore and forwards each callback to one store method. Reads
 * run via DataReceiverTask on AsyncTask's thread pool, and writes via DataSenderTask.execute. The
 * balance read differs: it uses a generic CommonDataStore typed to TeacherBalance and addresses
 * the data by a path string built from the teacher id and the date.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.TeacherBalance;
import com.draviria.mobile.Entities.Teachers;
import com.draviria.mobile.helpers.Utils;
import com.draviria.mobile.http.datastore.CommonDataStore;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.TeachersDataStore;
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
 * Stateless static helpers. Each call creates its own delegate and store, so requests never share
 * cache or freshness state.
 */
public class TeachersDataHelper {

    /**
     * Reads the active teachers. The delegate exposes getLocalTeachers as the local source and
     * findAllItems as the remote source, and DataReceiverTask delivers the result to the listener.
     */
    public static void getActiveTeachers(final DataReceiverListener<List<Teachers>> listener, final Activity context) {

        DataReceiverDelegate<List<Teachers>> del = new DataReceiverDelegate<List<Teachers>>() {
            // Created with the delegate on the calling thread, so the AdiApp cast fails at once if
            // the Application is another type. All four callbacks use this one instance, which
            // ties the cached and fresh flags to the fetch it served.
            TeachersDataStore store = new TeachersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Teachers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalTeachers();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Teachers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllItems();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // null means the last response was fresh. Otherwise the caller gets the date the
                // store reports for the data it returned.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<Teachers>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same flow as getActiveTeachers, but for inactive teachers: getLocalInactiveTeachers locally
     * and findAllInactive remotely.
     */
    public static void getInactiveTeachers(final DataReceiverListener<List<Teachers>> listener, final Activity context) {

        DataReceiverDelegate<List<Teachers>> del = new DataReceiverDelegate<List<Teachers>>() {
            TeachersDataStore store = new TeachersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public List<Teachers> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                return store.getLocalInactiveTeachers();
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public List<Teachers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findAllInactive();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<List<Teachers>>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates a teacher on the server. The Teachers object is captured and only read when
     * sendRequest runs on the task's thread, so changes made to it before then are included.
     */
    public static void createTeacher(final DataSenderListener listener, final Activity context, final Teachers teacher) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TeachersDataStore store = new TeachersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.create(teacher);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    public static void editTeacher(final DataSenderListener listener, final Activity context, final Teachers teacher) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TeachersDataStore store = new TeachersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                return store.edit(teacher);
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Deletes by teacher.getId(), sending only the id.
     */
    public static void deleteTeacher(final DataSenderListener listener, final Activity context, final Teachers teacher) {

        DataSenderDelegate del = new DataSenderDelegate() {
            TeachersDataStore store = new TeachersDataStore(((AdiApp) context.getApplicationContext()).getHttp(), context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // The id is read inside sendRequest on the background thread, so a null teacher
                // throws there rather than at the call site.
                return store.delete(teacher.getId());
            }
        };
        (new DataSenderTask()).execute(new DataSenderTask.DataSenderArgs[]{new DataSenderTask.DataSenderArgs(del, listener, context)});
    }

    /**
     * Fetches the start balance of one teacher as of toDate. Both teach and toDate are read on the
     * task's thread when the delegate runs.
     */
    public static void getTeacherStartBalance(final DataReceiverListener<TeacherBalance> listener, final Activity context, final Teachers teach, final Date toDate) {

        DataReceiverDelegate<TeacherBalance> del = new DataReceiverDelegate<TeacherBalance>() {
            // A CommonDataStore typed with TeacherBalance.class, so its single-item lookups return
            // TeacherBalance objects. It is constructed the same way as the teacher store, with
            // the AdiApp cast.
            CommonDataStore<TeacherBalance> store = new CommonDataStore<TeacherBalance>(((AdiApp) context.getApplicationContext()).getHttp(), TeacherBalance.class, context);

            @Override
            public TeacherBalance doGetLocalData() throws ConnectException, DataStoreException, Exception {
                // The local lookup and the remote request at 252 use the same path, "teachers/" +
                // id + "/startbalance/" + Utils.DateToRest(toDate). For example, teacher 7 gives
                // "teachers/7/startbalance/" followed by the rendered date. If the two strings
                // differ, the cache lookup misses the entry for this request.
                return store.getSingleLocalItemFromCache("teachers/" + teach.getId() + "/startbalance/" + Utils.DateToRest(toDate));
            }

            @Override
            public TeacherBalance doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return store.findSingleItem("teachers/" + teach.getId() + "/startbalance/" + Utils.DateToRest(toDate));
            }

            @Override
            public boolean doIsResponseCached() {
                return store.isLastResponseCached();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // As in the other reads: null when fresh, else the store's last update date for
                // this balance.
                return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
            }
        };
        (new DataReceiverTask<TeacherBalance>(del, listener, context)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
