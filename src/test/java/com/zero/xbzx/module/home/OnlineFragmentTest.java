/*
 * Robolectric tests for OnlineFragment, hosted alone in a plain activity. start() adds the
 * fragment synchronously, and open() also waits for the first refresh to end and the ranking to
 * show. The @After hook destroys the activity after every test. Helpers scroll to and tap list
 * rows, tap views, pop started intents and collect the texts in the scroll content. Tests edit or
 * route the stub server, sign in, open the tab, then check what the tab shows and which activity
 * each tap starts with which extras. They also check toasts, downloads and the server data that
 * taps changed.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.to.aboomy.pager2banner.Banner;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.AskQuestion;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.adapter.BaseAdapter;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.module.chat.presenter.AbilityEvaluationActivity;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.h5.WebActivity;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.home.presenter.OnlineFragment;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity;
import com.zero.xbzx.module.user.session.EvaluationStatus;
import com.zero.xbzx.module.usercenter.certify.CertificatingResultActivity;
import com.zero.xbzx.module.usercenter.presenter.InviteTeacherActivity;
import com.zero.xbzx.module.usercenter.presenter.StartAbilityEvaluationActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.teacher.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

public class OnlineFragmentTest extends AppTestCase {

    /** A plain host of the tab (the main screen's pages come with it). */
    public static class Host extends AppBaseActivity<Object, DataBinder<Object, Object>> {
    }

    private ActivityController<Host> controller;
    private Host host;

    /**
     * commitNow makes the fragment's view exist when start() returns, so later findViewById calls
     * on the host find its content.
     */
    private void start() {
        controller = Robolectric.buildActivity(Host.class).setup();
        host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OnlineFragment()).commitNow();
    }

    /** The tab goes with its screen, and its listeners with it. */
    @After
    public void close() {
        // controller is null when a test failed before start() ran.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** The tab, open after its first refresh ended. */
    private void open() {
        start();
        // Both conditions are needed. A finished refresh alone can come before the ranking rows
        // are laid out, and rows alone can appear while later requests are still running.
        waitUntil(() -> !refreshLayout().isRefreshing() && list(R.id.excellentTeacherRecycler).getChildCount() > 0);
    }

    private SmartRefreshLayout refreshLayout() {
        return host.findViewById(R.id.refreshLayout);
    }

    private RecyclerView list(int id) {
        return host.findViewById(id);
    }

    /**
     * Scrolling and then letting the main looper run for a simulated second lays out the target
     * row. Without it, findViewHolderForAdapterPosition can return null for a row off screen.
     */
    private void tapItem(int listId, int position) {
        RecyclerView list = list(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Lets pending main-thread work run for a simulated second before the click.
     */
    private void tap(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.findViewById(id).performClick();
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    private List<String> shown() {
        return texts(host.findViewById(R.id.scrollContent));
    }

    @Test
    public void pullLoadsBannersActivitiesRankingSubjectsAndCertification() {
        signInAs("t1001");
        open();
        // One pass checks the teacher card, each subject with its test state, the certification
        // notice and the ranking, including the teacher's own unranked row and score.
        assertTrue(shown().containsAll(Arrays.asList("王老师", "初中-数学", "已通过", "初中-英语", "未通过",
                "初中-物理", "开始测试", "身份认证已受理，", "去查看 >",
                "李老师", "张老师", "赵老师", "本人", "未上榜", "综合80分")));
        assertEquals(4, list(R.id.subjectRecycler).getAdapter().getItemCount());
        assertEquals(2, list(R.id.activityRecycler).getAdapter().getItemCount());
        // The banner's page count is read from the RecyclerView inside its ViewPager2, the
        // banner's first child.
        assertEquals(2, ((RecyclerView) ((ViewPager2) ((Banner) host.findViewById(R.id.activityBanner))
                .getChildAt(0)).getChildAt(0)).getAdapter().getItemCount());
        // The course block stays hidden until the recommend event below turns it on.
        assertEquals(View.GONE, host.findViewById(R.id.courseLayout).getVisibility());

        // The server moves on; a pull shows its state now.
        server.data.getAsJsonArray("tutorSubjects").get(2).getAsJsonObject().addProperty("status", 4);
        server.data.getAsJsonArray("certifications").get(0).getAsJsonObject().addProperty("status", 3);
        refreshLayout().autoRefresh();
        waitUntil(() -> !refreshLayout().isRefreshing() && shown().contains("身份认证未通过，"));
        assertFalse(shown().contains("开始测试"));

        // The recommend setting turned on: two of the recommended courses.
        EventBus.getInstance().post(new EventMessage("show_recommend_event", true));
        waitUntil(() -> list(R.id.courseRecycler).getChildCount() == 2);
        assertEquals(View.VISIBLE, host.findViewById(R.id.courseLayout).getVisibility());
    }

    @Test
    public void refreshEndsWhenEveryCountedRequestHasFinishedFailuresIncluded() {
        // A student's refresh counts four requests (no subjects); failed ones count too.
        server.userById("t1001").addProperty("identity", 0);
        server.route("GET", "xueba/teacher/home/rankByScore", r -> {
            throw new StubServer.ApiError(500, "排行榜暂不可用");
        });
        server.route("GET", "xueba/certification/careerTeacher", r -> {
            throw new StubServer.ApiError(500, "认证查询失败");
        });
        signInAs("t1001");
        start();
        // Waiting for activity rows first shows the requests that did succeed have landed before
        // the refresh state is checked.
        waitUntil(() -> list(R.id.activityRecycler).getChildCount() > 0);
        waitUntil(() -> !refreshLayout().isRefreshing());
        assertEquals(0, list(R.id.subjectRecycler).getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.teacherExcellentLayout).getVisibility());
    }

    @Test
    public void aSubjectTapGoesByItsTestState() {
        signInAs("t1001");
        open();
        tapItem(R.id.subjectRecycler, 2); // 未测试: the test starts
        Intent start = next();
        assertEquals(StartAbilityEvaluationActivity.class.getName(), start.getComponent().getClassName());
        // The start screen gets the subject's id, level and subject name from row 2.
        assertEquals("ts3", start.getStringExtra("id"));
        assertEquals("初中", start.getStringExtra("first"));
        assertEquals("物理", start.getStringExtra("subject"));

        tapItem(R.id.subjectRecycler, 0); // 测试通过: its test record
        Intent record = next();
        assertEquals(AbilityEvaluationActivity.class.getName(), record.getComponent().getClassName());
        // The test record is passed as an AskQuestion whose test group holds the group id, status
        // 6 and result 4. The record screen built from it shows the passed state.
        AskQuestion question = (AskQuestion) record.getSerializableExtra("ask_question");
        assertEquals("tg1", question.testGroup.getGroupId());
        assertEquals(6, question.testGroup.getStatus());
        assertEquals(4, (int) question.testGroup.getResult());
        assertTrue(record.getBooleanExtra("isFromTestRecord", false));
        AbilityEvaluationActivity shown = Robolectric.buildActivity(AbilityEvaluationActivity.class, record).setup().get();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("测试状态：测试通过"));

        tapItem(R.id.subjectRecycler, 1); // 测试不通过: handed in again, now under review
        waitUntil(() -> shown().contains("审核中") && !shown().contains("未通过"));
        assertEquals("测试已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // Re-handing in a failed test starts no activity. It shows a toast, sets that subject's
        // server status to 1, and the row reads as under review.
        assertEquals(1, server.data.getAsJsonArray("tutorSubjects").get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(null, next());
    }

    @Test
    public void aBannerOrActivityTapGoesByItsType() {
        // These edits happen before sign-in and make the activity list hold the four rows tapped
        // below, positions 0 to 3.
        JsonObject a3 = server.data.getAsJsonArray("activities").get(2).getAsJsonObject();
        a3.addProperty("education", "");
        server.data.getAsJsonArray("activities").add(JsonParser.parseString(
                "{\"id\": \"a4\", \"thumbnail\": \"\", \"type\": 5, \"targetUrl\": \"\", \"title\": \"新活动\", \"education\": \"\"}"));
        signInAs("t1001");
        open();
        tapItem(R.id.activityRecycler, 0); // type 6: invite teachers
        Intent invite = next();
        assertEquals(InviteTeacherActivity.class.getName(), invite.getComponent().getClassName());
        // Teachers are invite type 0 and students type 1. The default -1 would show the extra was
        // missing.
        assertEquals(0, invite.getIntExtra("invite_user_type", -1));
        tapItem(R.id.activityRecycler, 2); // type 7: invite students
        assertEquals(1, next().getIntExtra("invite_user_type", -1));
        tapItem(R.id.activityRecycler, 1); // type 0: its web page
        Intent web = next();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://im.tutorhub.example/h5/junior-week.html", web.getStringExtra("intent_key_for_web_view"));
        assertEquals("初中答题周", web.getStringExtra("intent_title_for_web_view"));
        tapItem(R.id.activityRecycler, 3); // another type: not in this version
        assertEquals("当前版本不支持此活动~", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next());

        Banner banner = host.findViewById(R.id.activityBanner);
        RecyclerView pages = (RecyclerView) ((ViewPager2) banner.getChildAt(0)).getChildAt(0);
        // Idles a simulated second at a time until the banner has moved itself to page 1. The loop
        // never ends if the banner does not reach that page.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (banner.getCurrentPager() != 1);
        // type 2: the file is downloaded, where there is storage for it
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activityIv).performClick();
        // With no mounted external storage the tap only toasts. After mounting, the second tap is
        // made one simulated second later and starts the download.
        assertEquals("没有找到SD卡，无法下载", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.activityIv).performClick();
        DownloadManager downloads = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The download manager's query holds the queued request, and its URI must be the banner's
        // file.
        Cursor download = downloads.query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        assertEquals("http://im.tutorhub.example/official/answer-guide.mp4",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void aCourseOpensItsDetailAndAStudyTargetItsGroup() {
        signInAs("t1001");
        open();
        // The recommend event shows two courses. The tapped course's id is only checked to be one
        // of the three in the server data.
        EventBus.getInstance().post(new EventMessage("show_recommend_event", true));
        waitUntil(() -> list(R.id.courseRecycler).getChildCount() == 2);
        tapItem(R.id.courseRecycler, 1);
        Intent detail = next();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        Course course = (Course) detail.getSerializableExtra("info");
        assertTrue(Arrays.asList("tc1", "tc2", "tc3").contains(course.id));

        // Study targets: a group the teacher joined opens its chat, another its info page.
        RecommendInfo joined = new RecommendInfo();
        joined.taskId = "sg1";
        joined.groupName = "初二数学互助组";
        RecommendInfo other = new RecommendInfo();
        other.taskId = "sg2";
        other.groupName = "英语早读打卡";
        @SuppressWarnings("unchecked")
        BaseAdapter<RecommendInfo, ?> targets = (BaseAdapter<RecommendInfo, ?>) list(R.id.studyTargetRecycler).getAdapter();
        targets.setDataList(Arrays.asList(joined, other));
        // These starts are read from the application's shadow, not the host's, and are waited for
        // because they do not appear at once.
        Application app = RuntimeEnvironment.getApplication();
        tapItem(R.id.studyTargetRecycler, 0);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        StudyGroup group = (StudyGroup) chat.getSerializableExtra(GroupChatActivity.KEY_STUDY_GROUP);
        assertEquals("初二数学互助组", group.groupName);
        tapItem(R.id.studyTargetRecycler, 1);
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(StudyGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("sg2", info.getStringExtra("studyId"));
        assertTrue(info.getBooleanExtra("joinOrQuit", false));
    }

    @Test
    public void theEntriesOpenSubjectsCertificationTrainingAndVideo() {
        signInAs("t1001");
        open();
        tap(R.id.changeSubjectTv);
        Intent subjects = next();
        assertEquals(TeacherSubjectManagerActivity.class.getName(), subjects.getComponent().getClassName());
        // The subject manager gets the codes of the teacher's subjects and is opened in edit mode.
        assertEquals(Arrays.asList("202", "203", "302"), subjects.getStringArrayListExtra("subject_result_values"));
        assertTrue(subjects.getBooleanExtra("is_edit", false));
        tap(R.id.goAuthTv); // certified, certification under way: its result
        assertEquals(CertificatingResultActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.questionnaireBgView); // training not passed yet: the training test page
        Intent test = next();
        assertEquals(WebActivity.class.getName(), test.getComponent().getClassName());
        // The training test page is the server's base URL plus the training test path.
        assertEquals(server.baseUrl() + "h5/train/test.html", test.getStringExtra("intent_key_for_web_view"));
        tap(R.id.goVideoBgView);
        Intent video = next();
        // The video opens through ACTION_VIEW with its URL as the intent data.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://im.tutorhub.example/official/gangqianpeixun.m4v", video.getDataString());
    }

    @Test
    public void theWebPageShowsItsPageAndTellsTheTabOfTheTraining() {
        signInAs("t1001");
        open();
        // Before the training state changes, the training entry asks the teacher to fill it in.
        assertTrue(shown().contains("去填写 >"));
        Intent intent = new Intent(host, WebActivity.class)
                .putExtra("intent_key_for_web_view", server.baseUrl() + "h5/train/test.html")
                .putExtra("intent_title_for_web_view", "培训测评");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(texts(web.getWindow().getDecorView()).contains("培训测评"));
        assertEquals(server.baseUrl() + "h5/train/test.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // A join status set on the web screen is also read back through NewTeacherMainActivity's
        // static getter. setTrainEvaluate(1) finishes the web screen, sets EvaluationStatus to 1,
        // and turns the tab's entry into the passed text.
        web.setJoinStarStatus(2);
        assertEquals(2, web.getJoinStarStatus());
        assertEquals(2, NewTeacherMainActivity.getJoinStarStatus());
        assertEquals(0, web.getTrainAuth());
        web.setTrainEvaluate(1);
        waitUntil(web::isFinishing);
        assertEquals(1, EvaluationStatus.status());
        assertTrue(shown().contains("测评通过，去接单 >"));
    }
}
