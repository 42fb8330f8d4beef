/*
 * Stand-in for the mediation server that URLGenerator names (mediation.studio.example), reached
 * through the http.proxyHost/http.proxyPort properties: on a free loopback port it serves
 * /api/mediation/GooglePlay/{package} from the file {package}.json beside this one (404 for a
 * package without one) and counts every request, impression and click pings included.
 */
package example.studio.mediation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediationServer {
    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static int status = 200;
    private static String settings;

    /** Starts the server (once); returns its port on 127.0.0.1. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/", MediationServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** From now on this app's settings are answered with status and settings (null: its file). */
    public static void serve(int status, String settings) {
        MediationServer.status = status;
        MediationServer.settings = settings;
    }

    /** Requests so far to /api/{path}, e.g. "impression/3". */
    public static int count(String path) {
        return counts.getOrDefault(path, 0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        counts.merge(path, 1, Integer::sum);
        int code = 200;
        String body = "";
        if (path.startsWith("mediation/GooglePlay/")) {
            File file = new File("stubs/example/studio/mediation", path.substring(21) + ".json");
            if (!file.isFile()) {
                code = 404;
            } else {
                code = status;
                body = settings != null ? settings : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
