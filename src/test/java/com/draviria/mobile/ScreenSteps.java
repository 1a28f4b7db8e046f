package com.draviria.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.fakes.RoboMenuItem;

import android.os.Looper;
import android.widget.AutoCompleteTextView;

import java.io.IOException;
import java.time.Duration;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes that the base class has no method for: options and context menu items, list rows,
 * dialog buttons, and returning a finished screen's result to the screen that opened it.
 */
abstract class ScreenSteps extends AppTest {

    /**
     * What the server holds, read through its REST API. (The server's own objects live in another class
     * loader than the app under test.)
     */
    static JsonNode server(String path) {
        return send("GET", path, null);
    }

    /** Sends a request and returns the JSON the server answers. */
    static JsonNode send(String method, String path, String json) {
        try {
            return new ObjectMapper().readTree(Rest.call(method, path, json));
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** Posts a JSON body and returns the id its Location header ends in. */
    static int post(String path, String json) {
        return Rest.create(path, json);
    }

    /** A new student of the demo school (its teacher and car), made on the server as setup data. */
    static int newStudent(String name) {
        int teacher = find(server("adi/api/teachers?active=true"), "teacherName", "Demo Teacher").path("id").asInt();
        int car = find(server("adi/api/cars?active=true"), "carName", "Demo Car").path("id").asInt();
        return post("adi/api/students", "{\"name\":\"" + name + "\",\"cellNum\":\"0541112233\",\"teacherId\":" + teacher
                + ",\"carId\":" + car + ",\"licenseTypeId\":1,\"active\":true}");
    }

    /** Types into a student autocomplete field, waits out its delay and taps the suggestion at the row. */
    static void pickSuggestion(AutoCompleteTextView field, String text, int row) {
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        assertTrue("no suggestion for " + text, field.getAdapter().getCount() > row);
        field.getOnItemClickListener().onItemClick(null, field, row, row);
        idle();
    }

    /** The first element of a JSON array whose field has the value, or null. */
    static JsonNode find(JsonNode array, String field, Object value) {
        for (JsonNode n : array) if (n.path(field).asText().equals(String.valueOf(value))) return n;
        return null;
    }

    /** Chooses an options menu item. */
    static void menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    /** Chooses a context menu item opened on the given list row. */
    static void contextMenu(Activity a, ListView list, int row, int id) {
        View child = list.getAdapter().getView(row, null, list);
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(child, row, row);
        a.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }

    /** Taps a list row. */
    static void clickRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    /** Presses a button of the latest dialog (an AlertDialog). */
    static void press(int which) {
        ((AlertDialog) dialog()).getButton(which).performClick();
        idle();
    }

    /** The child finished: hands its result to the screen that opened it, as Android does. */
    static void returnTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " did not finish", child.isFinishing());
        Intent started = child.getIntent();
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }
}
