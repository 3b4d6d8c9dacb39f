/*
 * Feeds pass-through messages to the Getui intent service and checks three effects. Each message
 * is acknowledged, which shows up in the log under the tag PushManager. A readable message is
 * handed on over the EventBus with its type and its parsed PushPayload. The "has_new_message" flag
 * is set in the "settings" preferences. The listener is registered before each test and removed
 * after it, and push runs the service and then the main looper before anything is checked.
 */
package com.zero.xbzx.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.message.push.model.PushPayload;
import com.zero.xbzx.common.push.gpush.GeIntentService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeIntentServiceTest extends AppTestCase {
    /**
     * Holds the events the listener heard; JUnit makes a new instance for each test method, so
     * every test starts with this list empty.
     */
    private final List<EventMessage> heard = new ArrayList<>();
    private final EventListener listener = new EventListener() {
        @Override
        public String getEventName() {
            return "com.zerone.xbzx.push_message";
        }

        @Override
        public void onEvent(EventMessage event) {
            heard.add(event);
        }
    };
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        EventBus.getInstance().register(listener);
    }

    @After
    public void stopListening() {
        EventBus.getInstance().unregister(listener);
    }

    /** Getui hands a pass-through message to the service the app registered. */
    private void push(String messageId, String payload) {
        byte[] bytes = payload == null ? null : payload.getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(context, GeIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("task7", messageId, bytes));
        // handleIntent runs the service's work on the test thread; idling the main looper
        // afterwards runs any tasks it queued there.
        Robolectric.buildIntentService(GeIntentService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String payload(String type, String newsId) throws JSONException {
        JSONObject extras = new JSONObject().put("type", type).put("newsid", newsId)
                .put("messageBody", new JSONObject().put("text", "新的提问").toString());
        // The payload is encoded at two levels: messageBody is a JSON string inside extras, and
        // extras is a JSON string inside the outer object, e.g.
        // {"extras":"{\"type\":\"3\",\"newsid\":\"news-1\",...}"}.
        return new JSONObject().put("extras", extras.toString()).toString();
    }

    private boolean newMessageFlag() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("has_new_message", false);
    }

    private boolean acknowledged(String messageId) {
        // An acknowledgement is read back from the log as "sendFeedbackMessage", the task id, the
        // message id and 90001, under the tag PushManager.
        return ShadowLog.getLogsForTag("PushManager").stream()
                .anyMatch(l -> l.msg.equals("sendFeedbackMessage task7 " + messageId + " 90001"));
    }

    @Test
    public void passThroughMessageIsAcknowledgedFlaggedAndHandedOnByType() throws JSONException {
        push("m1", payload("3", "news-1"));

        assertTrue(acknowledged("m1"));
        assertTrue(newMessageFlag());
        assertEquals(1, heard.size());
        assertEquals("3", heard.get(0).params[0]);
        PushPayload handedOn = (PushPayload) heard.get(0).params[1];
        assertEquals("news-1", handedOn.getMessage().getNewsId());
        assertEquals("新的提问", handedOn.getMessage().getMessageBody().optString("text"));
    }

    @Test
    public void aMessageAlreadyHandledIsDropped() throws JSONException {
        push("m2", payload("3", "news-2"));
        // m3 has a new message id but repeats news-2, so it is acknowledged yet not handed on a
        // second time: here duplicates are told apart by news id.
        push("m3", payload("3", "news-2"));

        assertTrue(acknowledged("m3"));
        assertEquals(1, heard.size());
    }

    @Test
    public void badPayloadsAreAcknowledgedAndIgnored() throws JSONException {
        // Four payloads that cannot be used: no bytes, text that is not JSON, JSON with no extras,
        // and an empty news id.
        push("m4", null);
        push("m5", "not json");
        push("m6", "{\"title\":\"no extras\"}");
        push("m7", payload("3", ""));

        assertTrue(acknowledged("m4") && acknowledged("m5") && acknowledged("m6") && acknowledged("m7"));
        assertTrue(heard.isEmpty());
        assertFalse(newMessageFlag());
    }

    @Test
    public void type999AndMessagesWhileOfflineSetNoNewMessageFlag() throws JSONException {
        push("m8", payload("999", "news-8"));
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        push("m9", payload("3", "news-9"));

        // Both m8 and m9 are still handed on; only the new-message flag stays unset.
        assertEquals(2, heard.size());
        assertFalse(newMessageFlag());
    }
}
