package com.zero.xbzx.module.user.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.App;

/** The teacher's training state and training-evaluation state, as the web pages report them. */
public final class EvaluationStatus {
    private static final String PREFS = "evaluation_status";

    private EvaluationStatus() {
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setEvaluateStatus(int status) {
        prefs().edit().putInt("evaluate_status", status).apply();
    }

    /** The training evaluation state the pages reported: 1 is passed. */
    public static int status() {
        return prefs().getInt("evaluate_status", 0);
    }

    /** The teacher may create study groups. */
    public static boolean canCreateGroup() {
        return UserSession.isGroupEnabled();
    }

    /** When the certification was last updated on the server (ms). */
    public static void setUpdateTime(long updateTime) {
        prefs().edit().putLong("update_time", updateTime).apply();
    }

    public static int getTrainAuth() {
        return prefs().getInt("train_auth", 0);
    }
}
