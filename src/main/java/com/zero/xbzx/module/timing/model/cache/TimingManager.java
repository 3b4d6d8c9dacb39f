package com.zero.xbzx.module.timing.model.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.App;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.okhttp.GsonCreator;

/** The timing room the user is in on this phone, and when the timing began here. */
public final class TimingManager {
    private TimingManager() {
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("timing", Context.MODE_PRIVATE);
    }

    /** The kept room, or null; a damaged record throws JsonSyntaxException. */
    public static TimingRoom getRunningRoom() {
        String json = prefs().getString("room", null);
        return json == null ? null : GsonCreator.getGson().fromJson(json, TimingRoom.class);
    }

    public static long getStartTime() {
        return prefs().getLong("start_time", 0);
    }

    /** Keeps the room the server says runs; the timing counts from now. */
    public static void saveRoom(TimingRoom room) {
        prefs().edit().putString("room", GsonCreator.getGson().toJson(room))
                .putLong("start_time", System.currentTimeMillis()).apply();
    }

    public static void clearRoom() {
        prefs().edit().remove("room").remove("start_time").apply();
    }

    /** The timing is done: the room is kept as finished (status 2). */
    public static void finishRoom() {
        TimingRoom room = getRunningRoom();
        if (room != null) {
            room.setStatus(2);
            prefs().edit().putString("room", GsonCreator.getGson().toJson(room)).apply();
        }
    }
}
