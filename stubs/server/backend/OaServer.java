// Stand-in for the hospital's OA backend, which can't be had here (test scope). A small HTTP server
// on the JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It loads a JSON data file
// (an object of tables, each an array of rows) into memory; each endpoint the app calls computes its
// answer from those rows and the request, and the insert/update/delete endpoints change the rows.
// Parameters come from the query string, a urlencoded body or a multipart body (files are kept for
// download). An unknown path answers 404. One class per area registers its endpoints.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class OaServer {

    /** One endpoint: answers a JSONObject (JSON), a String (HTML), a byte[] (a file) or null (404). */
    public interface Endpoint {
        Object handle(Req req) throws Exception;
    }

    /** A request's method, path and parameters, with the files of a multipart body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();
    /** The tables: name -> array of row objects. */
    public final JSONObject data;
    /** Every request answered, as "METHOD path", for a run to read back. */
    public final List<String> log = new ArrayList<>();

    public OaServer(JSONObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        StartArea.register(this);
        ProcessDocArea.register(this);
        MeetingArea.register(this);
        CenterArea.register(this);
        DailyArea.register(this);
        DocsArea.register(this);
        ForumArea.register(this);
        MailArea.register(this);
        ContactsArea.register(this);
        CloudArea.register(this);
        AttendanceArea.register(this);
    }

    /** Starts a server on the data file at this path, or else on the classpath resource of that name. */
    public static OaServer start(String dataFile) throws IOException {
        String text;
        File f = new File(dataFile);
        if (f.isFile()) {
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } else {
            InputStream in = OaServer.class.getResourceAsStream(dataFile.startsWith("/") ? dataFile : "/" + dataFile);
            if (in == null) {
                throw new IOException("no data file " + dataFile);
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try {
            OaServer server = new OaServer(new JSONObject(text));
            server.http.start();
            return server;
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
    }

    /** host:port, as the app's SetupIP saves it. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a path; where several areas serve one path (the ccflow pages), the first that answers wins. */
    public void route(String path, Endpoint endpoint) {
        Endpoint before = routes.get(path);
        routes.put(path, before == null ? endpoint : req -> {
            Object answer = endpoint.handle(req);
            return answer != null ? answer : before.handle(req);
        });
    }

    /** Routes an OAMobileService endpoint: /p/contacts/service/OAMobileService/{name}. */
    public void service(String name, Endpoint endpoint) {
        route("/p/contacts/service/OAMobileService/" + name, endpoint);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
            parseUrlencoded(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else if (body.length > 0) {
                parseUrlencoded(new String(body, StandardCharsets.UTF_8), req.params);
            }
            Endpoint endpoint = routes.get(req.path);
            Object answer;
            synchronized (this) {
                answer = endpoint == null ? null : endpoint.handle(req);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
            synchronized (this) {
                log.add(req.method + " " + req.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseUrlencoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        // ISO-8859-1 maps each byte to one char, so the parts' bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    // ---- the tables ----

    public JSONArray table(String name) throws JSONException {
        JSONArray t = data.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            data.put(name, t);
        }
        return t;
    }

    public List<JSONObject> rows(String table) throws JSONException {
        JSONArray t = table(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < t.length(); i++) {
            list.add(t.optJSONObject(i));
        }
        return list;
    }

    /** The rows whose field equals the value, compared as text. */
    public List<JSONObject> where(String table, String key, Object value) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : rows(table)) {
            if (String.valueOf(value).equals(row.optString(key, null))) {
                list.add(row);
            }
        }
        return list;
    }

    public JSONObject find(String table, String key, Object value) throws JSONException {
        List<JSONObject> list = where(table, key, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public JSONObject insert(String table, JSONObject row) throws JSONException {
        table(table).put(row);
        return row;
    }

    public int delete(String table, String key, Object value) throws JSONException {
        JSONArray t = table(table);
        int removed = 0;
        for (int i = t.length() - 1; i >= 0; i--) {
            if (String.valueOf(value).equals(t.optJSONObject(i).optString(key, null))) {
                t.remove(i);
                removed++;
            }
        }
        return removed;
    }

    /** One more than the largest numeric value of the field in the table. */
    public int nextId(String table, String key) throws JSONException {
        int max = 0;
        for (JSONObject row : rows(table)) {
            max = Math.max(max, row.optInt(key, 0));
        }
        return max + 1;
    }

    /** A value from the "settings" object of the data file. */
    public String setting(String key) {
        JSONObject settings = data.optJSONObject("settings");
        return settings == null ? "" : settings.optString(key, "");
    }

    // ---- answers ----

    public static JSONObject reply(int action, String message) throws JSONException {
        return new JSONObject().put("action", action).put("message", message);
    }

    /** action 0 with the rows as datalist. */
    public static JSONObject ok(List<JSONObject> rows) throws JSONException {
        return reply(0, "").put("datalist", new JSONArray(rows));
    }

    /** Reads a parameter the app sends as (possibly single-quoted) pseudo-JSON. */
    public static Object json(String text) throws JSONException {
        return new JSONTokener(text).nextValue();
    }
}
