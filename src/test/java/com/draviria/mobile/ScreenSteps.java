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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps a user takes that the base class has no method for: options and context menu items, list rows,
 * dialog buttons, and returning a finished screen's result to the screen that opened it.
 */
abstract class ScreenSteps extends AppTest {

    /** A request to the server as the demo user (path under RestService/resources/); the body is JSON or null. */
    private static HttpURLConnection call(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.root() + "/RestService/resources/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (StubServer.DEMO_USER + ":" + StubServer.DEMO_PASSWORD).getBytes(StandardCharsets.UTF_8)));
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(method + " " + path + " answered " + c.getResponseCode(), c.getResponseCode() / 100 == 2);
        return c;
    }

    /**
     * What the server holds, read through its REST API. (The server's own objects live in another class
     * loader than the app under test.)
     */
    static JsonNode server(String path) {
        return send("GET", path, null);
    }

    /** Sends a request and returns the JSON the server answers. */
    static JsonNode send(String method, String path, String json) {
        try (InputStream in = call(method, path, json).getInputStream()) {
            return new ObjectMapper().readTree(in);
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** Posts a JSON body and returns the id its Location header ends in. */
    static int post(String path, String json) {
        try {
            String location = call("POST", path, json).getHeaderField("Location");
            return Integer.parseInt(location.substring(location.lastIndexOf('/') + 1));
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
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
