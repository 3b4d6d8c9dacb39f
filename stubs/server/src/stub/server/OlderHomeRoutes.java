// Part of the stand-in server (see StubServer): the older teacher home's wallet, refunds, notices,
// membership check, running timing room, question lookup, question space and chat messages, over
// the seeded data.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Request;

/**
 * register binds each route to a handler wrapped in signedIn. The handlers read or extend the
 * shared StubServer.data, picking rows by the signed-in user's id from me. A user with no wallet
 * gets zeros, no running room answers null, and an unmatched question throws 404. A missing
 * keyword matches every space group. Both chat posts store a copy of the JSON body tagged with the
 * sender.
 */
final class OlderHomeRoutes {
    private final StubServer s;

    private OlderHomeRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        OlderHomeRoutes o = new OlderHomeRoutes(s);
        s.route("GET", "payserver/wallet/info", s.signedIn(r -> {
            JsonElement wallet = s.data.getAsJsonObject("teacherWallets").get(o.me(r));
            if (wallet != null) return wallet;
            JsonObject empty = new JsonObject();
            for (String key : new String[]{"balance", "todayIncome", "totalIncome"}) empty.addProperty(key, 0);
            return empty;
        }));
        s.route("GET", "payserver/wallet/records",
                s.signedIn(r -> StubServer.page(StubServer.where(s.data.getAsJsonArray("walletRecords"), "userId", o.me(r)), r.page())));
        s.route("GET", "payserver/wallet/refunds",
                s.signedIn(r -> StubServer.page(StubServer.where(s.data.getAsJsonArray("teacherRefunds"), "teacherId", o.me(r)), r.page())));
        s.route("GET", "xueba/teacher/notice/count", s.signedIn(r -> {
            JsonArray notices = o.notices(r);
            int unread = 0;
            for (JsonElement n : notices) if (!n.getAsJsonObject().get("read").getAsBoolean()) unread++;
            JsonObject count = new JsonObject();
            count.addProperty("total", notices.size());
            count.addProperty("unread", unread);
            return count;
        }));
        s.route("GET", "xueba/teacher/notice/list", s.signedIn(r -> {
            JsonArray notices = o.notices(r);
            for (JsonElement n : notices) n.getAsJsonObject().addProperty("read", true);
            return StubServer.page(notices, r.page());
        }));
        s.route("GET", "xueba/teacher/member/check", s.signedIn(r -> {
            JsonElement until = s.data.getAsJsonObject("teacherMembers").get(o.me(r));
            JsonObject out = new JsonObject();
            out.addProperty("member", until != null && until.getAsLong() > System.currentTimeMillis());
            return out;
        }));
        s.route("GET", "xueba/timing/running", s.signedIn(r -> {
            for (JsonElement room : StubServer.where(s.data.getAsJsonArray("timingRooms"), "userId", o.me(r))) {
                if (room.getAsJsonObject().get("status").getAsInt() == 1) return room;
            }
            return null;
        }));
        s.route("GET", "xueba/teacher/group/detail", s.signedIn(r -> {
            for (JsonElement q : StubServer.where(s.data.getAsJsonArray("questions"), "answerId", String.valueOf(r.param("answerId")))) {
                JsonElement teacher = q.getAsJsonObject().get("teacherId");
                if (!teacher.isJsonNull() && teacher.getAsString().equals(o.me(r))) return q;
            }
            throw new ApiError(404, "问题不存在");
        }));
        s.route("GET", "xueba/teacher/space/groups", s.signedIn(r -> {
            String keyword = r.param("keyword") == null ? "" : r.param("keyword");
            JsonArray groups = new JsonArray();
            for (JsonElement g : s.data.getAsJsonArray("spaceGroups")) {
                if (g.getAsJsonObject().get("groupName").getAsString().contains(keyword)) groups.add(g);
            }
            JsonObject out = new JsonObject();
            out.add("team", s.data.getAsJsonObject("teacherTeams").get(o.me(r)));
            out.add("groups", groups);
            return out;
        }));
        s.route("POST", "xueba/chat/message", s.signedIn(r -> o.keep("chatMessages", r)));
        s.route("POST", "xueba/chat/userMessage", s.signedIn(r -> o.keep("roomSignals", r)));
    }

    private String me(Request r) {
        return s.user(r).get("id").getAsString();
    }

    private JsonArray notices(Request r) {
        return StubServer.where(s.data.getAsJsonArray("teacherNotices"), "teacherId", me(r));
    }

    /** Keeps the request's JSON body, from the signed-in user, in data[key]. */
    private boolean keep(String key, Request r) {
        if (r.json == null) throw new ApiError(400, "请求体不是JSON对象");
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        JsonObject kept = r.json.deepCopy();
        kept.addProperty("from", me(r));
        s.data.getAsJsonArray(key).add(kept);
        return true;
    }
}
