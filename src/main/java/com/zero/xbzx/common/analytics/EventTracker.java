package com.zero.xbzx.common.analytics;

import com.zero.xbzx.common.log.Logger;

/** Counts the user's named events; the analytics service behind it is not part of this build, so they go to the log. */
public final class EventTracker {
    private EventTracker() {
    }

    public static void track(String event) {
        Logger.debug("EventTracker", event);
    }
}
