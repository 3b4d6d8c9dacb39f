// Stand-in for the app's backend server, which can't be had. It holds all data in memory,
// seeded from stubs/server/seed.json (or the file named by system property "stub.seed"),
// and answers the app's HTTP API in its envelope {code, message, result, timestamp}.
// Plain JDK com.sun.net.httpserver + Gson; every route works over the in-memory data.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class StubServer {
    public static final int PAGE_SIZE = 10;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The parsed seed; routes read and change it (under the server's lock). */
    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    /** A route: gets the request, returns the envelope's "result" (anything Gson can serialise). */
    @FunctionalInterface
    public interface Route {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a route to answer with this code and message and a null result. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** What a route sees of the HTTP request. */
    public static final class Request {
        public final String method;
        public final String path;                 // without the leading slash
        public final Map<String, String> query;   // decoded query parameters (first value wins)
        public final Map<String, String> form;    // x-www-form-urlencoded body parameters, else empty
        public final JsonObject json;             // JSON object body, else null
        public final String token;                // request header "token", or null

        Request(String method, String path, Map<String, String> query, Map<String, String> form,
                JsonObject json, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
            this.json = json;
            this.token = token;
        }

        /** A parameter from the query, else the form body, else a top-level JSON body field; or null. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (form.containsKey(name)) return form.get(name);
            if (json != null && json.has(name) && json.get(name).isJsonPrimitive()) {
                return json.get(name).getAsString();
            }
            return null;
        }

        /** An integer parameter; missing or non-numeric gives ApiError 400. */
        public int intParam(String name) {
            String v = param(name);
            if (v == null || v.isBlank()) throw new ApiError(400, "缺少参数 " + name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数 " + name + " 不是数字: " + v);
            }
        }

        public int page() {
            return intParam("page");
        }
    }

    private StubServer(HttpServer http, JsonObject data) {
        this.http = http;
        this.data = data;
        registerRoutes();
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        Path seed = Path.of(System.getProperty("stub.seed", "stubs/server/seed.json"));
        try {
            JsonObject data = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            StubServer server = new StubServer(http, data);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start stub server (seed " + seed.toAbsolutePath() + ")", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Adds or replaces a route; path is without the leading slash, e.g. "payserver/payorder". */
    public synchronized void route(String method, String path, Route route) {
        routes.put(method.toUpperCase() + " " + path, route);
    }

    /** Signs in the user of this id: a new token that later requests carry in header "token". */
    public synchronized String signIn(String userId) {
        userById(userId);
        String token = UUID.randomUUID().toString();
        data.getAsJsonObject("sessions").addProperty(token, userId);
        return token;
    }

    /** The user record of this id in data.users, or 404. */
    public synchronized JsonObject userById(String userId) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(userId)) return u.getAsJsonObject();
        }
        throw new ApiError(404, "用户不存在");
    }

    /** The route, for signed-in users only (401 for others). */
    public Route signedIn(Route route) {
        return r -> {
            user(r);
            return route.handle(r);
        };
    }

    /** The signed-in user of the request, or 401. */
    public synchronized JsonObject user(Request r) {
        JsonElement id = r.token == null ? null : data.getAsJsonObject("sessions").get(r.token);
        if (id == null) throw new ApiError(401, "请先登录");
        return userById(id.getAsString());
    }

    private void registerRoutes() {
        route("GET", "payserver/payorder", signedIn(r -> page(data.getAsJsonArray("payOrders"), r.page())));
        route("GET", "payserver/pay/stars", signedIn(r -> page(data.getAsJsonArray("starOrders"), r.page())));
        route("GET", "xueba/course/myRecorded", signedIn(r -> page(data.getAsJsonArray("recordedCourses"), r.page())));
        route("GET", "xueba/course/my",
                signedIn(r -> page(where(data.getAsJsonArray("myCourses"), "type", r.param("type")), r.page())));
        route("GET", "payserver/trade/details",
                signedIn(r -> page(where(data.getAsJsonArray("tradeDetails"), "type", r.param("type")), r.page())));
        QuestionRoutes.register(this);
    }

    /** The records of {@code all} whose {@code field} reads as {@code value}. */
    public static JsonArray where(JsonArray all, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) out.add(e);
        }
        return out;
    }

    /** Page {@code page} (from 1) of {@code all}, PAGE_SIZE rows; page < 1 or past the end gives []. */
    public static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        if (all == null || page < 1) return out;
        long from = (long) (page - 1) * PAGE_SIZE;
        for (long i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) out.add(all.get((int) i));
        return out;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String message = "success";
        Object result = null;
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(method + " " + path);
            if (route == null) throw new ApiError(404, "接口不存在");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
            Map<String, String> form = Collections.emptyMap();
            JsonObject json = null;
            if (type.contains("application/x-www-form-urlencoded")) {
                form = parseParams(body);
            } else if (!body.isBlank()) {
                try {
                    json = JsonParser.parseString(body).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError(400, "请求体不是JSON对象");
                }
            }
            Request req = new Request(method, path, parseParams(ex.getRequestURI().getRawQuery()), form, json,
                    ex.getRequestHeaders().getFirst("token"));
            result = route.handle(req);
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
        } catch (Exception e) {
            code = 500;
            message = "服务器内部错误: " + e;
        }
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("message", message);
        if (code == 200) {
            // A failed call's envelope has no result: the app reads a missing result as null.
            env.add("result", GSON.toJsonTree(result));
        }
        env.addProperty("timestamp", System.currentTimeMillis());
        byte[] bytes = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseParams(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    public static void main(String[] args) {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(server.baseUrl());
    }
}
