/*
 * Checks the first tab of TeacherMainActivity, whose TeacherHomeFragment puts a child fragment in
 * fl_content chosen from the signed-in user's certification fields. open signs in as t1001 and
 * stores the user as uncertified with the given certifyStatus before the activity is built, so the
 * first choice of page sees those values. page() looks through the home fragment's child manager
 * on each call, so it also sees a page swapped in after an event. Tests cover the switch on
 * certification_finish, the group list's online switch, chat and delete, and the uncertified
 * page's links.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.auther.presenter.Join4StepActivity;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.home.presenter.TeacherGroupListFragment;
import com.zero.xbzx.module.home.presenter.TeacherHomeFragment;
import com.zero.xbzx.module.home.presenter.TeacherMainActivity;
import com.zero.xbzx.module.home.presenter.TeacherUnAuthFragment;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.module.user.session.UserSession;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/** The older home in the main screen's first tab: its page by certification, the list, the not-yet-certified page. */
public class TeacherHomeTest extends AppTestCase {
    private TeacherMainActivity main;
    /**
     * The signed-in user's JSON, kept so a test can change fields and save it again through
     * setCertifyStatus.
     */
    private JsonObject user;

    private void open(int certifyStatus) {
        user = signInAs("t1001");
        user.addProperty("certified", 0);
        // Written before the activity is built, because the home tab picks its page from the
        // stored user when it starts.
        setCertifyStatus(certifyStatus);
        main = Robolectric.buildActivity(TeacherMainActivity.class).setup().get();
        // Runs main-thread work queued for up to one second, so startup tasks finish before the
        // test looks at the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void setCertifyStatus(int status) {
        // The whole user object is saved, so a field changed on user just before, such as
        // certified, is stored as well.
        user.addProperty("certifyStatus", status);
        UserSession.saveUser(user);
    }

    private Fragment page() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns whatever sits in fl_content of the first home fragment found; it can be null
            // if no page has been placed yet.
            if (f instanceof TeacherHomeFragment) return f.getChildFragmentManager().findFragmentById(R.id.fl_content);
        }
        throw new AssertionError("no home tab");
    }

    private Intent next() {
        // Each call takes the next started intent off the queue, so repeated calls see the screens
        // in the order they were opened.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheNotYetCertifiedPageUntilTheCertificationFinishes() {
        // certifyStatus 2 with certified 0 gives the not-yet-certified page.
        open(2);
        assertTrue(page() instanceof TeacherUnAuthFragment);
        // Certified now, the identity check (2) still on record: the list.
        user.addProperty("certified", 1);
        setCertifyStatus(2);
        EventBus.getInstance().post(new EventMessage("certification_finish", true));
        // Runs the work the event posted, so the page swap is done before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page() instanceof TeacherGroupListFragment);
    }

    @Test
    public void groupListGoesOnlineOpensAChatAndDeletesOnlyFinishedQuestions() {
        // With certifyStatus 1 the tab shows the group list even though certified is 0.
        open(1);
        View view = page().requireView();
        RecyclerView list = view.findViewById(R.id.rv_groups);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        waitUntil(() -> String.join("", texts(view.findViewById(R.id.tv_connecting))).equals("休息中"));

        // The question icon goes online (server status 1), and the receive icon goes back to rest.
        view.findViewById(R.id.iv_question_icon).performClick();
        waitUntil(() -> String.join("", texts(view.findViewById(R.id.tv_connecting))).equals("接单中"));
        assertEquals(1, server.data.getAsJsonObject("answerStates").getAsJsonObject("t1001").get("status").getAsInt());
        view.findViewById(R.id.iv_group_receive).performClick();
        waitUntil(() -> String.join("", texts(view.findViewById(R.id.tv_connecting))).equals("休息中"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = next();
        assertEquals(TeacherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g101", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());

        // g101 is still being answered; g102 is finished and can go.
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        // The long press opens a popup menu; its single entry is the delete, and clicking the
        // menu's root performs it.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("删除该问题"), texts(menu));
        menu.performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(texts(list).contains("英语完形填空第三题"));
        // The question is gone from the server's data, not only from the list.
        assertTrue(server.data.getAsJsonArray("questions").toString().indexOf("g102") < 0);
    }

    @Test
    public void notYetCertifiedPageLeadsToCertificationVideosAndSupport() {
        open(2);
        View view = page().requireView();
        assertEquals("继续认证", String.join("", texts(view.findViewById(R.id.tv_join_teacher))));
        view.findViewById(R.id.tv_join_teacher).performClick();
        Intent subjects = next();
        assertEquals(TeacherSubjectManagerActivity.class.getName(), subjects.getComponent().getClassName());
        // The default true would pass for a missing extra, so false here proves the flag was sent
        // as false; the next line checks the opposite way.
        assertFalse(subjects.getBooleanExtra("is_register", true));
        assertTrue(subjects.getBooleanExtra("is_viveble", false));
        view.findViewById(R.id.btn_join_teacher).performClick();
        assertEquals(Join4StepActivity.class.getName(), next().getComponent().getClassName());

        ViewGroup items = view.findViewById(R.id.ll_items);
        assertEquals(Arrays.asList("教师介绍视频", "常见问题视频", "答疑历史"), texts(items));
        // The third item opens the web page keyed "history".
        items.getChildAt(2).performClick();
        Intent history = next();
        assertEquals(WebViewActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("history", history.getStringExtra("intent_key_for_web_view"));

        view.findViewById(R.id.tv_teacher_wechat).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the support label copies the support id to the clipboard.
        assertEquals("demo-helpdesk", clipboard.getText().toString());
        // Without the phone permission the main screen asks for it.
        view.findViewById(R.id.iv_teacher_phone).performClick();
        // The permission dialog is shown through the main looper, so it is idled before the dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.TextView asked = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("拨打电话需要申请开通系统拨号权限，是否申请开通？", asked.getText().toString());
    }
}
