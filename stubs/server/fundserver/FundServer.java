package fundserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the housing provident fund's back end (its app gateway "APPNK.<code>./gateway",
 * its archive server and its file downloads), which can't be had. It answers the app's requests
 * from the data in stubs/server/data and from what each request carries, and keeps what is
 * submitted in memory. It does not rebuild the fund's core banking system, real SMS delivery
 * (see Sms), real face verification (see CoreApi) or persistence across restarts.
 *
 * Dispatch: the key is the text between "APPNK." and "./gateway" (or "/gateway"), else the last
 * path segment; a handler registered as "key/buzType" is tried before one registered as "key".
 * Run alone: java -cp gson.jar:classes fundserver.FundServer [port] (default 8765).
 */
public class FundServer {
    private static final String[] AREAS = {"CoreApi", "ShellApi", "MoreMineApi", "ZhcxApi", "TqApi",
            "YwblAApi", "YwblBApi", "BzDkYyZxkfApi"};
    private static FundServer instance;

    public final Db db;
    public final Sms sms = new Sms();
    public final int port;
    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Requests being answered, and when the last reply was sent (tests wait for the app to take it in). */
    public final java.util.concurrent.atomic.AtomicInteger busy = new java.util.concurrent.atomic.AtomicInteger();
    public volatile long lastReply;

    private FundServer(int port) throws IOException {
        this.port = port;
        this.db = new Db(dataDir());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        for (String area : AREAS) {
            try {
                Class.forName("fundserver." + area).getDeclaredMethod("register", FundServer.class).invoke(null, this);
            } catch (Exception e) {
                throw new IllegalStateException("register " + area, e);
            }
        }
        http.start();
        System.out.println("FundServer on " + root() + " (" + routes.size() + " routes)");
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized FundServer start(int port) {
        if (instance == null) {
            try {
                instance = new FundServer(port);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static synchronized FundServer get() {
        return instance;
    }

    public void stop() {
        synchronized (FundServer.class) {
            http.stop(0);
            instance = null;
        }
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    /** Registers h under "key" or "key/buzType". */
    public void route(String key, Handler h) {
        if (routes.putIfAbsent(key, h) != null) {
            throw new IllegalStateException("route registered twice: " + key);
        }
    }

    /** Registers a key that several areas' screens call, unless an area registered before serves it. */
    public void share(String key, Handler h) {
        routes.putIfAbsent(key, h);
    }

    /** The handler registered under key, or null. */
    public Handler handler(String key) {
        return routes.get(key);
    }

    public String root() {
        return "http://127.0.0.1:" + port;
    }

    private static File dataDir() {
        String p = System.getProperty("fundserver.data");
        if (p != null) {
            return new File(p);
        }
        for (String c : new String[]{"stubs/server/data", "data", "../data", "../../stubs/server/data"}) {
            if (new File(c).isDirectory()) {
                return new File(c);
            }
        }
        return new File("stubs/server/data");
    }

    static String keyOf(String path) {
        int a = path.indexOf("APPNK.");
        if (a >= 0) {
            String k = path.substring(a + 6);
            int g = k.indexOf("/gateway");
            k = g >= 0 ? k.substring(0, g) : k;
            return k.endsWith(".") ? k.substring(0, k.length() - 1) : k;
        }
        String[] seg = path.split("/");
        return seg.length == 0 ? "" : seg[seg.length - 1];
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.putIfAbsent(k, v);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        busy.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                byte[] f = db.file(path.substring(7));
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, path.endsWith(".png") ? "image/png" : "application/octet-stream");
                return;
            }
            Map<String, String> fields = new LinkedHashMap<>();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            if (path.equals("/sms")) {
                String code = sms.lastCode(fields.getOrDefault("phone", ""));
                send(ex, 200, String.valueOf(code).getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
                return;
            }
            String key = keyOf(path);
            Req r = new Req(this, key, path, fields, body);
            Handler h = routes.get(key + "/" + r.buzType);
            if (h == null) {
                h = routes.get(key);
            }
            JsonObject reply;
            if (h == null) {
                reply = Reply.fail("999404", "未知接口 " + key + "/" + r.buzType);
            } else {
                try {
                    reply = h.handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = Reply.fail("999999", "系统错误: " + e);
                }
            }
            if (r.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.newSession + "; Path=/");
            }
            System.out.println("[FundServer] " + key + "/" + r.buzType + " -> " + shorten(reply.toString()));
            if (reply.has("html")) {
                // a page (article, agreement) rather than a gateway reply
                send(ex, 200, reply.get("html").getAsString().getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
                return;
            }
            if (reply.has("doc")) {
                // a document (a form's template)
                send(ex, 200, reply.get("doc").getAsString().getBytes(StandardCharsets.US_ASCII), "application/msword");
                return;
            }
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain");
        } finally {
            busy.decrementAndGet();
        }
    }

    private static String shorten(String s) {
        return s.length() > 300 ? s.substring(0, 300) + "…" : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(data);
        }
        lastReply = System.currentTimeMillis();
    }
}
