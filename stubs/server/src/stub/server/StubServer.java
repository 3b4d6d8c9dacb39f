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
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

public final class StubServer {
    public static final int PAGE_SIZE = 10;
    /** The services tab reads the teacher's groups 15 a page. */
    public static final int GROUP_PAGE_SIZE = 15;
    /** How long a phone code stays good. */
    public static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** The parsed seed; routes read and change it (under the server's lock). */
    public final JsonObject data;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Uploaded files by name; the app gets baseUrl() + "files/" + name for each. */
    public final Map<String, byte[]> files = new HashMap<>();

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

    /** A route's answer sent as it is instead of in the envelope: a file's bytes, or an HTTP error. */
    public static final class Bytes {
        public final int status;
        public final String type;
        public final byte[] bytes;

        public Bytes(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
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

        /** A parameter that must be given; missing or blank gives ApiError 400. */
        public String required(String name) {
            String v = param(name);
            if (v == null || v.isBlank()) throw new ApiError(400, "缺少参数 " + name);
            return v;
        }

        /** An integer parameter; missing or non-numeric gives ApiError 400. */
        public int intParam(String name) {
            String v = required(name);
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

    /** A handler of its own (no envelope) for the paths under this prefix, e.g. files. */
    public void rawRoute(String prefix, HttpHandler handler) {
        http.createContext("/" + prefix, handler);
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
        StudyGroupRoutes.register(this);
        registerServiceRoutes();
        registerStudentRoutes();
        registerOnlineRoutes();
        route("GET", "xueba/config/lexicon", r -> {
            StringBuilder words = new StringBuilder();
            for (JsonElement w : data.getAsJsonArray("lexicon")) words.append(w.getAsString()).append('\n');
            return new Bytes(200, "text/plain; charset=utf-8", words.toString().getBytes(StandardCharsets.UTF_8));
        });
        route("GET", "xueba/file/download", r -> {
            JsonArray found = where(data.getAsJsonArray("files"), "name", r.param("name"));
            if (found.size() == 0) return new Bytes(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            JsonObject file = found.get(0).getAsJsonObject();
            return new Bytes(200, file.get("type").getAsString(), Base64.getDecoder().decode(file.get("base64").getAsString()));
        });
        TogetherRoutes.register(this);

        route("GET", "xueba/config/commer", r -> currentCommer(System.currentTimeMillis()));
        route("POST", "xueba/user/login", r -> {
            JsonObject u = userByPhone(r.param("phone"));
            if (u == null || !u.has("password") || !u.get("password").getAsString().equals(r.param("password"))) {
                throw new ApiError(400, "手机号或密码错误");
            }
            return account(u, signIn(u.get("id").getAsString()));
        });
        route("POST", "xueba/user/sendCode", r -> {
            String phone = phone(r);
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            JsonObject sent = new JsonObject();
            sent.addProperty("code", code);
            sent.addProperty("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MS);
            data.getAsJsonObject("codes").add(phone, sent);
            System.out.println("[stub server] text message to " + phone + ": code " + code);
            return null;
        });
        // A phone that has no account yet gets one, without a password.
        route("POST", "xueba/user/loginByCode", r -> {
            JsonObject u = userWithCode(r);
            return account(u, signIn(u.get("id").getAsString()));
        });
        // A QQ or WeChat user whom no account holds yet comes back without a token: bindPhone next.
        route("POST", "xueba/user/thirdLogin", r -> {
            JsonArray bound = where(data.getAsJsonArray("users"), openIdField(r), r.param("openId"));
            if (bound.size() == 0) return new JsonObject();
            JsonObject u = bound.get(0).getAsJsonObject();
            return account(u, signIn(u.get("id").getAsString()));
        });
        route("POST", "xueba/user/bindPhone", r -> {
            String field = openIdField(r);
            JsonObject u = userWithCode(r);
            u.addProperty(field, r.param("openId"));
            return account(u, signIn(u.get("id").getAsString()));
        });
        route("POST", "xueba/user/setPassword", signedIn(r -> {
            String password = r.param("password");
            if (password == null || !password.matches("[A-Za-z0-9]{6,16}")) {
                throw new ApiError(400, "密码须为6-16位字母或数字");
            }
            user(r).addProperty("password", password);
            return account(user(r), r.token);
        }));
        OlderHomeRoutes.register(this);
    }

    /** The first ad of data.commers shown at this time (startTime <= now <= endTime), or null. */
    private JsonObject currentCommer(long now) {
        for (JsonElement e : data.getAsJsonArray("commers")) {
            JsonObject ad = e.getAsJsonObject();
            if (ad.get("startTime").getAsLong() <= now && now <= ad.get("endTime").getAsLong()) return ad;
        }
        return null;
    }

    /** The user of this phone number, or null. */
    public synchronized JsonObject userByPhone(String phone) {
        return find(data.getAsJsonArray("users"), "phone", String.valueOf(phone));
    }

    /** What sign-in answers: the user without the password, whether it has one, and the session token. */
    private static JsonObject account(JsonObject user, String token) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        out.addProperty("hasPassword", user.has("password"));
        out.addProperty("token", token);
        return out;
    }

    private static String phone(Request r) {
        String phone = r.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        return phone;
    }

    private static String openIdField(Request r) {
        String type = r.param("type");
        if (!"qq".equals(type) && !"wx".equals(type)) throw new ApiError(400, "不支持的登录方式");
        r.required("openId");
        return type + "OpenId";
    }

    /** The account of the request's phone, made if there is none, once its code checks out (a code is good once). */
    private JsonObject userWithCode(Request r) {
        String phone = phone(r);
        JsonObject codes = data.getAsJsonObject("codes");
        JsonObject sent = codes.has(phone) ? codes.getAsJsonObject(phone) : null;
        if (sent == null || !sent.get("code").getAsString().equals(r.param("code"))) throw new ApiError(400, "验证码错误");
        codes.remove(phone);
        if (sent.get("expiresAt").getAsLong() < System.currentTimeMillis()) throw new ApiError(400, "验证码已过期，请重新获取");
        JsonObject u = userByPhone(phone);
        if (u == null) {
            JsonArray users = data.getAsJsonArray("users");
            u = new JsonObject();
            u.addProperty("id", "t" + (1001 + users.size()));
            u.addProperty("phone", phone);
            u.addProperty("nickname", "老师" + phone.substring(7));
            u.addProperty("avatar", "");
            u.addProperty("userType", 0);
            users.add(u);
        }
        return u;
    }

    /** The student's profile, grade, labels, balance, recharges, refunds, parent card and vouchers. */
    private void registerStudentRoutes() {
        route("GET", "xueba/user/info", signedIn(r -> withoutPassword(user(r))));
        route("POST", "xueba/user/info", signedIn(r -> {
            JsonObject info = body(r);
            if (text(info, "nickname").isBlank()) throw new ApiError(400, "昵称不能为空");
            JsonObject u = user(r);
            for (String f : new String[]{"nickname", "avatar", "gender", "education", "grade", "identity"}) {
                if (info.has(f)) u.add(f, info.get(f));
            }
            return withoutPassword(u);
        }));
        route("POST", "xueba/file/upload", signedIn(r -> {
            byte[] content = Base64.getDecoder().decode(text(body(r), "content"));
            if (content.length == 0) throw new ApiError(400, "文件为空");
            String name = UUID.randomUUID() + "-" + text(body(r), "key");
            files.put(name, content);
            return baseUrl() + "files/" + name;
        }));
        rawRoute("files/", ex -> {
            byte[] file = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
            if (file == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/octet-stream", file);
        });
        route("GET", "xueba/config/grades", signedIn(r -> data.getAsJsonArray("grades")));
        Route saveLabel = signedIn(r -> {
            JsonArray grades = body(r).getAsJsonArray("grades");
            if (grades == null || grades.isEmpty() || grades.get(0).isJsonNull()) throw new ApiError(400, "请选择年级");
            JsonObject u = user(r);
            u.add("label", body(r));
            u.add("education", body(r).get("academic"));
            u.add("grade", grades.get(0));
            return withoutPassword(u);
        });
        route("POST", "xueba/user/label/add", saveLabel);
        route("POST", "xueba/user/label/update", saveLabel);
        route("GET", "xueba/config/labels", signedIn(r -> {
            JsonElement tree = data.getAsJsonObject("labelTrees").get(String.valueOf(r.param("education")));
            JsonArray out = tree == null ? new JsonArray() : tree.getAsJsonArray().deepCopy();
            JsonArray mine = user(r).getAsJsonArray("labels");
            for (JsonElement group : out) {
                for (JsonElement label : group.getAsJsonObject().getAsJsonArray("children")) {
                    label.getAsJsonObject().addProperty("select",
                            mine != null && mine.contains(label.getAsJsonObject().get("labelValue")));
                }
            }
            return out;
        }));
        route("POST", "xueba/user/labels", signedIn(r -> {
            JsonArray labels = body(r).getAsJsonArray("labels");
            if (labels == null || labels.isEmpty()) throw new ApiError(400, "请选择标签");
            user(r).add("labels", labels);
            return withoutPassword(user(r));
        }));

        route("GET", "payserver/account/balance", signedIn(r -> user(r).get("balance").getAsInt()));
        route("POST", "payserver/recharge/order", signedIn(r -> {
            int amount = r.intParam("amount");
            String payWay = r.param("payWay");
            if (amount <= 0) throw new ApiError(400, "充值金额不能为0");
            if (!"weixin".equals(payWay) && !"alipay".equals(payWay)) throw new ApiError(400, "不支持的支付方式");
            JsonArray orders = data.getAsJsonArray("rechargeOrders");
            String id = "ro" + (orders.size() + 1);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("userId", user(r).get("id").getAsString());
            order.addProperty("amount", amount);
            order.addProperty("payWay", payWay);
            order.addProperty("status", "unpaid");
            if (payWay.equals("weixin")) {
                order.addProperty("partnerId", "xbzx-merchant");
                order.addProperty("prepayId", "wx-prepay-" + id);
                order.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                order.addProperty("packageValue", "Sign=WXPay");
                // This sign is the hex of the order JSON's Java hashCode, unlike WeChat Pay, which
                // signs the sorted key=value parameters with the merchant's secret key.
                order.addProperty("sign", Integer.toHexString(order.toString().hashCode()));
            } else {
                // This orderInfo has no app_id, method or signature, so Alipay's SDK would not
                // accept it. A real Alipay app order string carries those fields and is signed
                // with the merchant's RSA key.
                order.addProperty("orderInfo", "out_trade_no=" + id + "&total_amount=" + amount / 100.0 + "&subject=充值");
            }
            orders.add(order);
            return order;
        }));
        route("GET", "payserver/refund/list",
                signedIn(r -> page(where(data.getAsJsonArray("refunds"), "userId", user(r).get("id").getAsString()), r.page())));
        route("GET", "payserver/parentcard", signedIn(r -> {
            String userId = user(r).get("id").getAsString();
            JsonObject cards = data.getAsJsonObject("parentCards");
            if (!cards.has(userId)) {
                JsonObject card = new JsonObject();
                card.addProperty("open", false);
                card.addProperty("inviteCode", "PC" + userId);
                cards.add(userId, card);
            }
            JsonObject out = new JsonObject();
            out.add("open", cards.getAsJsonObject(userId).get("open"));
            out.addProperty("shareUrl", baseUrl() + "h5/parent/invite?code=" + text(cards.getAsJsonObject(userId), "inviteCode"));
            return out;
        }));
        route("POST", "payserver/voucher/exchange", signedIn(r -> {
            String code = String.valueOf(r.param("code")).trim();
            if (code.isEmpty() || code.equals("null")) throw new ApiError(400, "请输入兑换码");
            JsonArray found = where(data.getAsJsonArray("voucherCodes"), "code", code);
            if (found.isEmpty()) throw new ApiError(404, "兑换码不存在");
            JsonObject voucher = found.get(0).getAsJsonObject();
            if (voucher.get("used").getAsBoolean()) throw new ApiError(400, "兑换码已被使用");
            voucher.addProperty("used", true);
            JsonObject record = new JsonObject();
            record.addProperty("userId", user(r).get("id").getAsString());
            record.addProperty("code", code);
            record.add("rewardText", voucher.get("rewardText"));
            record.add("status", voucher.get("status"));
            record.addProperty("createTime", System.currentTimeMillis());
            JsonArray records = new JsonArray();
            records.add(record);
            records.addAll(data.getAsJsonArray("voucherRecords"));
            data.add("voucherRecords", records);
            JsonObject out = new JsonObject();
            out.add("rewardText", voucher.get("rewardText"));
            out.add("status", voucher.get("status"));
            return out;
        }));
        route("GET", "payserver/voucher/records", signedIn(r ->
                page(where(data.getAsJsonArray("voucherRecords"), "userId", user(r).get("id").getAsString()), r.page())));
    }

    /** Marks a recharge order paid, as the payment service would, and credits its user's balance. */
    public synchronized void markPaid(String orderId) {
        JsonArray found = where(data.getAsJsonArray("rechargeOrders"), "orderId", orderId);
        if (found.isEmpty() || found.get(0).getAsJsonObject().get("status").getAsString().equals("paid")) {
            throw new IllegalStateException("no unpaid order " + orderId);
        }
        JsonObject order = found.get(0).getAsJsonObject();
        order.addProperty("status", "paid");
        JsonObject u = userById(order.get("userId").getAsString());
        u.addProperty("balance", u.get("balance").getAsInt() + order.get("amount").getAsInt());
    }

    private static JsonObject body(Request r) {
        if (r.json == null) throw new ApiError(400, "请求体不是JSON对象");
        return r.json;
    }

    /** The field as text; "" where the object or the field is missing or null. */
    static String text(JsonObject o, String field) {
        JsonElement v = o == null ? null : o.get(field);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    /** The first record of {@code all} whose {@code field} reads as {@code value}, or null. */
    static JsonObject find(JsonArray all, String field, String value) {
        JsonArray found = where(all, field, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    /** The first record of {@code all} whose {@code field} reads as {@code value}, or 404. */
    public static JsonObject first(JsonArray all, String field, String value) {
        JsonObject found = find(all, field, value);
        if (found == null) throw new ApiError(404, "没有找到");
        return found;
    }

    /** The services tab: question groups, grabbing (first teacher wins), rest state, figures, likes. */
    private void registerServiceRoutes() {
        route("GET", "xueba/teacher/answer/restState", r -> {
            JsonObject state = answerState(r), out = new JsonObject();
            for (String key : new String[]{"enable", "star", "train", "status"}) out.add(key, state.get(key));
            return out;
        });
        route("GET", "xueba/teacher/answer/statistics", r -> {
            JsonObject state = answerState(r), out = new JsonObject();
            for (String key : new String[]{"todayIncome", "todayAnswer", "todayStar"}) out.add(key, state.get(key));
            return out;
        });
        route("POST", "xueba/teacher/answer/takeRest", r -> {
            JsonObject state = answerState(r);
            int open = r.intParam("isOpen");
            if (open == 1 && "0".equals(state.get("enable").getAsString())) throw new ApiError(500, "请先进行科目测试");
            state.addProperty("status", open);
            JsonObject out = new JsonObject();
            out.addProperty("status", open);
            return out;
        });
        route("POST", "xueba/teacher/answer/grab", r -> {
            JsonObject state = answerState(r);
            String teacher = user(r).get("id").getAsString();
            JsonObject q = question("groupId", r.param("groupId"));
            if (q == null) throw new ApiError(404, "问题不存在");
            if (!q.get("teacherId").isJsonNull() || q.get("status").getAsInt() != 1) {
                throw new ApiError(500, "手慢了，问题已被其他老师抢走");
            }
            long now = System.currentTimeMillis();
            q.addProperty("teacherId", teacher);
            q.addProperty("recevier", teacher);
            q.addProperty("status", 2);
            q.addProperty("updateTime", now);
            state.addProperty("todayAnswer", state.get("todayAnswer").getAsInt() + 1);
            state.addProperty("todayIncome", state.get("todayIncome").getAsInt() + q.get("money").getAsInt());
            return q;
        });
        route("POST", "xueba/teacher/answer/delete", r -> {
            JsonObject q = question("answerId", r.param("answerId"));
            if (q == null || !q.get("teacherId").getAsString().equals(user(r).get("id").getAsString())) {
                throw new ApiError(404, "问题不存在");
            }
            if (q.get("status").getAsInt() <= 2) throw new ApiError(500, "问题还未完成，不能删除");
            data.getAsJsonArray("questions").remove(q);
            return true;
        });
        route("GET", "xueba/teacher/group/list", r -> page(teacherGroups(r, "updateTime", Long.MAX_VALUE), r.page(), GROUP_PAGE_SIZE));
        route("GET", "xueba/teacher/answer/groups",
                r -> page(teacherGroups(r, "createTime", Long.parseLong(r.param("offset"))), 1, GROUP_PAGE_SIZE));
        route("GET", "xueba/teacher/answer/notices", signedIn(r -> {
            JsonArray out = new JsonArray();
            JsonObject notice = new JsonObject();
            notice.addProperty("content", "当前有" + data.getAsJsonArray("onlineStudents").size() + "位学生在线，快去接单吧");
            out.add(notice);
            return out;
        }));
        route("GET", "xueba/teacher/favor/list", r -> page(likes(r, false), r.page()));
        route("GET", "xueba/teacher/favor/count", r -> likes(r, false).size());
        route("GET", "xueba/teacher/favor/unreadCount", r -> likes(r, true).size());
        route("GET", "xueba/teacher/favor/unread", r -> {
            // The first page takes the unread likes as they are now and marks them read; the later
            // pages come from that same list.
            String teacher = user(r).get("id").getAsString();
            if (r.page() == 1) {
                JsonArray unread = likes(r, true);
                for (JsonElement like : unread) like.getAsJsonObject().addProperty("read", true);
                unreadSeen.put(teacher, unread);
            }
            return page(unreadSeen.get(teacher), r.page());
        });
    }

    /** What the signed-in teacher saw of the unread likes at their first page. */
    private final Map<String, JsonArray> unreadSeen = new HashMap<>();

    private JsonObject answerState(Request r) {
        JsonObject state = data.getAsJsonObject("answerStates").getAsJsonObject(user(r).get("id").getAsString());
        if (state == null) throw new ApiError(404, "不是答题老师");
        return state;
    }

    private JsonObject question(String field, String value) {
        return find(data.getAsJsonArray("questions"), field, String.valueOf(value));
    }

    /** The signed-in teacher's question groups with field before {@code before}, newest first by it. */
    private JsonArray teacherGroups(Request r, String field, long before) {
        java.util.List<JsonElement> list = new java.util.ArrayList<>();
        for (JsonElement q : where(data.getAsJsonArray("questions"), "teacherId", user(r).get("id").getAsString())) {
            if (q.getAsJsonObject().get(field).getAsLong() < before) list.add(q);
        }
        list.sort((a, b) -> Long.compare(b.getAsJsonObject().get(field).getAsLong(), a.getAsJsonObject().get(field).getAsLong()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    /** The likes of the signed-in teacher (only the unread ones if asked), newest first as seeded. */
    private JsonArray likes(Request r, boolean unreadOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement like : where(data.getAsJsonArray("likes"), "teacherId", user(r).get("id").getAsString())) {
            if (!unreadOnly || !like.getAsJsonObject().get("read").getAsBoolean()) out.add(like);
        }
        return out;
    }

    /** The teacher's online tab: banners, activities, ranking, subjects and their tests, certification, courses, groups. */
    private void registerOnlineRoutes() {
        route("GET", "xueba/slideshow/anonymous/list", r -> data.getAsJsonArray("banners"));
        route("GET", "xueba/config/activity/listByTeacher", signedIn(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : data.getAsJsonArray("activities")) {
                String education = a.getAsJsonObject().get("education").getAsString();
                if (education.isEmpty() || education.equals(r.param("education"))) out.add(a);
            }
            return out;
        }));
        route("GET", "xueba/teacher/home/rankByScore", signedIn(r -> {
            java.util.List<JsonObject> stats = new java.util.ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("teacherStats")) stats.add(e.getAsJsonObject());
            stats.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            String me = user(r).get("id").getAsString();
            JsonArray out = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < stats.size(); i++) {
                JsonObject row = stats.get(i).deepCopy();
                row.addProperty("rank", i + 1);
                if (i < 3) out.add(row);
                if (row.get("userId").getAsString().equals(me)) mine = row;
            }
            if (mine == null) {
                mine = new JsonObject();
                mine.addProperty("nickname", user(r).get("nickname").getAsString());
                mine.addProperty("rank", stats.size() + 1);
            }
            out.add(mine);
            return out;
        }));
        route("GET", "xueba/course/trecommend", signedIn(r -> {
            JsonArray all = data.getAsJsonArray("recommendCourses");
            String subject = r.param("subjectValue");
            return page("0".equals(subject) ? all : where(all, "subjectValue", subject), r.page());
        }));
        route("GET", "xueba/certification/collegeStudent", signedIn(r -> certification(r, "college")));
        route("GET", "xueba/certification/careerTeacher", signedIn(r -> certification(r, "career")));
        route("GET", "xueba/teacher/tutorSubject",
                signedIn(r -> where(data.getAsJsonArray("tutorSubjects"), "userId", user(r).get("id").getAsString())));
        route("POST", "xueba/teacher/tutorSubject/submitTest", signedIn(r -> {
            for (JsonElement e : where(data.getAsJsonArray("tutorSubjects"), "userId", user(r).get("id").getAsString())) {
                JsonObject subject = e.getAsJsonObject();
                if (!subject.get("id").getAsString().equals(r.param("id"))) continue;
                int status = subject.get("status").getAsInt();
                if (status != 2 && status != 3) throw new ApiError(400, "该科目的测试不能提交");
                subject.addProperty("status", 1);
                return subject;
            }
            throw new ApiError(404, "科目不存在");
        }));
    }

    /** The signed-in user's certification of this kind, or null when none was submitted. */
    private JsonObject certification(Request r, String kind) {
        for (JsonElement e : where(data.getAsJsonArray("certifications"), "userId", user(r).get("id").getAsString())) {
            if (e.getAsJsonObject().get("kind").getAsString().equals(kind)) return e.getAsJsonObject();
        }
        return null;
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
        return page(all, page, PAGE_SIZE);
    }

    /** Page {@code page} (from 1) of {@code all}, {@code size} rows. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        if (all == null || page < 1) return out;
        long from = (long) (page - 1) * size;
        for (long i = from; i < Math.min(all.size(), from + size); i++) out.add(all.get((int) i));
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
            if (result instanceof Bytes) {
                Bytes raw = (Bytes) result;
                send(ex, raw.status, raw.type, raw.bytes);
                return;
            }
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
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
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
