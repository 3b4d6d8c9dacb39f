package com.zero.xbzx.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's activities from creation to destruction; the one resumed last is on top. */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    private ActivityStack() {
    }

    /** A new stack that follows the activities of this application. */
    public static void init(Application app) {
        instance = new ActivityStack();
        app.registerActivityLifecycleCallbacks(instance);
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every activity but this one. */
    public void keepOnly(Activity activity) {
        for (Activity other : new ArrayList<>(activities)) {
            if (other != activity) {
                other.finish();
            }
        }
    }

    /** The newest live activity of this class, or null. */
    public Activity getActivity(Class<?> activityClass) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == activityClass) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** Finishes every live activity of this class. */
    public void finishActivity(Class<?> activityClass) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == activityClass) {
                activity.finish();
            }
        }
    }

    /** Drops the activities that are finishing or gone. */
    public void trimStack() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing() || activities.get(i).isDestroyed()) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
