/*
 * An in-memory lookup of other users' records keyed by username. field returns a stored value, or
 * returns "" and starts a fetch, so callers show blanks until the "avatar_sync_finish" event and
 * then ask again. The fetching set keeps one request per username in flight. Both collections are
 * guarded by the instance lock, and responses arrive on the main thread.
 */
package com.zero.xbzx.module.userinfo.cache;

import com.google.gson.JsonObject;
import com.zero.xbzx.api.question.QuestionApi;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Other users' names and avatars. A user not yet known answers "" and is fetched from the server;
 * when they arrive, event "avatar_sync_finish" (params[0] the username) is posted.
 */
public final class UserInfoCache {
    private static final UserInfoCache INSTANCE = new UserInfoCache();
    /**
     * Entries are only added or replaced here, so a fetched record stays until the process ends.
     */
    private final Map<String, JsonObject> users = new HashMap<>();
    /**
     * Usernames with a request in flight.
     */
    private final Set<String> fetching = new HashSet<>();

    public static UserInfoCache getInstance() {
        return INSTANCE;
    }

    /** type is the kind of user asked about (1 a student); the name does not depend on it. */
    public String getName(String username, int type) {
        return field(username, "nickname");
    }

    public String getAvatar(String username, int type) {
        return field(username, "avatar");
    }

    /**
     * Locked because lookups may come from any thread while responses write under the same lock.
     * fetch runs inside this lock too.
     */
    private synchronized String field(String username, String name) {
        JsonObject user = users.get(username);
        if (user == null) {
            fetch(username);
            return "";
        }
        // A missing field or a JSON null gives "".
        return user.has(name) && !user.get(name).isJsonNull() ? user.get(name).getAsString() : "";
    }

    private void fetch(String username) {
        // add returns false for a username already in flight, which stops duplicate requests. A
        // null or empty name is never fetched and keeps answering "".
        if (username == null || username.isEmpty() || !fetching.add(username)) {
            return;
        }
        RetrofitHelper.create(QuestionApi.class).getUserSimple(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    synchronized (this) {
                        fetching.remove(username);
                        // A success with a null result stores nothing, so the next lookup fetches
                        // again. The event at the success check is still posted.
                        if (response.code == ResultCode.Success && response.result != null) {
                            users.put(username, response.result);
                        }
                    }
                    if (response.code == ResultCode.Success) {
                        EventBus.getInstance().post(new EventMessage("avatar_sync_finish", username));
                    }
                }, error -> {
                    // Freeing the name on error lets a later lookup retry. No event is posted in
                    // this case.
                    synchronized (this) {
                        fetching.remove(username);
                    }
                });
    }
}
