/*
 * Exercises TeacherMainActivity as a whole: tabs, header entries, balance and unread checks whose
 * times are kept in SharedPreferences, messages from the app's EventBus and from greenrobot's
 * EventBus, video-call rooms, a new intent, and a running timing room. open builds and resumes a
 * fresh activity and stores it in main, which text and next read; after a second open a test works
 * against the new screen. pause runs main-thread work queued for up to one second. prefs writes
 * one value straight into a named preferences file, so a test can set stored times before the
 * screen reads them.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zero.xbzx.App;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.helper.GroupDbHelper;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.chat.receiver.NetWorkReceiver;
import com.zero.xbzx.module.common.presenter.SearchGroupActivity;
import com.zero.xbzx.module.common.presenter.WalletInformActivity;
import com.zero.xbzx.module.home.presenter.TeacherMainActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.loginmode.helper.LoginModeHelper;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.view.TimingFloatingView;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class TeacherMainActivityTest extends AppTestCase {
    private TeacherMainActivity main;

    private TeacherMainActivity open() {
        main = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        return main;
    }

    private String text(int id) {
        return String.join("", texts(main.findViewById(id)));
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * login_times is written as an int and any other key as a long. commit stores synchronously,
     * so the value is there before the next open.
     */
    private void prefs(String name, String key, long value) {
        android.content.SharedPreferences.Editor edit = RuntimeEnvironment.getApplication()
                .getSharedPreferences(name, 0).edit();
        (key.equals("login_times") ? edit.putInt(key, (int) value) : edit.putLong(key, value)).commit();
    }

    @Test
    public void mainScreenShowsTheTeacherAndOpensItsEntries() {
        signInAs("t1001");
        open();
        // The home tab stores the server's groups; the message tab was built before they came.
        waitUntil(() -> texts(main.findViewById(R.id.vp_main)).contains("化学方程式怎么配平"));
        // The balance comes from the server, so the label is waited for.
        waitUntil(() -> text(R.id.tv_balance).equals("钱包余额：860学豆"));
        waitUntil(() -> main.findViewById(R.id.iv_message_dot).getVisibility() == View.VISIBLE);
        assertEquals("王老师", text(R.id.tv_home_main_profile_root));
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("首页", "消息", "已认证")));

        // The latest popup is the login-mode tip; its check button marks that dialog as shown.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tip.getContentView().findViewById(R.id.tv_check).performClick();
        assertTrue(LoginModeHelper.isDialogShown());

        main.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchGroupActivity.class.getName(), next().getComponent().getClassName());
        // Lets a second pass before the next tap on the header.
        pause();
        main.findViewById(R.id.ll_home_click_inform_root).performClick();
        assertEquals(WalletInformActivity.class.getName(), next().getComponent().getClassName());
        pause();
        main.findViewById(R.id.tv_home_main_profile_root).performClick();
        pause();
        Intent profile = next();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("王老师", ((UserInfo) profile.getSerializableExtra("intent_key_user_info")).getNickname());

        main.findViewById(R.id.tv_tab_message).performClick();
        pause();
        // The message tab hides the header's inform entry.
        assertEquals(View.GONE, main.findViewById(R.id.ll_home_click_inform_root).getVisibility());
        assertTrue(texts(main.findViewById(R.id.groupRv)).containsAll(java.util.Arrays.asList("英语完形填空第三题", "化学方程式怎么配平")));

        AoGroup answered = new AoGroup();
        answered.setGroupId("g1");
        answered.setGroupName("数学函数");
        answered.setStatus(4);
        answered.setMethod("1");
        answered.setRecevier("t1001");
        // A group stored only in the local database, received by t1001. Switching home and back to
        // messages makes the tab list it.
        GroupDbHelper.save(answered);
        main.findViewById(R.id.tv_tab_home).performClick();
        main.findViewById(R.id.tv_tab_message).performClick();
        pause();
        assertTrue(texts(main.findViewById(R.id.groupRv)).contains("数学函数"));
    }

    @Test
    public void balanceAndUnreadRefreshOnlyWhenTheirTimesHaveRunOut() {
        signInAs("t1001");
        long now = System.currentTimeMillis();
        // 3,600,000 ms is one hour and 86,400,000 ms is one day.
        prefs("teacher_prefs", "login_times", 100);
        // Balance still good for an hour; unread last checked yesterday.
        prefs("teacher_prefs", "expire_time", now + 3_600_000);
        prefs("teacher_prefs", "next_check_time", now - 86_400_000);
        open();
        waitUntil(() -> main.findViewById(R.id.iv_message_dot).getVisibility() == View.VISIBLE);
        pause();
        // The stored balance time has not run out, so the balance is not fetched and the label
        // stays plain; the overdue unread check still lights the dot.
        assertEquals("钱包", text(R.id.tv_balance));

        // Balance good for three hours (more than two: the clock changed); unread checked today, after this launch.
        prefs("teacher_prefs", "expire_time", System.currentTimeMillis() + 3 * 3_600_000);
        prefs("teacher_prefs", "next_check_time", System.currentTimeMillis() + 5_000);
        // A second screen reads the new times: the balance is fetched again, and the unread check,
        // not yet due, leaves the dot hidden.
        open();
        waitUntil(() -> text(R.id.tv_balance).equals("钱包余额：860学豆"));
        pause();
        assertEquals(View.GONE, main.findViewById(R.id.iv_message_dot).getVisibility());
    }

    @Test
    public void eventsChangeWhatTheMainScreenShows() {
        signInAs("t1001");
        open();
        // A member not yet checked is checked with the server.
        waitUntil(() -> com.zero.xbzx.module.account.prefs.AppSettings.isVerified());
        assertTrue(com.zero.xbzx.module.account.prefs.AppSettings.isMember());

        // Posted sticky on greenrobot's EventBus and shown at once. It is removed right after so
        // it does not reach screens built later.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky("about_money_inform");
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notice_new).getVisibility());
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        EventBus.getInstance().post(new EventMessage("receive_test_result"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_test_result).getVisibility());
        waitUntil(() -> main.findViewById(R.id.iv_message_dot).getVisibility() == View.VISIBLE);
        // An unread-false message hides the dot that the unread check lit.
        EventBus.getInstance().post(new EventMessage("home_item_message_unread", false));
        assertEquals(View.GONE, main.findViewById(R.id.iv_message_dot).getVisibility());
    }

    @Test
    public void videoCallOpensTheCallScreenOrWithoutH264SendsTheFallbackMessages() {
        signInAs("t1001");
        open();
        RoomUser caller = new RoomUser();
        caller.setRoomId("g101");
        caller.setNickname("小明");
        EventBus.getInstance().post(new EventMessage("createRoomEvent", caller));
        // The call screen is started and the app is marked as in a call.
        Intent call = next();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(App.getInstance().inCall);
        // Built from the started intent; hanging up finishes it.
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        assertTrue(texts(screen.getWindow().getDecorView()).contains("小明"));
        screen.findViewById(R.id.hangUpTv).performClick();
        assertTrue(screen.isFinishing());

        System.setProperty("webrtc.h264", "false");
        try {
            EventBus.getInstance().post(new EventMessage("createRoomEvent", caller));
            // Without H.264 no call screen opens. Instead a room signal and a chat message reach
            // the server, so the wait is for both to appear.
            waitUntil(() -> server.data.has("roomSignals") && server.data.has("chatMessages"));
        } finally {
            System.clearProperty("webrtc.h264");
        }
        JsonObject signal = server.data.getAsJsonArray("roomSignals").get(0).getAsJsonObject();
        // The signal has type 10 for room g101, and the chat message is sent from t1001.
        assertEquals(10, signal.get("msgType").getAsInt());
        assertEquals("g101", signal.get("roomId").getAsString());
        JsonObject message = server.data.getAsJsonArray("chatMessages").get(0).getAsJsonObject();
        assertEquals("对方向你发起了视频连线请求", message.get("message").getAsString());
        assertEquals("t1001", message.get("from").getAsString());
        // The first call's intent was already taken by next(), so any intent here would come from
        // the second event.
        assertFalse(next() != null);
    }

    @Test
    public void backOnTheScreenAChatNotificationOpensItsChatAndTheNetworkIsHeardOnce() {
        signInAs("t1001");
        ActivityController<TeacherMainActivity> screen = Robolectric.buildActivity(TeacherMainActivity.class).setup();
        main = screen.get();
        // After a pause and resume, exactly one NetWorkReceiver is registered for connectivity
        // changes.
        screen.pause().resume();
        Intent network = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(network).stream()
                .filter(r -> r instanceof NetWorkReceiver).count());
        while (next() != null) ;
        AoGroup group = new AoGroup();
        group.setGroupId("g101");
        // Delivers a new intent carrying the group under key_go_message_type, as a chat
        // notification would; the screen opens that chat.
        screen.newIntent(new Intent(main, TeacherMainActivity.class).putExtra("key_go_message_type", group));
        Intent chat = next();
        assertEquals(TeacherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g101", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());
    }

    @Test
    public void runningTimingRoomOpensAndFloatsOverTheMainScreen() {
        signInAs("t1001");
        JsonArray rooms = server.data.getAsJsonArray("timingRooms");
        // Status 1 and a creation time of now make the first timing room a running one.
        rooms.get(0).getAsJsonObject().addProperty("status", 1);
        rooms.get(0).getAsJsonObject().addProperty("createTime", System.currentTimeMillis());
        open();
        // Opening the room happens after startup work, so the started intent is waited for.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("room1", next().getStringExtra("room_id"));

        // Back on a main screen, the kept room runs: it opens again and floats over the screen.
        open();
        assertEquals(NewTimeStudyActivity.class.getName(), next().getComponent().getClassName());
        ViewGroup content = main.findViewById(android.R.id.content);
        View floating = null;
        // Keeps the last TimingFloatingView among the content's children.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TimingFloatingView) floating = content.getChildAt(i);
        }
        assertNotNull(floating);
        pause();
        // The room began moments ago and pause lets one second pass, so the elapsed time still
        // starts with 00:00:0.
        assertTrue(texts(floating).get(0).startsWith("计时中 00:00:0"));
        floating.performClick();
        // Tapping the floating view reopens room1 with id sg9, marked as the teacher's own timing.
        Intent opened = next();
        assertEquals("room1", opened.getStringExtra("room_id"));
        assertEquals("sg9", opened.getStringExtra("id"));
        assertTrue(opened.getBooleanExtra("is_my_timing", false));
    }
}
