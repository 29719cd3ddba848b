// Stand-in for the app's back end (pos.vendor.example and www.vendor.example): a small HTTPS server
// that computes every answer from the seed data in seed.json and keeps state changes in memory.
// The app reaches it through the JVM's https.proxyHost/https.proxyPort settings: the port they
// name takes the proxy's CONNECT and tunnels it to the TLS server, whose certificate (stand-in.p12,
// for both host names) the app's connections are made to trust.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** One endpoint: takes the form parameters, answers the whole JSON body. */
    public interface Handler {
        JsonObject handle(Map<String, String> p);
    }

    private static StubServer instance;

    private final HttpsServer https;
    private final ServerSocket proxy;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Files the server serves back (uploaded photos, the update apk), by path. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The SMS codes "sent" by employee/authCode, by mobile. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** The requests received, newest last: path and form parameters. */
    public final List<String> requestLog = new ArrayList<>();
    /** The seed data, changed in memory by the state-changing endpoints. */
    public JsonObject data;

    private StubServer(int port) throws Exception {
        SSLContext tls = tls();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.createContext("/", this::serve);
        reset();
        https.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        proxy = new ServerSocket(port, 50, java.net.InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::tunnel, "stand-in proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the server once per JVM, on the port the JVM's https proxy points at. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("https.proxyPort", 18080));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The server's key and, as the only trusted certificate, its own: stand-in.p12. */
    private static SSLContext tls() throws Exception {
        char[] password = "stand-in".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("stand-in.p12")) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    /** Takes each proxy connection's CONNECT request, then pipes the tunnel to the TLS server. */
    private void tunnel() {
        while (true) {
            Socket client;
            try {
                client = proxy.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> {
                try (Socket c = client; Socket s = new Socket("127.0.0.1", https.getAddress().getPort())) {
                    InputStream in = c.getInputStream();
                    // the request's head ends with an empty line
                    int tail = 0;
                    for (int b; tail != 0x0d0a0d0a && (b = in.read()) >= 0; ) {
                        tail = tail << 8 | b;
                    }
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    Thread up = new Thread(() -> pipe(c, s));
                    up.setDaemon(true);
                    up.start();
                    pipe(s, c);
                    up.join();
                } catch (IOException | InterruptedException e) {
                    // the tunnel ends with either side
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    /** Copies from one socket to the other until the first ends, then ends the other's output. */
    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // closed by the other side
        }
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

    /** Splits k=v&k=v, the values URL-encoded (UTF-8). */
    static Map<String, String> parseForm(String body) {
        Map<String, String> p = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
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
