/*
 * Robolectric tests for the teacher main screen. They cover the bottom tabs and pager, the
 * warm-heart invitation dialog, the me, course, online and group tabs, the training state the
 * server reports, and a new-question push. open() signs in, builds the activity and returns its
 * ViewPager. next() pops the class name of the last started activity. Tests edit the stub server
 * data before or after opening, wait for the screen to reflect it, then check the intents that
 * taps start or the server data they changed.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.message.push.dispatch.PushDispatcher;
import com.zero.xbzx.common.push.gpush.GeIntentService;
import com.zero.xbzx.data.ConfigStore;
import com.zero.xbzx.module.common.presenter.WalletInformActivity;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.h5.WebActivity;
import com.zero.xbzx.module.home.presenter.CourseFragment;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.home.presenter.TeacherMessageFragment;
import com.zero.xbzx.module.time.sync.TimeSync;
import com.zero.xbzx.module.user.session.EvaluationStatus;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.server.StubServer;

public class NewTeacherMainActivityTest extends AppTestCase {
    private NewTeacherMainActivity main;

    private ViewPager open() {
        signInAs("t1001");
        main = Robolectric.buildActivity(NewTeacherMainActivity.class).setup().get();
        return main.findViewById(R.id.viewPager);
    }

    /**
     * Returns null rather than throwing when nothing was started since the last call.
     */
    private String next() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void theTabsSwitchPagesAndShowWhichIsSelected() {
        ViewPager pager = open();
        // The settings file opens the study (services) page, index 2, with its icon raised.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.studyIv).isSelected());
        // The raised top view is visible only while the study tab is chosen. It must be gone once
        // the me tab (index 4) is selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomTopSelectTopView).getVisibility());

        // Each tab sets its own pager index, and the selected flag moves to that tab's icon or
        // text: me is index 4, online is index 0.
        main.findViewById(R.id.myTab).performClick();
        assertEquals(4, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.myTv).isSelected());
        assertFalse(main.findViewById(R.id.studyIv).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.bottomTopSelectTopView).getVisibility());

        main.findViewById(R.id.onLineTab).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.onLineIv).isSelected());
    }

    @Test
    public void theWarmHeartDialogShowsTheCountsAndJoins() {
        open();
        // refresh() brings up the dialog. ShadowDialog gives the latest one, and the root view is
        // reached from its button.
        main.refresh();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_live).getRootView();
        Button accept = dialog.findViewById(R.id.btn_open_live);
        // The button text is set once the dialog's data arrives, so waiting on it ensures the
        // three counts below are filled in.
        waitUntil(() -> "接受邀请献爱心".contentEquals(accept.getText()));
        assertEquals("1280", ((TextView) dialog.findViewById(R.id.tv_wrm_heart_pure)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_warm_heart_people)).getText().toString());
        assertEquals("5630", ((TextView) dialog.findViewById(R.id.tv_warm_heart_questions)).getText().toString());

        // Joining changes the button to the leave text and hides it as INVISIBLE. It also raises
        // the people count from 3 to 4 and adds the teacher's id to the server's warmHeart
        // members.
        accept.performClick();
        waitUntil(() -> "暂时退出活动".contentEquals(accept.getText()));
        assertEquals(View.INVISIBLE, accept.getVisibility());
        assertEquals("4", ((TextView) dialog.findViewById(R.id.tv_warm_heart_people)).getText().toString());
        JsonArray members = server.data.getAsJsonObject("warmHeart").getAsJsonArray("members");
        assertTrue(members.toString().contains("t1001"));
    }

    @Test
    public void theMeTabShowsTheTeacherAndOpensProfileAndWallet() {
        open();
        main.findViewById(R.id.myTab).performClick();
        View me = null;
        // Finds the view of the TeacherUserCenterFragment among the main screen's fragments. It is
        // copied to meTab because the wait lambda needs an effectively final variable.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof TeacherUserCenterFragment) me = page.requireView();
        }
        View meTab = me;
        // The name must load before the taps, or the profile and wallet entries could be tapped on
        // an empty page.
        waitUntil(() -> "王老师".contentEquals(((TextView) meTab.findViewById(R.id.nameTv)).getText()));
        me.findViewById(R.id.userInfoTv).performClick();
        assertEquals(UserInfoActivity.class.getName(), next());
        me.findViewById(R.id.walletTv).performClick();
        assertEquals(WalletInformActivity.class.getName(), next());
    }

    @Test
    public void theCourseTabListsRecommendedCoursesAndOpensOne() {
        ViewPager pager = open();
        // The course tab sets pager index 1.
        main.findViewById(R.id.fl_course).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof CourseFragment) {
                list = ((IEmptyRecyclerView) page.requireView().findViewById(R.id.recyclerView)).getRecycler();
            }
        }
        // Copied to an effectively final variable for the wait lambda.
        RecyclerView courses = list;
        waitUntil(() -> courses.getAdapter().getItemCount() > 0);
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row must be the first recommended course in the server data, passed
        // serialized under "info".
        assertEquals(server.data.getAsJsonArray("recommendCourses").get(0).getAsJsonObject().get("id").getAsString(),
                ((Course) detail.getSerializableExtra("info")).id);
    }

    @Test
    public void theOnlineTabShowsRecommendedCoursesByTheSetting() {
        open();
        main.findViewById(R.id.onLineTab).performClick();
        RecyclerView courses = main.findViewById(R.id.courseRecycler);
        // Waits for exactly two shown rows of recommended courses before tapping the second.
        waitUntil(() -> courses.getChildCount() == 2);
        courses.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CourseDetailActivity.class.getName(), next());

        // With the setting false, a freshly built activity hides the course layout. Waiting for
        // ranking rows first ensures the page has loaded before the hidden state is checked.
        ConfigStore.INSTANCE.putBoolean("is_show_recommend", false);
        main = Robolectric.buildActivity(NewTeacherMainActivity.class).setup().get();
        RecyclerView ranking = main.findViewById(R.id.excellentTeacherRecycler);
        waitUntil(() -> ranking.getChildCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.courseLayout).getVisibility());
    }

    @Test
    public void theTrainingPageHearsTheTrainingStateTheServerReported() {
        // The server's training state for t1001 is set to 2 before the screen starts. The wait
        // shows the app read it at start-up, and the web screen built from the training entry's
        // intent reports the same value.
        server.data.getAsJsonObject("answerStates").getAsJsonObject("t1001").addProperty("train", 2);
        open();
        waitUntil(() -> EvaluationStatus.status() == 2);
        main.findViewById(R.id.onLineTab).performClick();
        main.findViewById(R.id.questionnaireBgView).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(2, Robolectric.buildActivity(WebActivity.class, page).setup().get().getTrainAuth());
    }

    @Test
    public void aQuestionOfferedByPushShowsInTheServicesTabAndIsGrabbed() throws JSONException {
        open();
        // The rest state's answer sets the server-time offset: the expiry below is reckoned after it.
        waitUntil(() -> texts(main.findViewById(R.id.viewPager)).contains("点击“开启答题”开始接单"));
        // deepCopy keeps the expiry set below on the pushed copy only, not on the question stored
        // by the stub server.
        JsonObject question = StubServer.first(server.data.getAsJsonArray("questions"), "groupId", "g201").deepCopy();
        // Half a second short of two minutes: the server-time offset, which each answer resets by
        // its latency, may move by some milliseconds either way before the countdown starts.
        question.addProperty("cacheExpireTime", TimeSync.now() + 119_500);
        // The payload nests JSON: "extras" is itself a JSON string holding the push type, news id
        // and the question. The whole payload is UTF-8 bytes inside a transmit message, as the
        // push service receives it.
        String extras = new JSONObject().put("type", PushDispatcher.NEW_QUESTION).put("newsid", "n201")
                .put("messageBody", question.toString()).toString();
        byte[] payload = new JSONObject().put("extras", extras).toString().getBytes(StandardCharsets.UTF_8);
        Intent push = new Intent(main, GeIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, new GTTransmitMessage("task1", "m201", payload));
        // handleIntent runs the service's work on this intent directly, so the banner can appear
        // without a real push.
        Robolectric.buildIntentService(GeIntentService.class, push).create().handleIntent();
        View banner = main.findViewById(R.id.grabAnswerLayout);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertTrue(texts(banner).containsAll(Arrays.asList("二次函数求最值", "立即抢答", "1分59秒")));

        // Tapping grabs the question. The banner then hides, and the server's question g201 gets
        // this teacher as its teacherId.
        main.findViewById(R.id.gradeLayout).performClick();
        waitUntil(() -> banner.getVisibility() == View.GONE);
        assertEquals("t1001", StubServer.first(server.data.getAsJsonArray("questions"), "groupId", "g201")
                .get("teacherId").getAsString());
    }

    @Test
    public void myGroupsShowTheGroupsTheServerSendsOnTheFirstStart() {
        open();
        // The TeacherMessageFragment is a child of one of the main screen's fragments, so the
        // search goes two levels deep.
        main.findViewById(R.id.rlTogetherTab).performClick();
        IEmptyRecyclerView mine = null;
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                if (page instanceof TeacherMessageFragment) mine = page.requireView().findViewById(R.id.recyclerView);
            }
        }
        IEmptyRecyclerView groups = mine;
        waitUntil(() -> groups.getAdapter().getItemCount() == 3);
    }
}
