// The stand-in server's routes for asking and paying for questions, answering missed ones, the
// free-correction invite and course payment. Data: seed keys askSubjects, answerMethods, askGroups,
// studentWallets, studentVouchers, freeJobInvite, courseOrders, payMerchant (and uploads, made here).
// Course orders are never paid here: only a test's own call may set an order's "paid".
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.StubServer.find;
import static stub.server.StubServer.text;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

final class QuestionRoutes {
    /** Question states: 0 not paid for, 1 waiting for a teacher, 2 being answered, 3 and 4 solved (the app's TeacherStatus). */
    private static final int UNPAID = 0, WAITING = 1, ANSWERING = 2;

    private final StubServer s;

    private QuestionRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        QuestionRoutes q = new QuestionRoutes(s);
        s.route("GET", "xueba/question/subjects", s.signedIn(q::subjects));
        s.route("POST", "xueba/question/ask", s.signedIn(q::ask));
        s.route("POST", "xueba/question/leave", s.signedIn(q::leave));
        s.route("GET", "xueba/question/answerMethods", s.signedIn(r -> s.data.getAsJsonArray("answerMethods")));
        s.route("GET", "xueba/question/askResult", s.signedIn(q::askResult));
        s.route("GET", "xueba/question/teachers", s.signedIn(q::teachers));
        s.route("GET", "xueba/question/detail", s.signedIn(r -> q.group(r.param("groupId"))));
        s.route("POST", "xueba/question/requestAnswer", s.signedIn(q::requestAnswer));
        s.route("GET", "xueba/user/mine", s.signedIn(r -> q.simpleUser(s.user(r))));
        s.route("GET", "xueba/user/simple", s.signedIn(r -> q.simpleUser(s.userById(r.param("username")))));
        s.route("GET", "xueba/share/freeJob", s.signedIn(q::freeJobInvite));
        s.route("POST", "xueba/share/freeJob/shared", s.signedIn(q::freeJobShared));
        s.route("GET", "payserver/wallet", s.signedIn(q::wallet));
        s.route("GET", "payserver/voucher/list", s.signedIn(r -> q.vouchers(id(s.user(r)))));
        s.route("POST", "payserver/password/set", s.signedIn(q::setPassword));
        s.route("POST", "payserver/question/pay", s.signedIn(q::pay));
        s.route("POST", "payserver/wxpay/course", s.signedIn(q::wxPay));
        s.route("POST", "payserver/wxpay/courseQr", s.signedIn(q::wxQr));
        s.route("POST", "payserver/alipay/course", s.signedIn(q::aliPay));
    }

    private static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    private JsonObject group(String groupId) {
        JsonObject g = find(s.data.getAsJsonArray("askGroups"), "groupId", groupId);
        if (g == null) throw new StubServer.ApiError(404, "问题不存在");
        return g;
    }

    /** The subjects taught in the grade, valued "1" + two-digit grade + subject code. */
    private Object subjects(StubServer.Request r) {
        int grade = r.intParam("education");
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("askSubjects")) {
            JsonObject subject = e.getAsJsonObject();
            if (grade < subject.get("fromGrade").getAsInt()) continue;
            JsonObject node = new JsonObject();
            node.addProperty("labelName", text(subject, "name"));
            node.addProperty("labelValue", String.format("1%02d%s", grade, text(subject, "code")));
            out.add(node);
        }
        return out;
    }

    private Object ask(StubServer.Request r) {
        JsonObject user = s.user(r);
        String subjectvalue = r.required("subjectvalue");
        String content = r.param("content") == null ? "" : r.param("content");
        JsonArray images = r.json.has("images") ? r.json.getAsJsonArray("images") : new JsonArray();
        if (content.isBlank() && images.size() == 0) throw new StubServer.ApiError(400, "请输入你想要提问的问题！");
        JsonObject g = new JsonObject();
        g.addProperty("groupId", "g" + UUID.randomUUID().toString().substring(0, 8));
        g.addProperty("groupName", content);
        g.addProperty("groupAvatar", images.size() > 0 ? images.get(0).getAsString() : "");
        g.add("images", images);
        g.addProperty("username", id(user));
        g.addProperty("subjectvalue", subjectvalue);
        g.addProperty("education", r.param("education"));
        g.addProperty("method", "1");
        g.addProperty("status", UNPAID);
        g.addProperty("payWay", 0);
        g.addProperty("money", 0);
        g.addProperty("createTime", System.currentTimeMillis());
        s.data.getAsJsonArray("askGroups").add(g);
        return g;
    }

    private JsonObject ownUnpaid(StubServer.Request r) {
        JsonObject g = group(r.required("groupId"));
        if (!text(g, "username").equals(id(s.user(r)))) throw new StubServer.ApiError(403, "不是你的问题");
        if (g.get("status").getAsInt() != UNPAID) throw new StubServer.ApiError(400, "问题已支付");
        return g;
    }

    private Object leave(StubServer.Request r) {
        s.data.getAsJsonArray("askGroups").remove(ownUnpaid(r));
        return null;
    }

    private JsonObject walletOf(String userId) {
        JsonObject w = find(s.data.getAsJsonArray("studentWallets"), "userId", userId);
        if (w == null) throw new StubServer.ApiError(404, "钱包不存在");
        return w;
    }

    /** Free for an asker with no question paid for yet; free asking per wallet; teachers online. */
    private Object askResult(StubServer.Request r) {
        String userId = id(s.user(r));
        boolean asked = false;
        for (JsonElement e : s.data.getAsJsonArray("askGroups")) {
            JsonObject g = e.getAsJsonObject();
            asked |= text(g, "username").equals(userId) && g.get("status").getAsInt() != UNPAID;
        }
        JsonObject out = new JsonObject();
        out.addProperty("free", !asked);
        out.addProperty("freeAsk", walletOf(userId).get("freeAsk").getAsBoolean());
        out.addProperty("onlineTeachers", StubServer.where(s.data.getAsJsonArray("users"), "identity", "1").size());
        return out;
    }

    private Object teachers(StubServer.Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.where(s.data.getAsJsonArray("users"), "identity", "1")) {
            JsonObject t = new JsonObject();
            t.addProperty("username", id(e.getAsJsonObject()));
            t.addProperty("nickname", text(e.getAsJsonObject(), "nickname"));
            out.add(t);
        }
        return out;
    }

    /** A teacher takes on a question that is still waiting; it is theirs from now. */
    private Object requestAnswer(StubServer.Request r) {
        JsonObject teacher = s.user(r);
        if (teacher.get("identity").getAsInt() != 1) throw new StubServer.ApiError(403, "只有老师可以解答");
        JsonObject g = group(r.required("groupId"));
        if (g.get("status").getAsInt() != WAITING) throw new StubServer.ApiError(400, "问题已被其他老师解答");
        g.addProperty("status", ANSWERING);
        g.addProperty("recevier", id(teacher));
        return g;
    }

    private Object simpleUser(JsonObject user) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id(user));
        out.addProperty("nickname", text(user, "nickname"));
        out.addProperty("avatar", text(user, "avatar"));
        return out;
    }

    /** The user's invite code (made on first ask) and link. */
    private Object freeJobInvite(StubServer.Request r) {
        JsonObject invites = s.data.getAsJsonObject("freeJobInvite");
        JsonObject codes = invites.getAsJsonObject("codes");
        String userId = id(s.user(r));
        if (!codes.has(userId)) codes.addProperty(userId, UUID.randomUUID().toString().substring(0, 6).toUpperCase());
        String code = codes.get(userId).getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("url", text(invites, "linkBase") + code);
        return out;
    }

    private Object freeJobShared(StubServer.Request r) {
        JsonObject shares = s.data.getAsJsonObject("freeJobInvite").getAsJsonObject("shares");
        String userId = id(s.user(r));
        shares.addProperty(userId, (shares.has(userId) ? shares.get(userId).getAsInt() : 0) + 1);
        return null;
    }

    private JsonArray vouchers(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.where(s.data.getAsJsonArray("studentVouchers"), "userId", userId)) {
            if (!e.getAsJsonObject().get("used").getAsBoolean()) out.add(e);
        }
        return out;
    }

    /** The wallet as the app reads it: the pay password masked, never sent. */
    private Object wallet(StubServer.Request r) {
        String userId = id(s.user(r));
        JsonObject w = walletOf(userId);
        JsonObject out = new JsonObject();
        out.addProperty("balance", w.get("balance").getAsInt());
        out.addProperty("payPassword", text(w, "payPassword").isEmpty() ? "" : "******");
        JsonObject setting = new JsonObject();
        setting.addProperty("closePay", w.get("closePay").getAsBoolean());
        out.add("paySetting", setting);
        out.add("vipCard", w.get("vipCard"));
        out.addProperty("extraTimes", w.get("extraTimes").getAsInt());
        out.addProperty("voucherCount", vouchers(userId).size());
        return out;
    }

    private Object setPassword(StubServer.Request r) {
        String password = r.required("password");
        if (!password.matches("\\d{6}")) throw new StubServer.ApiError(400, "支付密码须为6位数字");
        walletOf(id(s.user(r))).addProperty("payPassword", password);
        return null;
    }

    private JsonObject method(String typeId) {
        JsonObject m = find(s.data.getAsJsonArray("answerMethods"), "id", typeId);
        if (m == null) throw new StubServer.ApiError(400, "讲解方式不存在");
        return m;
    }

    private JsonObject voucher(String userId, String voucherId) {
        JsonObject v = find(s.data.getAsJsonArray("studentVouchers"), "id", voucherId);
        if (v == null || !text(v, "userId").equals(userId) || v.get("used").getAsBoolean()) {
            throw new StubServer.ApiError(400, "代金券不可用");
        }
        return v;
    }

    /**
     * Books a question's payment: free (first question), voucher (covering the price, or free asking
     * on), card (times left) or coins (password unless closed, balance after voucher and discount).
     * The question then waits for a teacher, at the method's price.
     */
    private Object pay(StubServer.Request r) {
        JsonObject g = ownUnpaid(r);
        String userId = id(s.user(r));
        JsonObject method = method(r.required("typeId"));
        int price = method.get("price").getAsInt();
        int value = method.get("value").getAsInt();
        String voucherId = r.param("voucherId") == null ? "" : r.param("voucherId");
        JsonObject w = walletOf(userId);
        int payWay;
        switch (r.required("way")) {
            case "free": {
                JsonObject result = (JsonObject) askResult(r);
                if (!result.get("free").getAsBoolean() || value == 4) throw new StubServer.ApiError(400, "没有免费提问机会");
                payWay = 0;
                break;
            }
            case "voucher": {
                boolean freeAsk = w.get("freeAsk").getAsBoolean() && value != 3 && value != 4;
                JsonObject v = voucherId.isEmpty() ? null : voucher(userId, voucherId);
                if (!freeAsk && (v == null || v.get("amount").getAsInt() < price)) throw new StubServer.ApiError(400, "代金券不足以支付");
                if (v != null) v.addProperty("used", true);
                payWay = 3;
                break;
            }
            case "card": {
                JsonObject card = w.get("vipCard").isJsonNull() ? null : w.getAsJsonObject("vipCard");
                int extra = w.get("extraTimes").getAsInt();
                if (extra > 0) {
                    w.addProperty("extraTimes", extra - 1);
                } else if (card != null && card.get("limit").getAsInt() > card.get("total").getAsInt()) {
                    card.addProperty("total", card.get("total").getAsInt() + 1);
                } else {
                    throw new StubServer.ApiError(400, "提问次卡已用完");
                }
                payWay = 2;
                break;
            }
            case "coin": {
                if (!w.get("closePay").getAsBoolean() && !text(w, "payPassword").equals(r.param("password"))) {
                    throw new StubServer.ApiError(400, "支付密码错误");
                }
                if (r.param("price") != null && r.intParam("price") != price) throw new StubServer.ApiError(400, "价格已变化，请重新选择");
                JsonObject v = voucherId.isEmpty() ? null : voucher(userId, voucherId);
                int discount = r.param("discount") == null ? 0 : r.intParam("discount");
                int cost = Math.max(0, price - discount - (v == null ? 0 : v.get("amount").getAsInt()));
                int balance = w.get("balance").getAsInt();
                if (balance < cost) throw new StubServer.ApiError(400, "学豆余额不足，请充值！");
                w.addProperty("balance", balance - cost);
                if (v != null) v.addProperty("used", true);
                payWay = 1;
                break;
            }
            default:
                throw new StubServer.ApiError(400, "不支持的支付方式");
        }
        g.addProperty("status", WAITING);
        g.addProperty("method", String.valueOf(value));
        g.addProperty("money", price);
        g.addProperty("payWay", payWay);
        g.addProperty("recevier", r.param("teacher") == null ? "" : r.param("teacher"));
        return g;
    }

    /** The user's course order of this number, not paid yet. */
    private JsonObject unpaidOrder(StubServer.Request r) {
        JsonObject o = find(s.data.getAsJsonArray("courseOrders"), "orderNumber", r.required("tradeNo"));
        if (o == null || !text(o, "userId").equals(id(s.user(r)))) throw new StubServer.ApiError(404, "订单不存在");
        if (o.get("paid").getAsBoolean()) throw new StubServer.ApiError(400, "订单已支付");
        return o;
    }

    private static String sign(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** A WeChat prepay order for the course order; the order stays unpaid. */
    private Object wxPay(StubServer.Request r) throws Exception {
        JsonObject order = unpaidOrder(r);
        JsonObject merchant = s.data.getAsJsonObject("payMerchant");
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        order.addProperty("prepayId", prepayId);
        JsonObject out = new JsonObject();
        out.addProperty("appId", text(merchant, "appId"));
        out.addProperty("partnerId", text(merchant, "partnerId"));
        out.addProperty("prepayId", prepayId);
        out.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        out.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the uppercase MD5 hex of this object's JSON text, with no merchant key and
        // no package field. WeChat Pay's app payment is different: its sign is computed from the
        // sorted key=value parameters, package "Sign=WXPay" among them, together with the
        // merchant's secret key.
        out.addProperty("sign", sign(out.toString()));
        return out;
    }

    private Object wxQr(StubServer.Request r) {
        JsonObject order = unpaidOrder(r);
        String codeUrl = "weixin://wxpay/bizpayurl?pr=" + UUID.randomUUID().toString().substring(0, 7);
        order.addProperty("codeUrl", codeUrl);
        JsonObject out = new JsonObject();
        out.addProperty("codeUrl", codeUrl);
        return out;
    }

    private Object aliPay(StubServer.Request r) throws Exception {
        JsonObject order = unpaidOrder(r);
        String content = "app_id=" + text(s.data.getAsJsonObject("payMerchant"), "alipayAppId")
                + "&biz_content={\"out_trade_no\":\"" + text(order, "orderNumber") + "\",\"total_amount\":\""
                + order.get("money").getAsInt() / 100.0 + "\",\"subject\":\"" + text(order, "title") + "\"}";
        JsonObject out = new JsonObject();
        // The body carries only app_id and biz_content, and its sign is a keyless MD5 hex of that
        // text. An Alipay app order string also needs method, charset, sign_type, timestamp and
        // version, and it is signed with the merchant's private RSA key.
        out.addProperty("body", content + "&sign=" + sign(content));
        return out;
    }
}
