// Part of the stand-in server (see StubServer): study groups, their topics and recommended tasks,
// and the warm-heart activity, over the seeded data.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.server.StubServer.ApiError;
import stub.server.StubServer.Request;

final class TogetherRoutes {
    private final StubServer s;

    private TogetherRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        TogetherRoutes t = new TogetherRoutes(s);
        s.route("GET", "xueba/studyGroup/list", s.signedIn(r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement g : StubServer.page(s.data.getAsJsonArray("studyGroups"), r.page())) groups.add(t.asSeenBy(g, r));
            return groups;
        }));
        s.route("GET", "xueba/studyGroup/findMoreById", s.signedIn(r -> {
            JsonObject more = new JsonObject();
            more.add("studyGroup", t.asSeenBy(StubServer.first(s.data.getAsJsonArray("studyGroups"), "studyId", r.param("studyId")), r));
            return more;
        }));
        s.route("POST", "xueba/studyGroup/create", s.signedIn(t::createGroup));
        s.route("GET", "xueba/studyGroup/topics", s.signedIn(r -> s.data.getAsJsonArray("topics")));
        s.route("GET", "xueba/studyGroup/topic", s.signedIn(r -> {
            JsonObject topic = StubServer.first(s.data.getAsJsonArray("topics"), "id", r.param("id"));
            topic.addProperty("viewsCount", topic.get("viewsCount").getAsInt() + 1);
            return topic;
        }));
        s.route("GET", "xueba/studyGroup/recommend", s.signedIn(r -> s.data.getAsJsonArray("recommends")));
        s.route("GET", "xueba/task/detail",
                s.signedIn(r -> StubServer.first(s.data.getAsJsonArray("recommends"), "taskId", r.param("taskId"))));
        s.route("GET", "xueba/teacher/warmHeart", s.signedIn(t::warmHeart));
        s.route("POST", "xueba/teacher/warmHeart/join", s.signedIn(r -> {
            JsonArray members = t.heartMembers();
            if (!members.contains(s.user(r).get("id"))) members.add(s.user(r).get("id"));
            return t.warmHeart(r);
        }));
        s.route("POST", "xueba/teacher/warmHeart/exit", s.signedIn(r -> {
            t.heartMembers().remove(s.user(r).get("id"));
            return t.warmHeart(r);
        }));
    }

    private Object createGroup(Request r) {
        String name = r.param("groupName");
        if (name == null || name.trim().isEmpty()) throw new ApiError(400, "请输入小组名称");
        JsonArray groups = s.data.getAsJsonArray("studyGroups");
        JsonObject group = new JsonObject();
        group.addProperty("studyId", "sg" + (groups.size() + 1));
        group.addProperty("groupName", name.trim());
        group.addProperty("description", r.param("description"));
        group.add("username", s.user(r).get("id"));
        group.addProperty("type", 100);
        JsonArray members = new JsonArray();
        members.add(s.user(r).get("id"));
        group.add("members", members);
        groups.add(group);
        return asSeenBy(group, r);
    }

    /** A study group as the request's user sees it: isFavor when they are a member, total its members. */
    private JsonObject asSeenBy(JsonElement group, Request r) {
        JsonObject seen = group.getAsJsonObject().deepCopy();
        JsonArray members = seen.has("members") ? seen.getAsJsonArray("members") : new JsonArray();
        seen.addProperty("isFavor", members.contains(s.user(r).get("id")));
        seen.addProperty("total", members.size());
        seen.remove("members");
        return seen;
    }

    private JsonArray heartMembers() {
        return s.data.getAsJsonObject("warmHeart").getAsJsonArray("members");
    }

    private JsonObject warmHeart(Request r) {
        JsonObject heart = s.data.getAsJsonObject("warmHeart");
        JsonObject event = new JsonObject();
        event.add("helps", heart.get("helps"));
        event.add("issues", heart.get("issues"));
        event.addProperty("joins", heartMembers().size());
        event.addProperty("activity", heartMembers().contains(s.user(r).get("id")) ? 1 : 0);
        return event;
    }
}
