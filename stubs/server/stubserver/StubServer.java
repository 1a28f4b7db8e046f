// Stand-in for the app's REST server, used by the tests and the start command: an HTTP server on
// 127.0.0.1 serving /RestService/resources/... (Basic auth against the stored users), version.txt,
// and the plain pages its links point to (the app-billing page, the signature page).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final String DEMO_USER = "demo";
    public static final String DEMO_PASSWORD = "demo";
    public static final int DEMO_SCHOOL_ID = 1;
    /** Every account created gets endOfTrial = now + TRIAL_DAYS. */
    public static final int TRIAL_DAYS = 14;
    /** The password of the read-only users made for teachers (PUT adi/api/users/teachers/{id}). */
    public static final String TEACHER_USER_PASSWORD = "teacher";
    /** version.txt's latest version: the app's BuildConfig.VERSION_NAME. */
    public static final String APP_VERSION = "10.71";
    /** What version.txt announces: the latest version and whether updating to it is mandatory (tests may change them). */
    public volatile String latestVersion = APP_VERSION;
    public volatile boolean mandatoryUpdate = false;

    private final HttpServer server;
    private final Store store = new Store();
    private final Router router = new Router();

    private StubServer(int port) throws IOException {
        store.seed();
        SchoolRoutes.register(router, store);
        StudentRoutes.register(router, store);
        LessonRoutes.register(router, store);
        MoneyRoutes.register(router, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String root() { return "http://127.0.0.1:" + port(); }

    /** The live store; lock it (synchronized (store)) while touching it from a test. */
    public Store store() { return store; }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + s.root());
    }

    private void handle(HttpExchange ex) throws IOException {
        Router.Reply reply;
        try {
            reply = dispatch(ex);
        } catch (Router.HttpError e) {
            reply = error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = error(500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body == null || reply.body.length == 0;
        ex.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        }
        ex.close();
    }

    private Router.Reply dispatch(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getRawPath();
        String method = ex.getRequestMethod();
        byte[] raw = ex.getRequestBody().readAllBytes();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals("/RestService/version.txt")) {
            return Router.Reply.text("clientVersion = " + latestVersion + "\r\nminimumVersion = " + APP_VERSION + "\r\nmandatory = " + mandatoryUpdate + "\r\n");
        }
        String[] segs = segments(path);
        synchronized (store) {
            if (path.startsWith("/RestService/pay/") && segs.length == 3) return payPage(segs[2]);
            if (path.startsWith("/RestService/sign/") && segs.length == 5) return signPage(segs, query);
        }
        String prefix = "/RestService/resources/";
        if (!path.startsWith(prefix)) throw new Router.HttpError(404, "Not found: " + path);
        String[] rel = segments(path.substring(prefix.length()));
        Router.Match m = router.find(method, rel);
        if (m == null) throw new Router.HttpError(404, "No endpoint " + method + " " + path);
        synchronized (store) {
            ObjectNode user = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (user == null && !m.route.open) throw new Router.HttpError(401, "Bad username or password");
            Store.School db = user == null ? null : store.school(Store.i(user, "schoolId"));
            Router.Req req = new Router.Req(method, m.vars, query, raw, store, user, db, root());
            return toReply(m.route.h.handle(req));
        }
    }

    private ObjectNode authenticate(String header) {
        if (header == null || !header.trim().startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getMimeDecoder().decode(header.trim().substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        ObjectNode u = store.users.get(pair.substring(0, colon));
        return u != null && pair.substring(colon + 1).equals(Store.s(u, "_password")) ? u : null;
    }

    private static Router.Reply toReply(Object res) throws IOException {
        if (res == null) return new Router.Reply(204, null, new byte[0]);
        if (res instanceof Router.Reply) return (Router.Reply) res;
        JsonNode out = strip(((JsonNode) res).deepCopy());
        return new Router.Reply(200, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(out));
    }

    /** Drops the server's own "_" fields, at any depth. */
    private static JsonNode strip(JsonNode n) {
        if (n.isObject()) {
            for (Iterator<String> it = n.fieldNames(); it.hasNext(); ) if (it.next().startsWith("_")) it.remove();
        }
        for (JsonNode c : n) strip(c);
        return n;
    }

    static Router.Reply error(int status, String message) {
        ObjectNode e = Store.o("message", message, "developerMessage", message, "code", status, "status", status);
        try {
            return new Router.Reply(status, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(e));
        } catch (IOException x) {
            return new Router.Reply(status, null, new byte[0]);
        }
    }

    private static String[] segments(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        String[] segs = p.split("/", -1);
        for (int k = 0; k < segs.length; k++) segs[k] = URLDecoder.decode(segs[k].replace("+", "%2B"), StandardCharsets.UTF_8);
        return segs;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The page the app-billing link opens: this stand-in takes no payments, so the account stays unpaid. */
    private Router.Reply payPage(String username) {
        ObjectNode u = store.users.get(username);
        if (u == null) throw new Router.HttpError(404, "No account " + username);
        Long trial = Store.ms(u, "endOfTrial");
        return Router.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>"
                + "<h1>Payment for " + esc(username) + "</h1><p>Status: unpaid.</p>"
                + "<p>Trial ends: " + (trial == null ? "-" : esc(new Date(trial).toString())) + "</p>"
                + "<p>This test server takes no payments.</p></body></html>");
    }

    /** The page a signature link opens: /RestService/sign/{schoolId}/{studentId}/{entity}. */
    private Router.Reply signPage(String[] segs, Map<String, String> query) {
        ObjectNode st;
        try {
            st = store.school(Integer.parseInt(segs[2])).need("students", Integer.parseInt(segs[3]));
        } catch (NumberFormatException e) {
            throw new Router.HttpError(404, "Not found");
        }
        return Router.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Signature</title></head><body>"
                + "<h1>Signature: " + esc(segs[4]) + "</h1><p>Student: " + esc(Store.s(st, "name")) + "</p>"
                + (query.containsKey("contractId") ? "<p>Contract " + esc(query.get("contractId")) + "</p>" : "")
                + "<p>Signatures are sent back by the app (goals signature upload).</p></body></html>");
    }
}
