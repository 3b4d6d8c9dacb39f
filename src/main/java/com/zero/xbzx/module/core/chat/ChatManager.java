package com.zero.xbzx.module.core.chat;

import android.util.Log;

import com.zero.xbzx.api.chat.model.entities.AoGroup;

import com.zero.xbzx.api.chat.ChatApi;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.common.okhttp.RetrofitHelper;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** The user's chat: which question group they are in; messages sent into groups, kept here and sent to the server. */
public final class ChatManager {
    private static final ChatManager INSTANCE = new ChatManager();
    private final Conversation conversation = new Conversation();
    private final Callbacks callbacks = new Callbacks();
    private final ChatService chatService = new ChatService();

    public static ChatManager getInstance() {
        return INSTANCE;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public static class Conversation {
        private AoGroup currentGroup;

        /** The group the user now talks in; refresh asks the chat screen to reload it. */
        public void enterGroup(AoGroup group, boolean refresh) {
            currentGroup = group;
        }
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    public ChatService getChatService() {
        return chatService;
    }

    /** Keeps the message with its group's and sends it; the screen that listens hears of it. */
    public void sendMessage(AoMessage message) {
        DaoManager.getInstance().getDaoSession().getAoMessageDao().insertOrReplace(message);
        chatService.send(chatService.api().sendMessage(message));
        callbacks.notifyMessage(message);
    }

    /** The one screen that hears the chat. */
    public static final class Callbacks {
        private ChatCallback callback;

        public void setCallback(ChatCallback callback) {
            this.callback = callback;
        }

        void notifyMessage(AoMessage message) {
            if (callback != null) {
                callback.onMessage(message);
            }
        }
    }

    /** The link to the chat server. */
    public static final class ChatService {
        ChatApi api() {
            return RetrofitHelper.create(ChatApi.class);
        }

        /** A call signal (RoomUser) to the other side of the room. */
        public void sendUserMessage(RoomUser user) {
            send(api().sendUserMessage(user));
        }

        void send(Observable<?> call) {
            call.subscribeOn(Schedulers.io()).subscribe(answer -> {
            }, error -> Log.w("ChatService", "not sent: " + error));
        }
    }
}
