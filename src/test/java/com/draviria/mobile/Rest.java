package com.draviria.mobile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubserver.StubServer;

/** Test helper: the stub server's REST surface as the demo user, for setting up data and reading what was stored. */
final class Rest {
    private Rest() {}

    static String call(String method, String path, String json) {
        return call(method, path, StubServer.DEMO_USER + ":" + StubServer.DEMO_PASSWORD, json);
    }

    /**
     * A request as {@code account} ("user:password", null for none): the Location of what it created, else the reply's
     * body; null when a GET finds nothing (404).
     */
    static String call(String method, String path, String account, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppTest.SERVER.root() + "/RestService/resources/" + path).openConnection();
            c.setRequestMethod(method);
            if (account != null) {
                c.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString(account.getBytes(StandardCharsets.UTF_8)));
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            if (code == 404 && method.equals("GET")) return null;
            if (code >= 300) throw new AssertionError(method + " " + path + " -> " + code);
            String location = c.getHeaderField("Location");
            if (location != null) return location;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return out.toString(StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject object(String path) {
        try {
            return new JSONObject(call("GET", path, null));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONArray array(String path) {
        try {
            return new JSONArray(call("GET", path, null));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates the object with POST and returns the id at the end of its Location. */
    static int create(String path, String json) {
        String location = call("POST", path, json);
        return Integer.parseInt(location.replaceAll(".*/", "").replaceAll("\\?.*", ""));
    }
}
