/*
 * Handles callbacks from the Getui push SDK, and only pass-through messages get real processing;
 * every other callback just logs. For a pass-through message, delivery is acknowledged first. The
 * payload is then decoded as JSON, and its "extras" field is parsed as a second JSON object that
 * must carry a non-empty "newsid". From this a PushTaskMessage wrapped in a PushPayload is built
 * and handed to PushDispatcher, unless PushDispatcher reports it as already handled. Any parse
 * failure is caught and printed, and the message is dropped.
 */
package com.zero.xbzx.common.push.gpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.message.push.dispatch.PushDispatcher;
import com.zero.xbzx.common.message.push.model.PushMessage;
import com.zero.xbzx.common.message.push.model.PushPayload;
import com.zero.xbzx.common.utils.ErrorHandler;
import com.zero.xbzx.module.settings.manager.SettingsManager;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeIntentService extends GTIntentService {

    public GeIntentService() {
        Log.i("GePush", "GeIntentService: 1");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("GePush", "GeIntentService: 2");
    }

    /**
     * 接收透传消息回调
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        Log.i("GePush", "GeIntentService: 3");

        String taskid = message.getTaskId();
        byte[] payload = message.getPayload();
        String messageid = message.getMessageId();
        // The feedback is sent before the payload is checked, so null or unparsable payloads are
        // acknowledged too.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload == null) {
            Logger.debug("GePush", "receiver payload = null");
        } else {
            try {
                // The bytes are decoded with the platform default charset.
                String data = new String(payload);
                Logger.debug("GePush", "receiver payload = ====" + data);
                Logger.debug("GePush", data);
                JSONObject object = new JSONObject(data);
                // optString returns an empty string for a missing key, so a payload without
                // "extras" ends here without dispatching.
                String extras = object.optString("extras");
                if (TextUtils.isEmpty(extras)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(extras);
                String type = jsonObject.optString("type");
                Log.i("GePush", "GeIntentService: 41" + type);
                // Without a newsid nothing is dispatched; the type read above is only logged in
                // that case.
                String newsId = jsonObject.optString("newsid");
                if (TextUtils.isEmpty(newsId)) {
                    return;
                }
                PushMessage tmMessage = new PushTaskMessage(taskid);
                tmMessage.setNewsId(newsId);
                // messageBody holds JSON as a string, so it is parsed a second time into its own
                // object.
                String messageBody = jsonObject.optString("messageBody");
                if (!TextUtils.isEmpty(messageBody)) {
                    tmMessage.setMessageBody(new JSONObject(messageBody));
                }
                PushPayload pushPayload = new PushPayload(tmMessage);
                // Dispatch happens only when isHandled returns false for this newsId and message.
                if (!PushDispatcher.isHandled(newsId, tmMessage)) {
                    // The new-message flag is set only for types other than "999" while the
                    // network is connected. Dispatch does not depend on either condition.
                    if (!"999".equals(type)
                            && ErrorHandler.isNetworkConnected()) {
                        SettingsManager.getInstance().setHasNewMessage(true);
                    }
                    PushDispatcher.dispatch("com.zerone.xbzx.push_message", type, pushPayload);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 接收 cid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.i("GePush", "GeIntentService: 4");
    }

    /**
     * cid 离线上线通知
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("GePush", "GeIntentService: 5");
    }

    /**
     * 各种事件处理回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.i("GePush", "GeIntentService: 6");
        Logger.debug("GePush", "onReceiveCommandResult得到的消息" + cmdMessage.toString());

    }


    /**
     * 通知到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.i("GePush", "GeIntentService: 7");
    }

    /**
     * 通知点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        Log.i("GePush", "GeIntentService: 8");
    }
}
