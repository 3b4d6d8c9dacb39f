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

    /** The training state the server reports. */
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

    public static int getTrainAuth() {
        return prefs().getInt("train_auth", 0);
    }
}
