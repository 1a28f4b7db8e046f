// Stand-in for the app's REST server, used by the tests and the start command: the tiny router
// (method + path pattern with {vars}, literal segments win over {vars}), the request and reply types.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Router {

    public interface Handler {
        /** Returns a JsonNode (200 JSON), a Reply, or null (204). */
        Object handle(Req r) throws Exception;
    }

    static final class Route {
        final String method;
        final String[] segs;
        final boolean open;
        final Handler h;

        Route(String method, String path, boolean open, Handler h) {
            this.method = method;
            this.segs = path.split("/");
            this.open = open;
            this.h = h;
        }
    }

    static final class Match {
        final Route route;
        final Map<String, String> vars;

        Match(Route route, Map<String, String> vars) {
            this.route = route;
            this.vars = vars;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** path is relative to /RestService/resources/, e.g. "adi/api/students/{id}". */
    public void add(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h));
    }

    /** A route callable without Basic auth (pre-login calls). */
    public void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h));
    }

    public void get(String path, Handler h) { add("GET", path, h); }
    public void post(String path, Handler h) { add("POST", path, h); }
    public void put(String path, Handler h) { add("PUT", path, h); }
    public void delete(String path, Handler h) { add("DELETE", path, h); }

    /** segs are already URL-decoded. Of the matching routes, the one with a literal earliest wins. */
    Match find(String method, String[] segs) {
        Route best = null;
        long bestScore = -1;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.segs.length != segs.length) continue;
            long score = 0;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (r.segs[i].startsWith("{")) continue;
                if (r.segs[i].equals(segs[i])) score |= 1L << (62 - i);
                else ok = false;
            }
            if (ok && score > bestScore) {
                best = r;
                bestScore = score;
            }
        }
        if (best == null) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < segs.length; i++) {
            if (best.segs[i].startsWith("{")) vars.put(best.segs[i].substring(1, best.segs[i].length() - 1), segs[i]);
        }
        return new Match(best, vars);
    }

    /** An error answered as ErrorMessage JSON with this HTTP status. */
    public static final class HttpError extends RuntimeException {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final class Req {
        public final String method;
        public final Map<String, String> vars;
        public final Map<String, String> query;
        public final byte[] raw;
        public final Store store;
        /** The current user (null only on open routes called without credentials) and its school. */
        public final ObjectNode user;
        public final Store.School db;
        /** http://127.0.0.1:PORT */
        public final String root;

        Req(String method, Map<String, String> vars, Map<String, String> query, byte[] raw, Store store,
            ObjectNode user, Store.School db, String root) {
            this.method = method;
            this.vars = vars;
            this.query = query;
            this.raw = raw;
            this.store = store;
            this.user = user;
            this.db = db;
            this.root = root;
        }

        public String v(String name) { return vars.get(name); }

        public int vi(String name) {
            try {
                return Integer.parseInt(vars.get(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad path value " + name + ": " + vars.get(name));
            }
        }

        /** The query value, or null when absent. */
        public String q(String name) { return query.get(name); }

        /** Null when absent or empty. */
        public Integer qi(String name) {
            String s = query.get(name);
            if (s == null || s.isEmpty()) return null;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad number " + name + ": " + s);
            }
        }

        public Double qd(String name) {
            String s = query.get(name);
            if (s == null || s.isEmpty()) return null;
            try {
                return Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad number " + name + ": " + s);
            }
        }

        public Boolean qb(String name) {
            String s = query.get(name);
            return (s == null || s.isEmpty()) ? null : Boolean.valueOf(s);
        }

        public boolean qb(String name, boolean dflt) {
            Boolean b = qb(name);
            return b == null ? dflt : b;
        }

        public String text() { return new String(raw, StandardCharsets.UTF_8); }

        public JsonNode json() {
            try {
                JsonNode n = Store.JSON.readTree(raw);
                if (n == null || n.isMissingNode()) throw new HttpError(400, "A JSON body is required");
                return n;
            } catch (java.io.IOException e) {
                throw new HttpError(400, "Bad JSON body: " + e.getMessage());
            }
        }

        /** The body as a JSON object (a fresh node the handler may keep). */
        public ObjectNode body() {
            JsonNode n = json();
            if (!n.isObject()) throw new HttpError(400, "A JSON object is required");
            return (ObjectNode) n;
        }

        public String username() { return user == null ? null : Store.s(user, "username"); }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** 201 with Location = root + "/RestService/resources/" + path (or an absolute URL). */
        public static Reply created(Req r, String path) {
            Reply re = new Reply(201, null, new byte[0]);
            re.headers.put("Location", path.startsWith("http") ? path : r.root + "/RestService/resources/" + path);
            return re;
        }

        public static Reply bytes(String type, byte[] body) { return new Reply(200, type, body); }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public Reply header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }
}
