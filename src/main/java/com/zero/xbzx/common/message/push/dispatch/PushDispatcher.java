package com.zero.xbzx.common.message.push.dispatch;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.message.push.model.PushMessage;
import com.zero.xbzx.common.message.push.model.PushPayload;

import java.util.HashSet;
import java.util.Set;

/** Hands push messages on to the app: each news id once, as an event named by the action, with its type. */
public final class PushDispatcher {
    private static final Set<String> handled = new HashSet<>();

    private PushDispatcher() {
    }

    /** Whether the message of this news id came before; the first time it is taken as handled from now on. */
    public static synchronized boolean isHandled(String newsId, PushMessage message) {
        return !handled.add(newsId);
    }

    /** Posts the message on the app's event bus: event {@code action}, params (type, payload). */
    public static void dispatch(String action, String type, PushPayload payload) {
        EventBus.getInstance().post(new EventMessage(action, type, payload));
    }
}
