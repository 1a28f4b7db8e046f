package com.draviria.mobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** What the students, student card/account and teachers tests do as a user does (see AppTest). */
final class PeopleScreens {
    private PeopleScreens() {}

    /** The fragment of tab {@code index} of a tabbed screen, after selecting that tab as a user does. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(FragmentActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        AppTest.idle();
        return (T) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    /** The shown row of the list at adapter position {@code position}. */
    static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        return row;
    }

    /** Long-presses {@code view} and picks the context menu item {@code itemId} in the menu dialog. */
    static void contextItem(View view, int itemId) {
        Dialog before = AppTest.dialog();
        view.performLongClick();
        AppTest.idle();
        Dialog d = AppTest.dialog();
        if (d == before || !(d instanceof AlertDialog)) fail("no context menu shown");
        ListView items = ((AlertDialog) d).getListView();
        ListAdapter adapter = items.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                items.performItemClick(items, i, adapter.getItemId(i));
                AppTest.idle();
                return;
            }
        }
        fail("the context menu has no item " + view.getResources().getResourceEntryName(itemId));
    }

    /** Whether the context menu of {@code view} offers {@code itemId} (the menu is closed again). */
    static boolean offers(View view, int itemId) {
        view.performLongClick();
        AppTest.idle();
        AlertDialog d = (AlertDialog) AppTest.dialog();
        ListAdapter adapter = d.getListView().getAdapter();
        boolean found = false;
        for (int i = 0; i < adapter.getCount(); i++) found |= ((MenuItem) adapter.getItem(i)).getItemId() == itemId;
        d.dismiss();
        AppTest.idle();
        return found;
    }

    /** Presses a button of the latest dialog. */
    static void answer(int which) {
        ((AlertDialog) AppTest.dialog()).getButton(which).performClick();
        AppTest.idle();
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Calls the stub server's REST interface as the demo user (test data and what the server stored); see {@link Rest#call}. */
    static String rest(String method, String path, String json) {
        return Rest.call(method, path, json);
    }

    /** Creates a record through a POST and returns its id (from the Location header). */
    static int post(String path, String json) {
        return Rest.create(path, json);
    }

    /** The JSON object at {@code path}, or null on 404. */
    static org.json.JSONObject get(String path) {
        String body = rest("GET", path, null);
        try {
            return body == null ? null : new org.json.JSONObject(body);
        } catch (org.json.JSONException e) {
            throw new AssertionError(body, e);
        }
    }

    static org.json.JSONArray list(String path) {
        return Rest.array(path);
    }
}
