/*
 * Static entry points that load lists of reference data (reminders, license types, testers,
 * payment methods, business items, movement categories, teaching areas) or save the center
 * configuration, each on a background task. Every receiver method wraps one data store in an
 * anonymous DataReceiverDelegate that answers four questions: local data, remote data, whether the
 * last response was cached, and the date to report when data is not fresh. It then hands that
 * delegate and a listener to a DataReceiverTask on AsyncTask's thread pool. The prefetch variants
 * use the same remote call with no local data and a listener that ignores every callback. The data
 * store is obtained through the Http object held by the application, so the context's application
 * object must be an AdiApp.
 */
package com.draviria.mobile.helpers.datahelpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.draviria.mobile.AdiApp;
import com.draviria.mobile.Entities.BusinessItems;
import com.draviria.mobile.Entities.CenterConfig;
import com.draviria.mobile.Entities.LicenseTypes;
import com.draviria.mobile.Entities.MovementCategories;
import com.draviria.mobile.Entities.PaymentMethods;
import com.draviria.mobile.Entities.Reminders;
import com.draviria.mobile.Entities.TeachingAreas;
import com.draviria.mobile.Entities.Testers;
import com.draviria.mobile.http.datastore.CommonDataStore;
import com.draviria.mobile.http.datastore.DataStoreException;
import com.draviria.mobile.http.datastore.RemindersDataStore;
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
 * Holds no state of its own; each call builds its own delegate, store and task, so calls made at
 * the same time share nothing created here.
 */
public class CommonDataHelper {

    /**
     * Results and errors reach the caller only through the listener, since the method returns as
     * soon as the task is started. The context's application object must be an AdiApp, or the cast
     * in the store initializer throws ClassCastException on the calling thread before any task
     * exists.
     */
    public static void getReminders(final DataReceiverListener<List<Reminders>> listener, final Activity context) {
        DataReceiverDelegate<List<Reminders>> delegate =
                new DataReceiverDelegate<List<com.draviria.mobile.Entities.Reminders>>() {
                    // Created once, when the delegate is built, and reused by all four callbacks,
                    // so the cached and fresh checks describe the response of this same store
                    // rather than a separate instance.
                    RemindersDataStore store = new RemindersDataStore(
                            ((AdiApp)context.getApplicationContext()).getHttp(), context);

                    @Override
                    public boolean doIsResponseCached() {
                        // Answers from the store's state after a fetch, so it is meaningful only
                        // once a fetch has run through this store.
                        return store.isLastResponseCached();
                    }

                    @Override
                    public List<Reminders> doGetLocalData() throws ConnectException, DataStoreException, Exception {
                        // Reminders use dedicated store methods with no path argument, unlike the
                        // list types below that pass a path to CommonDataStore.
                        return store.getAllLocalItems();
                    }

                    @Override
                    public List<Reminders> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                        // Any ConnectException or DataStoreException propagates to
                        // DataReceiverTask, which decides which listener callback reports it.
                        return store.findAllItems();
                    }

                    @Override
                    public Date doGetDataLastUpdateDate() {
                        // Null means the last response was fresh; otherwise the store's last
                        // update date is returned. For example, a response that is not fresh and
                        // was last updated at noon yields that noon date, while a fresh one yields
                        // null whatever its date.
                        return store.isLastResponseFresh() ? null : store.getLastResponseUpdateDate();
                    }
                };

        // The same context passed in is the one the task receives, so the listener's
        // context-taking callbacks run with it.
        DataReceiverTask<List<Reminders>> task = new DataReceiverTask<>(delegate, listener, context);
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other loads started here
        // instead of waiting behind them in one queue.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends one edit of the center configuration and reports the server's string answer to the
     * listener; nothing is read back or cached here.
     */
    public static void editCenterConfig(
            final DataSenderListener listener, final Activity context, final CenterConfig config) {
        DataSenderDelegate delegate = new DataSenderDelegate() {
            // A generic CommonDataStore typed by CenterConfig.class, so the same store class
            // serves every entity type in this file.
            CommonDataStore<CenterConfig> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), CenterConfig.class, context);

            @Override
            public String sendRequest() throws ConnectException, DataStoreException, Exception {
                // The string returned by edit is what DataSenderTask passes on toward the
                // listener.
                return dataStore.edit(config);
            }
        };

        // Started with plain execute rather than executeOnExecutor, unlike every receiver task in
        // this file.
        DataSenderTask task = new DataSenderTask();
        task.execute(new DataSenderTask.DataSenderArgs(delegate, listener, context));
    }

    /**
     * Fetches license types in the background with no caller to notify: every listener callback
     * below is empty, so errors, data and expiry notices are all dropped. Any lasting effect comes
     * only from what the store itself does during findItemList.
     */
    public static void prefetchLicenseTypes(final Activity context) {
        DataReceiverDelegate<List<LicenseTypes>> delegate =
                new DataReceiverDelegate<List<LicenseTypes>>() {
                    CommonDataStore<LicenseTypes> dataStore = new CommonDataStore<>(
                            ((AdiApp)context.getApplicationContext()).getHttp(), LicenseTypes.class, context);
                    @Override
                    public List<LicenseTypes> doGetLocalData()
                            throws ConnectException, DataStoreException, Exception {
                        // Returning null skips local data for the prefetch; only the remote call
                        // does work.
                        return null;
                    }

                    @Override
                    public List<LicenseTypes> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                        // Uses the same path that getLicenseTypes reads back with
                        // getLocalItemsFromCache.
                        return dataStore.findItemList("licensetypes");
                    }

                    @Override
                    public boolean doIsResponseCached() {
                        return dataStore.isLastResponseCached();
                    }

                    @Override
                    public Date doGetDataLastUpdateDate() {
                        return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
                    }
                };
        // A listener with empty bodies for every callback, so the task can run without null checks
        // on the listener while nothing reaches the user.
        DataReceiverListener<List<LicenseTypes>> dataReceiver = new DataReceiverListener<List<LicenseTypes>>() {
            @Override
            public void onPreExecute(Context context) {
            }

            @Override
            public void onData(List<LicenseTypes> data, boolean isFromCache) {
            }

            @Override
            public void onError(Context context, String message, Exception e) {
            }

            @Override
            public void onGeneralError(Context context, String message, Exception e) {
            }

            @Override
            public void onLocalData(List<LicenseTypes> data) {
            }

            @Override
            public void onExpiredData(Context context, Date lastUpdated) {
            }

            @Override
            public void onNetworkError(Context context, String message, Exception e) {
            }

            @Override
            public void onPostExecute(Context context) {
            }

            @Override
            public void onServerError(Context context, String serverError) {
            }

            @Override
            public void onRemoteData(List<LicenseTypes> data) {
            }
        };

        // Passes the no-op listener instead of a caller's one, which is the only difference in
        // wiring from getLicenseTypes.
        DataReceiverTask<List<LicenseTypes>> task = new DataReceiverTask<>(
                delegate, dataReceiver, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }   // prefetchLicenseTypes

    /**
     * Same delegate shape as the prefetch, but local data comes from the store's cache for the
     * same path, and results go to the caller's listener.
     */
    public static void getLicenseTypes(
            final DataReceiverListener<List<LicenseTypes>> listener, final Activity context) {
        DataReceiverDelegate<List<LicenseTypes>> delegate = new DataReceiverDelegate<List<LicenseTypes>>() {
            CommonDataStore<LicenseTypes> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), LicenseTypes.class, context);
            @Override
            public List<LicenseTypes> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // Reads the cache entry keyed by the same path the remote call requests, so local
                // and remote results describe one list.
                return dataStore.getLocalItemsFromCache("licensetypes");
            }

            @Override
            public List<LicenseTypes> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("licensetypes");
            }

            @Override
            public boolean doIsResponseCached() {
                return dataStore.isLastResponseCached();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Null when the last response was fresh; otherwise the date the data was last
                // updated.
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };

        DataReceiverTask<List<LicenseTypes>> task = new DataReceiverTask<>(
                delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the tester list; the local read and the remote request both use the path
     * tests/testers.
     */
    public static void getTesters(final DataReceiverListener<List<Testers>> listener, final Activity context) {
        DataReceiverDelegate<List<Testers>> delegate = new DataReceiverDelegate<List<Testers>>() {
            CommonDataStore<Testers> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), Testers.class, context);

            @Override
            public List<Testers> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // The path includes a slash segment, and the same full string must be used for the
                // cache read and the request so they match.
                return dataStore.getLocalItemsFromCache("tests/testers");
            }

            @Override
            public boolean doIsResponseCached() { return dataStore.isLastResponseCached(); }

            @Override
            public List<Testers> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("tests/testers");
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };

        // Runs on the thread pool like the other receivers, so it may overlap with a payment
        // method or license type load.
        DataReceiverTask<List<Testers>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fire-and-forget fetch of payment methods; the listener below discards every callback, so
     * failures are silent.
     */
    public static void prefetchPaymentMethods(final Activity context) {
        DataReceiverDelegate<List<PaymentMethods>> delegate =
                new DataReceiverDelegate<List<PaymentMethods>>() {
                    CommonDataStore<PaymentMethods> dataStore = new CommonDataStore<>(
                            ((AdiApp)context.getApplicationContext()).getHttp(), PaymentMethods.class, context);
                    @Override
                    public List<PaymentMethods> doGetLocalData()
                            throws ConnectException, DataStoreException, Exception {
                        // No local data is offered, so the prefetch always goes to the remote
                        // call.
                        return null;
                    }

                    @Override
                    public List<PaymentMethods> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                        // The same path getPaymentMethods reads from the cache.
                        return dataStore.findItemList("paymentmethods");
                    }

                    @Override
                    public boolean doIsResponseCached() {
                        return dataStore.isLastResponseCached();
                    }

                    @Override
                    public Date doGetDataLastUpdateDate() {
                        return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
                    }
                };
        // Empty listener; it exists only because DataReceiverTask needs one to call back into.
        DataReceiverListener<List<PaymentMethods>> dataReceiver = new DataReceiverListener<List<PaymentMethods>>() {
            @Override
            public void onPreExecute(Context context) {
            }

            @Override
            public void onData(List<PaymentMethods> data, boolean isFromCache) {
            }

            @Override
            public void onError(Context context, String message, Exception e) {
            }

            @Override
            public void onGeneralError(Context context, String message, Exception e) {
            }

            @Override
            public void onLocalData(List<PaymentMethods> data) {
            }

            @Override
            public void onExpiredData(Context context, Date lastUpdated) {
            }

            @Override
            public void onNetworkError(Context context, String message, Exception e) {
            }

            @Override
            public void onPostExecute(Context context) {
            }

            @Override
            public void onServerError(Context context, String serverError) {
            }

            @Override
            public void onRemoteData(List<PaymentMethods> data) {
            }
        };
        DataReceiverTask<List<PaymentMethods>> task = new DataReceiverTask<>(delegate, dataReceiver, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads payment methods for a caller, with the cached copy under paymentmethods as the local
     * source.
     */
    public static void getPaymentMethods(
            final DataReceiverListener<List<PaymentMethods>> listener, final Activity context) {
        DataReceiverDelegate<List<PaymentMethods>> delegate = new DataReceiverDelegate<List<PaymentMethods>>() {
            CommonDataStore<PaymentMethods> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), PaymentMethods.class, context);

            @Override
            public List<PaymentMethods> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // Matches the remote path below, so cached and remote data refer to the same list.
                return dataStore.getLocalItemsFromCache("paymentmethods");
            }

            @Override
            public boolean doIsResponseCached() { return dataStore.isLastResponseCached(); }

            @Override
            public List<PaymentMethods> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("paymentmethods");
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                // A non-null date is returned only for data that is not fresh, letting the task
                // tell apart fresh and older results.
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };

        DataReceiverTask<List<PaymentMethods>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fire-and-forget fetch of business items; every callback of the listener below is empty.
     */
    public static void prefetchLessonTypes(final Activity context) {
        DataReceiverDelegate<List<BusinessItems>> delegate =
                new DataReceiverDelegate<List<BusinessItems>>() {
                    CommonDataStore<BusinessItems> dataStore = new CommonDataStore<>(
                            ((AdiApp)context.getApplicationContext()).getHttp(), BusinessItems.class, context);
                    @Override
                    public List<BusinessItems> doGetLocalData()
                            throws ConnectException, DataStoreException, Exception {
                        return null;
                    }

                    @Override
                    public List<BusinessItems> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                        // Requests the path businessitems, while getLessonTypes and
                        // getInvoiceItems read and request businessitems/forsale.
                        return dataStore.findItemList("businessitems");
                    }

                    @Override
                    public boolean doIsResponseCached() {
                        return dataStore.isLastResponseCached();
                    }

                    @Override
                    public Date doGetDataLastUpdateDate() {
                        return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
                    }
                };
        // Discards all results and errors, so nothing from this prefetch reaches the user.
        DataReceiverListener<List<BusinessItems>> dataReceiver = new DataReceiverListener<List<BusinessItems>>() {
            @Override
            public void onPreExecute(Context context) {
            }

            @Override
            public void onData(List<BusinessItems> data, boolean isFromCache) {
            }

            @Override
            public void onError(Context context, String message, Exception e) {
            }

            @Override
            public void onGeneralError(Context context, String message, Exception e) {
            }

            @Override
            public void onLocalData(List<BusinessItems> data) {
            }

            @Override
            public void onExpiredData(Context context, Date lastUpdated) {
            }

            @Override
            public void onNetworkError(Context context, String message, Exception e) {
            }

            @Override
            public void onPostExecute(Context context) {
            }

            @Override
            public void onServerError(Context context, String serverError) {
            }

            @Override
            public void onRemoteData(List<BusinessItems> data) {
            }
        };
        DataReceiverTask<List<BusinessItems>> task = new DataReceiverTask<>(delegate, dataReceiver, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes a plain Context rather than an Activity; the code only needs getApplicationContext and
     * a Context for the task, so any Context whose application is an AdiApp works.
     */
    public static void getLessonTypes(
            final DataReceiverListener<List<BusinessItems>> listener, final Context context) {
        DataReceiverDelegate<List<BusinessItems>> delegate = new DataReceiverDelegate<List<BusinessItems>>() {
            // The cast to AdiApp runs when the delegate is built, so a context from another
            // application class fails here before the task starts.
            CommonDataStore<BusinessItems> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), BusinessItems.class, context);

            @Override
            public List<BusinessItems> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // Cache and request share businessitems/forsale, the same pair getInvoiceItems
                // uses.
                return dataStore.getLocalItemsFromCache("businessitems/forsale");
            }

            @Override
            public List<BusinessItems> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("businessitems/forsale");
            }

            @Override
            public boolean doIsResponseCached() {
                return dataStore.isLastResponseCached();
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<BusinessItems>> task = new DataReceiverTask<>(
                delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the same request as getLessonTypes: same entity class, same path for cache and
     * remote. The only difference is that this one requires an Activity.
     */
    public static void getInvoiceItems(
            final DataReceiverListener<List<BusinessItems>> listener, final Activity context) {
        DataReceiverDelegate<List<BusinessItems>> delegate = new DataReceiverDelegate<List<BusinessItems>>() {
            CommonDataStore<BusinessItems> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), BusinessItems.class, context);

            @Override
            public List<BusinessItems> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // Reads the cache entry that getLessonTypes also uses, so either method can serve
                // data the other loaded.
                return dataStore.getLocalItemsFromCache("businessitems/forsale");
            }

            @Override
            public boolean doIsResponseCached() { return dataStore.isLastResponseCached(); }

            @Override
            public List<BusinessItems> doGetRemoteData() throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("businessitems/forsale");
            }

            @Override
            public Date doGetDataLastUpdateDate() {
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<BusinessItems>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fire-and-forget fetch of movement categories; the listener below ignores every callback.
     */
    public static void prefetchMovementCategories(final Activity context) {
        DataReceiverDelegate<List<MovementCategories>> delegate =
                new DataReceiverDelegate<List<MovementCategories>>() {
                    CommonDataStore<MovementCategories> dataStore = new CommonDataStore<>(
                            ((AdiApp)context.getApplicationContext()).getHttp(),
                            MovementCategories.class, context);

                    @Override
                    public List<MovementCategories> doGetLocalData()
                            throws ConnectException, DataStoreException, Exception {
                        // Null local data means only the remote call runs.
                        return null;
                    }

                    @Override
                    public List<MovementCategories> doGetRemoteData()
                            throws ConnectException, DataStoreException, Exception {
                        // The path has a capital letter in movementCategories, and
                        // getMovementCategories uses the exact same string for its cache read.
                        return dataStore.findItemList("expenditure/movementCategories");
                    }

                    @Override
                    public boolean doIsResponseCached() {
                        return dataStore.isLastResponseCached();
                    }

                    @Override
                    public Date doGetDataLastUpdateDate() {
                        return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
                    }
                };
        // Empty listener; errors and data from this prefetch are dropped.
        DataReceiverListener<List<MovementCategories>> dataReceiver = new DataReceiverListener<List<MovementCategories>>() {
            @Override
            public void onPreExecute(Context context) {
            }

            @Override
            public void onData(List<MovementCategories> data, boolean isFromCache) {
            }

            @Override
            public void onError(Context context, String message, Exception e) {
            }

            @Override
            public void onGeneralError(Context context, String message, Exception e) {
            }

            @Override
            public void onLocalData(List<MovementCategories> data) {
            }

            @Override
            public void onExpiredData(Context context, Date lastUpdated) {
            }

            @Override
            public void onNetworkError(Context context, String message, Exception e) {
            }

            @Override
            public void onPostExecute(Context context) {
            }

            @Override
            public void onServerError(Context context, String serverError) {
            }

            @Override
            public void onRemoteData(List<MovementCategories> data) {
            }
        };
        DataReceiverTask<List<MovementCategories>> task = new DataReceiverTask<>(delegate, dataReceiver, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }   // prefetchMovementCategories

    /**
     * Loads movement categories for a caller, local data from the cache under
     * expenditure/movementCategories.
     */
    public static void getMovementCategories(
            final DataReceiverListener<List<MovementCategories>> listener, final Activity context) {
        DataReceiverDelegate<List<MovementCategories>> delegate = new DataReceiverDelegate<List<MovementCategories>>() {
            CommonDataStore<MovementCategories> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), MovementCategories.class, context);

            @Override
            public List<MovementCategories> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // Same string as the remote path, so the cache entry matches the request.
                return dataStore.getLocalItemsFromCache("expenditure/movementCategories");
            }

            @Override
            public List<MovementCategories> doGetRemoteData()
                    throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("expenditure/movementCategories");
            }

            @Override
            public boolean doIsResponseCached() { return dataStore.isLastResponseCached(); }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Null signals fresh data; any other case gets the store's last update date.
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };
        DataReceiverTask<List<MovementCategories>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }   // getMovementCategories

    /**
     * Loads teaching areas, keyed by the path centerconfig/areas for both cache and request.
     */
    public static void getTeachingAreas(
            final DataReceiverListener<List<TeachingAreas>> listener, final Activity context) {
        DataReceiverDelegate<List<TeachingAreas>> delegate = new DataReceiverDelegate<List<TeachingAreas>>() {
            CommonDataStore<TeachingAreas> dataStore = new CommonDataStore<>(
                    ((AdiApp)context.getApplicationContext()).getHttp(), TeachingAreas.class, context);

            @Override
            public List<TeachingAreas> doGetLocalData()
                    throws ConnectException, DataStoreException, Exception {
                // The cache key and the request path must stay identical for local and remote data
                // to line up.
                return dataStore.getLocalItemsFromCache("centerconfig/areas");
            }

            @Override
            public List<TeachingAreas> doGetRemoteData()
                    throws ConnectException, DataStoreException, Exception {
                return dataStore.findItemList("centerconfig/areas");
            }

            @Override
            public boolean doIsResponseCached() { return dataStore.isLastResponseCached(); }

            @Override
            public Date doGetDataLastUpdateDate() {
                // Follows the same rule as the other delegates: null when fresh, else the last
                // update date.
                return dataStore.isLastResponseFresh() ? null : dataStore.getLastResponseUpdateDate();
            }
        };
        // Started on the thread pool, so it can run alongside any other load begun from this
        // class.
        DataReceiverTask<List<TeachingAreas>> task = new DataReceiverTask<>(delegate, listener, context);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }   // getTeachingAreas
}
