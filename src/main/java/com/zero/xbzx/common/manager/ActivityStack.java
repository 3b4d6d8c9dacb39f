package com.zero.xbzx.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities, oldest first; App registers it at start. */
public final class ActivityStack implements Application.ActivityLifecycleCallbacks {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** The activity on top, or null when none is alive. */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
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
        // A resumed activity is the one on top.
        if (activities.remove(activity)) {
            activities.add(activity);
        }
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
