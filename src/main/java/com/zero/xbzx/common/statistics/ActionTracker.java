package com.zero.xbzx.common.statistics;

import com.zero.xbzx.common.log.Logger;

/** Counts the user's numbered actions; the analytics service behind it is not part of this build, so they go to the log. */
public final class ActionTracker {
    private ActionTracker() {
    }

    public static void track(int action) {
        Logger.debug("ActionTracker", "action " + action);
    }
}
