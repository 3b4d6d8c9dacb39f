// The stand-in server's study-group routes: homework works and their corrections, refunds, comments and
// likes; clock-in tasks; timing rooms and records; homework clear-out days; picture upload and download.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import static stub.server.StubServer.text;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

final class StudyGroupRoutes {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Set<Integer> TO_CORRECT = Set.of(1, 2, 6);
    private static final Set<Integer> CORRECTED = Set.of(3, 4, 5, 7);
    private static final Set<Integer> REFUNDS = Set.of(8, 9, 10);
    private static final int REFUND_ASKED = 8;

    private final StubServer s;
    private final JsonObject data;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private StudyGroupRoutes(StubServer server) {
        this.s = server;
        this.data = server.data;
    }

    static void register(StubServer server) {
        new StudyGroupRoutes(server).registerAll();
    }

    private void registerAll() {
        settleSeed();
        // Homework works and their corrections.
        s.route("GET", "xueba/remarks/detail", s.signedIn(r -> detail(work(r.param("groupId")))));
        s.route("GET", "xueba/remarks/comments", s.signedIn(r -> StubServer.where(arr("comments"), "recordId", r.param("groupId"))));
        s.route("POST", "xueba/remarks/reply", s.signedIn(r -> addRemark(r, work(r.required("groupId")))));
        s.route("POST", "xueba/remarks/submit", s.signedIn(r -> correct(r, TO_CORRECT, 3)));
        s.route("POST", "xueba/remarks/correct", s.signedIn(r -> correct(r, Set.of(3, 4, 6, 7), 7)));
        s.route("POST", "xueba/remarks/refund/agree", s.signedIn(r -> refund(r, 9)));
        s.route("POST", "xueba/remarks/refund/disagree", s.signedIn(r -> refund(r, 10)));
        s.route("GET", "xueba/remarks/have", s.signedIn(r -> works(r, CORRECTED)));
        s.route("GET", "xueba/remarks/refund", s.signedIn(r -> works(r, REFUNDS)));
        s.route("GET", "xueba/remarks/to", s.signedIn(r -> works(r, TO_CORRECT)));
        s.route("POST", "xueba/comment/add", s.signedIn(this::addComment));
        s.route("POST", "xueba/im/favour", s.signedIn(this::favour));
        // Pictures.
        s.route("POST", "xueba/upload/image", s.signedIn(this::upload));
        s.rawRoute("xueba/image/", this::image);
        // Clock-in tasks.
        s.route("GET", "xueba/clock/task", s.signedIn(r -> clockTask(r, task(r.param("taskId")))));
        s.route("GET", "xueba/clock/records", s.signedIn(this::clockRecords));
        s.route("POST", "xueba/clock/clockIn", s.signedIn(r -> clockIn(r, false)));
        s.route("POST", "xueba/clock/overtakeClockIn", s.signedIn(r -> clockIn(r, true)));
        s.route("POST", "xueba/clock/close", s.signedIn(this::closeTask));
        s.route("GET", "xueba/clock/config", s.signedIn(r -> data.get("selfGroupConfig")));
        s.route("POST", "xueba/clock/create", s.signedIn(this::createClockTask));
        s.route("POST", "xueba/correction/create", s.signedIn(this::createCorrectionService));
        // Timing rooms and records.
        s.route("GET", "xueba/timing/rooms", s.signedIn(r -> StubServer.page(StubServer.where(arr("timingRooms"), "studyId", r.param("studyId")), r.page())));
        s.route("GET", "xueba/timing/room", s.signedIn(r -> find(arr("timingRooms"), "id", r.param("roomId"), "自习室不存在")));
        s.route("GET", "xueba/timing/myRecords", s.signedIn(r -> StubServer.page(StubServer.where(
                StubServer.where(arr("timingRecords"), "studyId", r.param("studyId")), "userId", userId(r)), r.page())));
        // Homework clear-out.
        s.route("GET", "xueba/workClear/month", s.signedIn(this::clearMonth));
        s.route("GET", "xueba/workClear/day", s.signedIn(r -> StubServer.page(StubServer.where(
                StubServer.where(arr("workClears"), "studyId", r.param("studyId")), "day", r.param("day")), r.page())));
        s.route("POST", "xueba/workClear/remind", s.signedIn(this::remind));
        s.route("GET", "xueba/workClear/detail", s.signedIn(r -> find(arr("clearTasks"), "id", r.param("taskId"), "任务不存在")));
        s.route("GET", "xueba/workClear/students", s.signedIn(r -> StubServer.page(StubServer.where(arr("workClears"), "taskId", r.param("taskId")), r.page())));
    }

    /** Seed times given as days before today become dates, and picture paths become this server's addresses. */
    private void settleSeed() {
        LocalDate today = LocalDate.now();
        for (String key : List.of("clockTasks", "clockRecords", "workClears")) {
            for (JsonElement e : arr(key)) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("daysAgo")) continue;
                LocalDate day = today.minusDays(o.get("daysAgo").getAsInt());
                o.addProperty("day", day.format(DAY));
                o.addProperty("createTime", day.atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
            }
        }
        for (JsonElement e : arr("works")) {
            JsonArray urls = new JsonArray();
            for (JsonElement u : e.getAsJsonObject().getAsJsonArray("imageUrls")) urls.add(s.baseUrl() + u.getAsString());
            e.getAsJsonObject().add("imageUrls", urls);
        }
    }

    private JsonArray arr(String key) {
        if (!data.has(key)) data.add(key, new JsonArray());
        return data.getAsJsonArray(key);
    }

    private static JsonObject find(JsonArray all, String field, String value, String missing) {
        JsonObject found = StubServer.find(all, field, value);
        if (found == null) throw new StubServer.ApiError(404, missing);
        return found;
    }

    private String userId(StubServer.Request r) {
        return s.user(r).get("id").getAsString();
    }

    // ---- homework works

    private JsonObject work(String groupId) {
        return find(arr("works"), "groupId", groupId, "作业不存在");
    }

    private JsonObject detail(JsonObject work) {
        JsonObject detail = new JsonObject();
        detail.add("remarksGroup", work);
        detail.add("remarks", StubServer.where(arr("remarks"), "groupId", work.get("groupId").getAsString()));
        return detail;
    }

    private JsonObject addRemark(StubServer.Request r, JsonObject work) {
        String message = text(r.json, "message");
        JsonArray urls = r.json != null && r.json.has("imageUrls") && r.json.get("imageUrls").isJsonArray()
                ? r.json.getAsJsonArray("imageUrls") : new JsonArray();
        if (message.isBlank() && urls.isEmpty()) throw new StubServer.ApiError(400, "点评内容不能为空");
        JsonObject user = s.user(r);
        JsonObject remark = new JsonObject();
        remark.addProperty("groupId", work.get("groupId").getAsString());
        remark.addProperty("message", message);
        remark.addProperty("nickname", user.get("nickname").getAsString());
        remark.addProperty("avatar", text(user, "avatar"));
        remark.add("imageUrls", urls);
        remark.addProperty("createTime", System.currentTimeMillis());
        arr("remarks").add(remark);
        return remark;
    }

    /** A correction (pictures and a message) of a work whose status is one of from; the work then has status to. */
    private JsonObject correct(StubServer.Request r, Set<Integer> from, int to) {
        JsonObject work = work(r.required("groupId"));
        if (!from.contains(work.get("status").getAsInt())) throw new StubServer.ApiError(409, "该作业当前不能提交批改");
        addRemark(r, work);
        work.addProperty("status", to);
        work.addProperty("updateTime", System.currentTimeMillis());
        return null;
    }

    /** A decision on a refund the student asked for: 9 refunded, 10 refused (with the reason). */
    private Object refund(StubServer.Request r, int to) {
        JsonObject work = work(r.required("groupId"));
        if (work.get("status").getAsInt() != REFUND_ASKED) throw new StubServer.ApiError(409, "该作业没有待处理的退款申请");
        work.addProperty("status", to);
        if (to == 10) work.addProperty("refundReason", r.param("reason"));
        work.addProperty("updateTime", System.currentTimeMillis());
        return null;
    }

    private JsonArray works(StubServer.Request r, Set<Integer> statuses) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : StubServer.where(arr("works"), "taskId", r.param("taskId"))) {
            if (statuses.contains(e.getAsJsonObject().get("status").getAsInt())) rows.add(e.getAsJsonObject());
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("updateTime").getAsLong()).reversed());
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return StubServer.page(all, r.page());
    }

    private JsonObject addComment(StubServer.Request r) {
        if (r.json == null || text(r.json, "content").isBlank()) throw new StubServer.ApiError(400, "评论内容不能为空");
        JsonObject user = s.user(r);
        JsonObject comment = r.json.deepCopy();
        comment.addProperty("id", "cm" + UUID.randomUUID());
        comment.addProperty("username", user.get("id").getAsString());
        if (text(comment, "nickname").isBlank()) comment.addProperty("nickname", user.get("nickname").getAsString());
        comment.addProperty("createTime", System.currentTimeMillis());
        arr("comments").add(comment);
        return comment;
    }

    /** Likes (favour=true) or unlikes a work (by groupId) or a clock-in (by id). */
    private Object favour(StubServer.Request r) {
        String id = r.required("id");
        boolean favour = Boolean.parseBoolean(r.required("favour"));
        for (JsonElement e : arr("works")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(id)) {
                e.getAsJsonObject().addProperty("isFavour", favour);
                return null;
            }
        }
        JsonObject record = find(arr("clockRecords"), "id", id, "记录不存在");
        JsonArray users = record.has("favourUsers") ? record.getAsJsonArray("favourUsers") : new JsonArray();
        JsonPrimitive me = new JsonPrimitive(userId(r));
        users.remove(me);
        if (favour) users.add(me);
        record.add("favourUsers", users);
        return null;
    }

    // ---- pictures

    private String upload(StubServer.Request r) {
        String data = r.json == null ? "" : text(r.json, "data");
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new StubServer.ApiError(400, "图片数据有误");
        }
        if (bytes.length == 0) throw new StubServer.ApiError(400, "图片是空的");
        String name = "xbzx_up" + images.size() + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
        images.put(name, bytes);
        String url = s.baseUrl() + "xueba/image/" + name;
        JsonObject upload = new JsonObject();
        upload.addProperty("name", text(r.json, "name"));
        upload.addProperty("url", url);
        upload.add("userId", s.user(r).get("id"));
        if (!s.data.has("uploads")) s.data.add("uploads", new JsonArray());
        s.data.getAsJsonArray("uploads").add(upload);
        return url;
    }

    /** An uploaded picture, or for any other name a plain generated one. */
    private void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().replaceFirst(".*/", "");
        byte[] bytes = images.get(name);
        if (bytes == null) {
            BufferedImage picture = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) for (int y = 0; y < 150; y++) picture.setRGB(x, y, 0xF4F5F7);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            bytes = out.toByteArray();
        }
        StubServer.send(ex, 200, "image/png", bytes);
    }

    // ---- clock-in tasks

    private JsonObject task(String taskId) {
        return find(arr("clockTasks"), "id", taskId, "打卡任务不存在");
    }

    /** The task with the number of members who clocked in each day. */
    private JsonObject clockTask(StubServer.Request r, JsonObject task) {
        JsonObject out = task.deepCopy();
        JsonObject result = new JsonObject();
        for (JsonElement e : StubServer.where(arr("clockRecords"), "taskId", task.get("id").getAsString())) {
            String day = e.getAsJsonObject().get("day").getAsString();
            result.addProperty(day, result.has(day) ? result.get(day).getAsInt() + 1 : 1);
        }
        out.add("result", result);
        return out;
    }

    private JsonArray clockRecords(StubServer.Request r) {
        String me = userId(r);
        JsonArray out = new JsonArray();
        for (JsonElement e : StubServer.page(StubServer.where(StubServer.where(arr("clockRecords"), "taskId",
                r.param("taskId")), "day", r.param("day")), r.page())) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            JsonArray users = o.has("favourUsers") ? o.getAsJsonArray("favourUsers") : new JsonArray();
            o.addProperty("favour", users.size());
            o.addProperty("isFavour", users.contains(new JsonPrimitive(me)));
            out.add(o);
        }
        return out;
    }

    /** Today's clock-in, or (makeUp) one for a missed day before today; one a member a day, three pictures at most. */
    private Object clockIn(StubServer.Request r, boolean makeUp) {
        JsonObject task = task(r.required("taskId"));
        if (task.get("isEnd").getAsBoolean()) throw new StubServer.ApiError(409, "打卡任务已结束");
        LocalDate day;
        try {
            day = LocalDate.parse(r.required("day"), DAY);
        } catch (RuntimeException e) {
            throw new StubServer.ApiError(400, "日期有误");
        }
        LocalDate first = LocalDate.parse(task.get("day").getAsString(), DAY);
        LocalDate today = LocalDate.now();
        if (day.isBefore(first) || !day.isBefore(first.plusDays(task.get("target").getAsInt()))) {
            throw new StubServer.ApiError(409, "这一天不在打卡任务内");
        }
        if (makeUp ? !day.isBefore(today) : !day.equals(today)) {
            throw new StubServer.ApiError(409, makeUp ? "只能补打之前缺的卡" : "只能打今天的卡");
        }
        String me = userId(r);
        for (JsonElement e : StubServer.where(arr("clockRecords"), "taskId", task.get("id").getAsString())) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("day").getAsString().equals(day.format(DAY)) && me.equals(text(o, "userId"))) {
                throw new StubServer.ApiError(409, "这一天已经打过卡了");
            }
        }
        if (text(r.json, "content").isBlank()) throw new StubServer.ApiError(400, "请输入打卡内容");
        JsonArray urls = r.json.has("imageUrls") ? r.json.getAsJsonArray("imageUrls") : new JsonArray();
        if (urls.size() > 3) throw new StubServer.ApiError(400, "最多上传3张图片");
        JsonObject user = s.user(r);
        JsonObject record = new JsonObject();
        record.addProperty("id", "cr" + UUID.randomUUID());
        record.addProperty("taskId", task.get("id").getAsString());
        record.addProperty("userId", me);
        record.addProperty("day", day.format(DAY));
        record.addProperty("nickname", user.get("nickname").getAsString());
        record.addProperty("avatar", text(user, "avatar"));
        record.addProperty("content", text(r.json, "content"));
        record.add("imageUrls", urls);
        record.addProperty("createTime", System.currentTimeMillis());
        record.add("favourUsers", new JsonArray());
        arr("clockRecords").add(record);
        return null;
    }

    private Object closeTask(StubServer.Request r) {
        JsonObject task = task(r.required("taskId"));
        if (task.get("isEnd").getAsBoolean()) throw new StubServer.ApiError(409, "打卡任务已结束");
        task.addProperty("isEnd", true);
        return null;
    }

    /** A new clock-in task of a group, from today, for one of the offered durations (days). */
    private Object createClockTask(StubServer.Request r) {
        String content = r.required("content");
        if (content.length() > 15) throw new StubServer.ApiError(400, "标题最多15个字");
        int days = r.intParam("target");
        if (!data.getAsJsonObject("selfGroupConfig").getAsJsonArray("durations").contains(new JsonPrimitive(days))) {
            throw new StubServer.ApiError(400, "打卡天数有误");
        }
        JsonObject task = new JsonObject();
        task.addProperty("id", "ct" + UUID.randomUUID());
        task.addProperty("studyId", r.required("studyId"));
        task.addProperty("content", content);
        task.addProperty("target", days);
        task.addProperty("userCount", 0);
        task.addProperty("isEnd", false);
        task.addProperty("day", LocalDate.now().format(DAY));
        task.addProperty("createTime", System.currentTimeMillis());
        arr("clockTasks").add(task);
        return task;
    }

    /** A homework-correction service: a price (yuan), a number of works, a deadline (HH:mm) today. */
    private Object createCorrectionService(StubServer.Request r) {
        double price;
        try {
            price = Double.parseDouble(r.required("price"));
        } catch (NumberFormatException e) {
            throw new StubServer.ApiError(400, "价格有误");
        }
        int number = r.intParam("number");
        if (price <= 0 || number <= 0) throw new StubServer.ApiError(400, "价格和份数须大于0");
        JsonObject service = new JsonObject();
        service.addProperty("id", "cs" + UUID.randomUUID());
        service.addProperty("studyId", r.required("studyId"));
        service.addProperty("price", price);
        service.addProperty("number", number);
        service.addProperty("deadline", r.required("deadline"));
        service.addProperty("userId", userId(r));
        arr("correctionServices").add(service);
        return service;
    }

    // ---- homework clear-out

    /** The days (yyyyMMdd) of the month of "month" with a clear-out or a reminder. */
    private JsonArray clearMonth(StubServer.Request r) {
        String month = r.required("month").substring(0, 6);
        List<String> days = new ArrayList<>();
        for (String key : List.of("workClears", "clearReminds")) {
            for (JsonElement e : StubServer.where(arr(key), "studyId", r.param("studyId"))) {
                String day = e.getAsJsonObject().get("day").getAsString();
                if (day.startsWith(month) && !days.contains(day)) days.add(day);
            }
        }
        JsonArray out = new JsonArray();
        days.stream().sorted().forEach(out::add);
        return out;
    }

    private Object remind(StubServer.Request r) {
        String content = r.param("content") == null ? "" : r.param("content");
        if (content.length() > 20) throw new StubServer.ApiError(400, "说明最多20个字");
        JsonObject remind = new JsonObject();
        remind.addProperty("studyId", r.required("studyId"));
        remind.addProperty("day", LocalDate.now().format(DAY));
        remind.addProperty("content", content);
        remind.addProperty("userId", userId(r));
        arr("clearReminds").add(remind);
        return null;
    }
}
