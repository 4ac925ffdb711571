// Stand-in for the advisory site's user service that the haishun Mine tab logs in to
// (HaishunLoginFragment: POST /App/YLJ/GetUser with {"UserName","PassWord"} as JSON). It answers
// on this machine; the app reaches it through prefs "haishun_server" (default: R.string.haishun_server).
// Users come from data/haishun_users.properties (user = password,login info); the answer is the
// user's login info as a JSON string ("name&grade&…"), or "0" for an unknown user or a wrong
// password, as the app reads it. The lottery tabs' pages are plain files under data/www/bocai/,
// served by HttpReplacementServer.
package replacement.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class HaishunPages {
    public static final int PORT = 19181;

    private final Properties users = new Properties();
    private HttpServer server;
    /** Bodies of the GetUser requests, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public HaishunPages() {
        try (InputStream in = HaishunPages.class.getResourceAsStream("/replacement/http/data/haishun_users.properties")) {
            users.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port). */
    public HaishunPages start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/App/YLJ/GetUser", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    InputStream in = ex.getRequestBody();
                    for (int b; (b = in.read()) != -1; ) {
                        body.write(b);
                    }
                    String json = body.toString("UTF-8");
                    requests.add(json);
                    byte[] answer = getUser(json).getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(200, answer.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(answer);
                    }
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
        return this;
    }

    String getUser(String json) {
        try {
            JsonObject request = new JsonParser().parse(json).getAsJsonObject();
            String entry = users.getProperty(text(request.get("UserName")));
            int comma = entry == null ? -1 : entry.indexOf(',');
            if (comma < 0 || !entry.substring(0, comma).equals(text(request.get("PassWord")))) {
                return "\"0\"";
            }
            return "\"" + entry.substring(comma + 1) + "\"";
        } catch (RuntimeException e) {
            return "\"0\"";
        }
    }

    private static String text(JsonElement e) {
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        HaishunPages s = new HaishunPages().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("haishun http 127.0.0.1:" + s.port());
    }
}
