/*
 * Process-wide static front end for showing and hiding popups. Each public call locks the single
 * instance, gets or creates the PopupManager for the context, and assigns the next ID from a
 * static counter. It also records which context owns that ID, so hidePopup can find the manager
 * from the ID alone. A popup can be hidden by timeout, by a tap or by calling hidePopup directly,
 * and a manager is dropped once it holds no popups.
 */
package com.draviria.mobile.helpers.popup;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

public class PopupHelper {
    // bitwise operators
    public static final int FLAG_NONE = 0;			// 00b
    /**
     * Options are bit flags tested with "&". With FLAG_NONE, a popup stays until its timeout or an
     * explicit hidePopup call.
     */
    public static final int FLAG_HIDE_ON_CLICK = 1;	// 01b

    /**
     * Keyed by Context, so each context stays referenced here until its last popup is hidden.
     */
    private final HashMap<Context, PopupManager> mManagersMap;
    /**
     * Pre-incremented under the lock, so IDs start at 1 and differ from the -1 returned for a null
     * context.
     */
    private static int mUniqueIdCnt = 0;

    private static final PopupHelper mInstance = new PopupHelper();

    /**
     * Maps each live popup ID to its owning context, which is the reverse lookup hidePopup needs.
     */
    private final SparseArray<Context> mContextMap;

    private PopupHelper() {
        mManagersMap = new HashMap<Context, PopupManager>();
        mContextMap = new SparseArray<Context>();
    }

    public static int showPopup(Context context, PopupTypes type, int stringResId) {
        synchronized (mInstance) {
            // Defaults are no timeout and hide-on-click.
            return _showPopup(context, type, stringResId, -1, FLAG_HIDE_ON_CLICK);
        }
    }

    public static int showPopup(Context context, PopupTypes type, int stringResId, int options) {
        synchronized (mInstance) {
            return _showPopup(context, type, stringResId, -1, options);
        }
    }

    public static int showPopup(Context context, PopupTypes type, int stringResId, long duration) {
        synchronized (mInstance) {
            return _showPopup(context, type, stringResId, duration, FLAG_HIDE_ON_CLICK);
        }
    }

    public static int showPopup(Context context, PopupTypes type, int stringResId, long duration, int options) {
        synchronized (mInstance) {
            return _showPopup(context, type, stringResId, duration, options);
        }
    }

    /**
     * Unknown or already hidden IDs are ignored. This matters because a timeout and a tap can both
     * try to hide the same popup.
     */
    public static void hidePopup(int popupId) {
        synchronized (mInstance) {
            Context ctx = mInstance.mContextMap.get(popupId);
            if (ctx != null && mInstance.mManagersMap.containsKey(ctx)) {
                PopupManager manager = mInstance.mManagersMap.get(ctx);
                manager.hidePopup(popupId);
                if (manager.isEmpty()) {
                    mInstance.mManagersMap.remove(ctx);
                }
                mInstance.mContextMap.remove(popupId);
            }
        }
    }

    /**
     * The caller must hold the lock on mInstance, and every public entry point takes it first.
     */
    private static int _showPopup(Context context, PopupTypes popupType, int msgStringResId, long timeout, int options) {
        if (context == null) {
            return -1;
        }

        // create a manager for this context if there is none yet
        if (mInstance.mManagersMap.containsKey(context) == false) {
            mInstance.mManagersMap.put(context, new PopupManager(context));
        }
        final PopupManager manager = mInstance.mManagersMap.get(context);

        // assembly an ID for this popup
        final int uniqueId = ++mUniqueIdCnt;
        mInstance.mContextMap.put(uniqueId, context);
        final View v = manager.showPopup(uniqueId, popupType, msgStringResId);

        // auto-hide with time-out
        if (timeout > 0) {
            // The no-argument Handler binds to the calling thread's Looper, so timed popups must
            // be shown from a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PopupHelper.hidePopup(uniqueId);
                }
            }, timeout);
        }

        // on-click hide. A shared view keeps the listener of the popups shown in it before in its
        // tag, so one tap hides all of them.
        if ((options & FLAG_HIDE_ON_CLICK) == FLAG_HIDE_ON_CLICK) {
            // The tag must be null or an OnClickListener. For example, with LOADING popups 1 and 2
            // sharing a view, one tap hides 2 and then runs the stored listener, which hides 1.
            final View.OnClickListener earlier = (View.OnClickListener) v.getTag();
            View.OnClickListener hide = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopupHelper.hidePopup(uniqueId);
                    if (earlier != null) {
                        earlier.onClick(view);
                    }
                }
            };
            v.setTag(hide);
            v.setOnClickListener(hide);
        }
        return uniqueId;
    }

}
