// Stand-in for the app's back end (pos.vendor.example and www.vendor.example): a small HTTP server
// that computes every answer from the seed data in seed.json and keeps state changes in memory.
// The app reaches it through the JVM's http.proxyHost/http.proxyPort settings.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: takes the form parameters, answers the whole JSON body. */
    public interface Handler {
        JsonObject handle(Map<String, String> p);
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Files the server serves back (uploaded photos, the update apk), by path. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The SMS codes "sent" by employee/authCode, by mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The requests received, newest last: path and form parameters. */
    public final List<String> requestLog = new ArrayList<>();
    /** The seed data, changed in memory by the state-changing endpoints. */
    public JsonObject data;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        reset();
        http.start();
    }

    /** Starts the server once per JVM, on the port the JVM's http proxy points at. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("http.proxyPort", 18080));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Reloads the seed data and forgets every change. */
    public synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        resolveDays(data);
        // a test may have put another answer on a path: every path answers as registered again
        routes.clear();
        AccountApi.register(this);
        StoreApi.register(this);
        CashierApi.register(this);
        ReportApi.register(this);
        MallApi.register(this);
        TaskApi.register(this);
        smsCodes.clear();
        synchronized (requestLog) {
            requestLog.clear();
        }
    }

    /** The requests received for a path ("path {k=v, …}"), oldest first. */
    public List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        synchronized (requestLog) {
            for (String r : requestLog) {
                if (r.startsWith(path + " ")) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = files.get(path);
            if (file != null) {
                sendFile(ex, file);
                return;
            }
            String body = read(ex.getRequestBody());
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> p = parseForm(query != null && body.isEmpty() ? query : body);
            // paths written with a leading "/" by the app arrive as /pos//x
            String name = path.replaceFirst("^/pos/+", "").replaceFirst("^/+", "");
            synchronized (requestLog) {
                requestLog.add(name + " " + p);
            }
            Handler h = routes.get(name);
            if (h == null) {
                send(ex, 404, "页面不存在");
                return;
            }
            JsonObject answer;
            synchronized (this) {
                answer = h.handle(p);
            }
            send(ex, 200, answer.toString());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    /** Splits k=v&k=v leniently: values are not encoded, so only the first "=" counts. */
    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return p;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves a file, honouring a "Range: bytes=a-b" request. */
    private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
        int from = 0;
        int to = file.length - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) {
                to = Math.min(to, Integer.parseInt(r[1]));
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file, from, length);
        }
    }

    // ---------------------------------------------------------------- answers

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonElement tree(Object o) {
        return new Gson().toJsonTree(o);
    }

    // ---------------------------------------------------------------- data

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** The rows of a table whose field equals the value. */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.has(field) && row.get(field).getAsString().equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Page n (from 1) of the rows, rows per page. */
    public static <T> List<T> page(List<T> all, String page, String rows) {
        int n = parseInt(page, 1);
        int size = parseInt(rows, 10);
        int from = Math.max(0, (n - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    public static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    public static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    /** yyyy-MM-dd of today plus the given days. */
    public static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The path of a URL, the key under which a file is served. */
    static String pathOf(String url) {
        return java.net.URI.create(url).getPath();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The seed data gives dates relative to today: {"day": -2, "at": "10:30:00"} in a field
     * becomes "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd" without "at").
     */
    private static JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.size() <= 2 && o.has("day") && (o.size() == 1 || o.has("at"))) {
                String d = day(o.get("day").getAsInt());
                return new com.google.gson.JsonPrimitive(o.has("at") ? d + " " + o.get("at").getAsString() : d);
            }
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                f.setValue(resolveDays(f.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveDays(a.get(i)));
            }
        }
        return e;
    }
}
