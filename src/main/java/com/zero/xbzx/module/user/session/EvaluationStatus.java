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

    /** The training state as the training pages report it. */
    public static void setEvaluateStatus(int status) {
        setTrainState(status);
    }

    /** The training state the server reports; status() reads it. */
    public static void setTrainState(int state) {
        prefs().edit().putInt("train_state", state).apply();
    }

    /** 1: passed the subject test, 2: not passed. */
    public static void setAnswerStatus(int status) {
        prefs().edit().putInt("answer_status", status).apply();
    }

    /** 0: resting, 1: taking questions. */
    public static void setStatus(int status) {
        prefs().edit().putInt("status", status).apply();
    }

    /** The training state, as the server or the training pages last reported it: 1 is passed. */
    public static int status() {
        return prefs().getInt("train_state", 0);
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
        return prefs().getInt("train_state", 0);
    }
}
