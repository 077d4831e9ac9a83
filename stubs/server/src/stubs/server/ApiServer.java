package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server (the real one can't be had): an HTTP server on 127.0.0.1 that
 * answers the app's form POSTs as {"result":1,"msg":"","data":...} from an in-memory store seeded
 * from the JSON files in stubs/server/data, and serves stubs/server/data/files/* for downloads and uploaded files at their /uploads/ urls.
 */
public final class ApiServer {

    /** A route's work: the request's form fields in, the answer's data out. */
    public interface Handler {
        Object handle(Map<String, String> params) throws ApiError;
    }

    /** An answer with a result code other than 1. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static ApiServer instance;

    public final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    /** Paths answered only to a request that carries a user's token. */
    private final java.util.Set<String> userRoutes = ConcurrentHashMap.newKeySet();
    private final HttpServer server;
    /** Requests answered so far, by path (tests read it). */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private volatile long delayMillis;

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        stubs.server.routes.Config.register(this);
        stubs.server.routes.ConsultRoutes.register(this);
        stubs.server.routes.HomeRoutes.register(this);
        stubs.server.routes.MediaRoutes.register(this);
        stubs.server.routes.UserRoutes.register(this);
        stubs.server.routes.CircleRoutes.register(this);
        stubs.server.routes.CardRoutes.register(this);
        stubs.server.routes.CounsellorRoutes.register(this);
    }

    /** The one server of this process, started on first use. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            try {
                instance = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** host:port, the value of the app's server-host setting. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://" + host() + path;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A route that needs a signed-in user: without a token it answers 403, as the real server does. */
    public void userRoute(String path, Handler handler) {
        userRoutes.add(path);
        route(path, handler);
    }

    /** Answers wait this long (to let the app's own timeouts win). */
    public void setDelay(long millis) {
        delayMillis = millis;
    }

    /** Back to the seed data, no delay, no hits counted. */
    public void reset() {
        store.reset();
        hits.clear();
        delayMillis = 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.merge(path, 1, Integer::sum);
        try {
            if (delayMillis > 0) Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (path.startsWith("/files/")) {
            Path file = Store.DATA.resolve("files").resolve(path.substring("/files/".length())).normalize();
            if (file.startsWith(Store.DATA.resolve("files")) && Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file));
            } else {
                send(exchange, 404, new byte[0]);
            }
            return;
        }
        if (path.startsWith("/uploads/")) {
            // An upload (UserRoutes' /oss/upload) at its linkUrl, /uploads/<id>/<fileName>.
            for (JsonElement e : store.table("user").getAsJsonObject().getAsJsonArray("uploads")) {
                JsonObject upload = e.getAsJsonObject();
                if (path.equals("/uploads/" + upload.get("id").getAsString() + "/" + upload.get("fileName").getAsString())) {
                    send(exchange, 200, java.util.Base64.getDecoder().decode(upload.get("file").getAsString()));
                    return;
                }
            }
            send(exchange, 404, new byte[0]);
            return;
        }
        Handler handler = routes.get(path);
        if (handler == null) {
            send(exchange, 404, ("no route " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer = new JsonObject();
        try {
            String token = exchange.getRequestHeaders().getFirst("token");
            if (userRoutes.contains(path) && (token == null || token.isEmpty() || token.equals("null"))) {
                throw new ApiError(403, "请先登录");
            }
            Object data = handler.handle(form(exchange));
            answer.addProperty("result", 1);
            answer.addProperty("msg", "");
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("result", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query + "&") + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
