package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in (not part of the app): the app's own backend can't be had here, so this small
 * HTTP server answers the app's API on this machine, from the state it keeps in memory (State).
 * Every answer has the BaseModel shape that the app's ApiTransformer judges: success, code, msg,
 * data. A request that needs a login and carries no valid token in the Blade-Auth header is
 * answered with code S0001; one the user may not make with S0007. The SMS and e-mail codes that
 * it would send are printed to its log.
 *
 * Start it alone with its main (argument: the port, default 8080, the app's default base URL
 * http://127.0.0.1:8080/), or from a test with start(port).
 */
public class BackendServer {

    public static final String TOKEN_HEADER = "Blade-Auth";
    public static final int DEFAULT_PORT = 8080;

    static final Gson GSON = new Gson();

    public final State state = new State();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        new Account(this).register();
        new Recent(this).register();
        new Usage(this).register();
        new Cloud(this).register();
        new Team(this).register();
        new Pay(this).register();
        new Transfer(this).register();
        new Share(this).register();
        new Notices(this).register();
    }

    /** Starts a stand-in on the port (0: any free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        log("listening on " + backend.url());
        return backend;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the app, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    static void log(String line) {
        System.out.println("[backend] " + line);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Adds an endpoint. The path has no leading slash, as in the app's ApiService; a segment
     * "{name}" matches any value. With auth, the request needs a logged-in user.
     */
    void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path.split("/"), auth, handler));
    }

    // ----- answers -----

    static Map<String, Object> ok(Object data) {
        return answer(true, "200", "操作成功", data);
    }

    static Map<String, Object> answer(boolean success, String code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("success", success);
        body.put("data", data);
        body.put("msg", msg);
        return body;
    }

    /**
     * For the answers that the app reads as the model itself (the token, the public key, the
     * picture code): the model's fields beside success, code and msg.
     */
    static JsonObject flat(Object model) {
        JsonObject body = GSON.toJsonTree(model).getAsJsonObject();
        body.addProperty("code", "200");
        body.addProperty("success", true);
        body.addProperty("msg", "操作成功");
        return body;
    }

    /** Ends the request with success false and the message. */
    static Failure fail(String msg) {
        return new Failure("400", msg);
    }

    /** Ends the request with code S0007: the user may not do this. */
    static Failure forbidden(String msg) {
        return new Failure("S0007", msg);
    }

    static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Bytes answered as they are (files), or an HTTP error. */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static Raw httpError(int status, String msg) {
        return new Raw(status, "application/json;charset=UTF-8",
                GSON.toJson(answer(false, String.valueOf(status), msg, null)).getBytes(StandardCharsets.UTF_8));
    }

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean auth;
        final Handler handler;

        Route(String method, String[] segments, boolean auth, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.auth = auth;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] path) {
            if (!this.method.equals(method) || segments.length != path.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    // ----- requests -----

    private void handle(HttpExchange exchange) throws IOException {
        Raw reply;
        try {
            Call call = new Call(exchange);
            synchronized (state) {
                reply = dispatch(call);
            }
        } catch (JsonSyntaxException | IllegalStateException e) {
            reply = httpError(400, "请求体无法解析: " + e.getMessage());
        } catch (Exception e) {
            log("500 on " + exchange.getRequestURI() + ": " + e);
            reply = httpError(500, "服务器内部错误: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Raw dispatch(Call call) throws Exception {
        String[] path = call.path.split("/");
        for (Route route : routes) {
            Map<String, String> params = route.match(call.method, path);
            if (params == null) {
                continue;
            }
            call.pathParams = params;
            Object result;
            try {
                if (route.auth && call.user() == null) {
                    throw new Failure("S0001", "请求未授权");
                }
                result = route.handler.handle(call);
            } catch (Failure f) {
                result = answer(false, f.code, f.getMessage(), null);
            }
            if (result instanceof Raw) {
                return (Raw) result;
            }
            return new Raw(200, "application/json;charset=UTF-8",
                    GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
        }
        return httpError(404, "No such endpoint: " + call.method + " /" + call.path);
    }

    /** One request: its path, query, headers and body (JSON, form or multipart), and its user. */
    final class Call {
        final String method;
        final String path;
        final HttpExchange exchange;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final Map<String, State.Blob> files = new LinkedHashMap<>();
        Map<String, String> pathParams;
        JsonElement json;
        /** The request body as it came. */
        final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().substring(1);
            decodeForm(exchange.getRequestURI().getRawQuery(), query);
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            if (type == null || body.length == 0) {
                return;
            }
            if (type.startsWith("application/json")) {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                decodeForm(new String(body, StandardCharsets.UTF_8), form);
            } else if (type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** A value sent under the name: in the JSON body, the form, the path or the query. */
        String param(String name) {
            if (json != null && json.isJsonObject()) {
                JsonElement value = json.getAsJsonObject().get(name);
                if (value != null && !value.isJsonNull()) {
                    return value.isJsonPrimitive() ? value.getAsString() : value.toString();
                }
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            if (pathParams != null && pathParams.containsKey(name)) {
                return pathParams.get(name);
            }
            return query.get(name);
        }

        /** The session of the Blade-Auth token ("bearer <access_token>"), if it is valid. */
        State.Session session() {
            String header = header(TOKEN_HEADER);
            if (header == null || !header.toLowerCase().startsWith("bearer ")) {
                return null;
            }
            return state.sessions.get(header.substring(7).trim());
        }

        State.User user() {
            State.Session session = session();
            return session == null ? null : state.users.get(session.userId);
        }

        /** The base URL this request came in on, for links to what the stand-in serves. */
        String baseUrl() {
            return "http://" + header("Host") + "/";
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int partStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, partStart);
                if (next < 0) {
                    break;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headerEnd + 4)];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = headerValue(headers, "name=\"");
                String fileName = headerValue(headers, "filename=\"");
                if (fileName == null) {
                    form.put(name, new String(content, StandardCharsets.UTF_8));
                } else {
                    State.Blob blob = new State.Blob();
                    blob.fileName = fileName;
                    blob.bytes = content;
                    String type = headerValue(headers, "Content-Type: ");
                    blob.contentType = type == null ? "application/octet-stream" : type;
                    files.put(name + (files.containsKey(name) ? "#" + files.size() : ""), blob);
                }
                start = next;
            }
        }
    }

    private static String headerValue(String headers, String prefix) {
        int at = headers.indexOf(prefix);
        if (at < 0) {
            return null;
        }
        int from = at + prefix.length();
        int to = prefix.endsWith("\"") ? headers.indexOf('"', from) : headers.indexOf("\r\n", from);
        return headers.substring(from, to < 0 ? headers.length() : to);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
