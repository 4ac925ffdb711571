// Stand-in for the app's web back end (the hosts its code names: push-service, securities-portal,
// broker, securities … and the web pages it loads). It answers on this machine; the app reaches it
// through its settings (HttpClientImpl's ql.http.redirect, res/xml/config.xml's launch page).
// Answers come from data files of its own (replacement/http/data/): accounts.properties (host-app
// users bound to quote accounts, partner logins), push.properties (push message actions), and
// www/ (pages and JSON served by path).
package replacement.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class HttpReplacementServer {
    public static final int PORT = 19180;
    private static final String DATA = "/replacement/http/data/";

    private HttpServer server;
    private boolean redirected;
    private final Properties accounts = load("accounts.properties");
    private final Properties push = load("push.properties");
    /** Push registrations: device id → user. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** Nicknames set through UpdateUserNickName, by user id. */
    public final Map<String, String> nickNames = new ConcurrentHashMap<>();
    /** Avatars uploaded through UpdateUserProfile, by user id. */
    public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 at the given port (0 = any free port). */
    public HttpReplacementServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, "text/plain", String.valueOf(e));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return this;
    }

    /** Starts on a free port and points the app's HTTP client at it (ql.http.redirect) until stop. */
    public HttpReplacementServer startForApp() throws IOException {
        start(0);
        System.setProperty("ql.http.redirect", "http://127.0.0.1:" + port());
        redirected = true;
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (redirected) {
            System.clearProperty("ql.http.redirect");
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (name) {
            case "AuroraMessagePush.ashx":
                pushService(ex, q);
                return;
            case "UpdateUserNickName.ashx":
                if (empty(q.get("userId")) || empty(q.get("nickName"))) {
                    json(ex, "{\"Code\":101,\"Message\":\"参数错误\"}");
                } else {
                    nickNames.put(q.get("userId"), q.get("nickName"));
                    json(ex, "{\"Code\":100}");
                }
                return;
            case "UpdateUserProfile.ashx":
                uploadAvatar(ex, type, body);
                return;
            case "LoginParterner.ashx": {
                String bound = accounts.getProperty("partner." + q.get("loginType") + "." + q.get("openId"));
                json(ex, bound == null ? "{\"userId\":\"\",\"password\":\"\"}"
                        : "{\"userId\":\"" + field(bound, 0) + "\",\"password\":\"" + field(bound, 1) + "\"}");
                return;
            }
            case "StockCorrelate.ashx": {
                String bound = accounts.getProperty("host." + q.get("userId"));
                json(ex, bound == null ? "{\"ResultCode\":101}"
                        : "{\"ResultCode\":100,\"MainUserID\":\"" + field(bound, 0) + "\",\"Password\":\"" + field(bound, 1) + "\"}");
                return;
            }
            case "JoinAct.ashx":
                json(ex, "{\"ResultCode\":100}");
                return;
            default:
                break;
        }
        if (path.startsWith("/avatar/")) {
            byte[] img = avatars.get(name.replace(".jpg", ""));
            if (img != null) {
                send(ex, 200, "image/jpeg", img);
                return;
            }
        }
        byte[] file = resource("www" + (path.equals("/") ? "/index.html" : path));
        if (file == null && q.containsKey("api")) {
            file = resource("www/" + name + "." + q.get("api") + ".json");
        }
        if (file == null) {
            send(ex, 404, "text/plain", "not found: " + path);
        } else {
            send(ex, 200, contentType(path, q), file);
        }
    }

    /** t=0 registers a device for push (u user, Id device, J broker); t=2 gives message m's action. */
    private void pushService(HttpExchange ex, Map<String, String> q) throws IOException {
        if ("0".equals(q.get("t"))) {
            if (empty(q.get("Id"))) {
                json(ex, "{\"ResultCode\":101}");
            } else {
                registrations.put(q.get("Id"), q.get("u") == null ? "" : q.get("u"));
                json(ex, "{\"ResultCode\":100}");
            }
        } else if ("2".equals(q.get("t"))) {
            String action = push.getProperty("msg." + q.get("m"));
            json(ex, action == null ? "{\"ResultCode\":101,\"ExtrasContent\":\"\"}"
                    : "{\"ResultCode\":100,\"ExtrasContent\":" + action + "}");
        } else {
            json(ex, "{\"ResultCode\":101}");
        }
    }

    /** multipart/form-data with userId and the image in part "file"; answers the image's address. */
    private void uploadAvatar(HttpExchange ex, String type, byte[] body) throws IOException {
        Map<String, byte[]> parts = multipart(type, body);
        String user = parts.containsKey("userId") ? new String(parts.get("userId"), StandardCharsets.UTF_8) : "";
        byte[] img = parts.get("file");
        if (empty(user) || img == null || img.length == 0) {
            json(ex, "{\"Code\":101}");
            return;
        }
        avatars.put(user, img);
        json(ex, "{\"Code\":100,\"ImgUrl\":\"http://127.0.0.1:" + port() + "/avatar/" + user + ".jpg\"}");
    }

    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] sep = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                int dataStart = headEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String path, Map<String, String> q) {
        if (path.endsWith(".html") || path.equals("/")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (path.endsWith(".css")) {
            return "text/css; charset=utf-8";
        } else if (path.endsWith(".json") || q.containsKey("api")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static String field(String value, int i) {
        String[] f = value.split(",", -1);
        return i < f.length ? f[i].trim() : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                q.put(k, v);
            } catch (IOException | IllegalArgumentException e) {
                q.put(pair, "");
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] resource(String name) {
        if (name.contains("..")) {
            return null;
        }
        try (InputStream in = HttpReplacementServer.class.getResourceAsStream(DATA + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static Properties load(String name) {
        Properties p = new Properties();
        try (InputStream in = HttpReplacementServer.class.getResourceAsStream(DATA + name)) {
            if (in != null) {
                p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        return p;
    }

    private static void json(HttpExchange ex, String text) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", text);
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpReplacementServer s = new HttpReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("http 127.0.0.1:" + s.port());
    }
}
