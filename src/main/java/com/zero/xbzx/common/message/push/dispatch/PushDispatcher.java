package com.zero.xbzx.common.message.push.dispatch;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.message.push.model.PushMessage;
import com.zero.xbzx.common.message.push.model.PushPayload;
import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.HashSet;
import java.util.Set;

/** Hands push messages on to the app: each news id once, as an event named by the action, with its type. */
public final class PushDispatcher {
    /** The push type of a new question offered to the teacher: its message body is the question group. */
    public static final String NEW_QUESTION = "1";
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
        // A new question also goes to the services tab and the grab dialog, as its group.
        if (NEW_QUESTION.equals(type) && payload.getMessage().getMessageBody() != null) {
            AoGroup group = GsonCreator.getGson().fromJson(payload.getMessage().getMessageBody().toString(), AoGroup.class);
            EventBus.getInstance().post(new EventMessage("teacher_receive_question", group));
        }
    }
}
