/*
 * Drives the services tab's question list inside ServicesHost under Robolectric. The fake server's
 * JSON (server.data) both seeds what the screen loads and records what the screen sends back. open
 * signs in as t1001, finds the QuestionFragment among the tab's child fragments and waits for its
 * list to fill. offer builds a pushed question from that data, and state and teacherOf read the
 * stored answer state and teacher back. Each test clicks, long-presses, pulls up or posts EventBus
 * messages, then checks both the views and server.data.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.guide.store.GuideStateStore;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.home.presenter.QuestionFragment;
import com.zero.xbzx.module.question.grab.GrabAnswerDialog;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.time.sync.TimeSync;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ServicesFragmentTest extends AppTestCase {
    private ServicesHost host;
    /**
     * Set by open to the last QuestionFragment among the services tab's child fragments; if none
     * is found it stays null and open fails at requireView.
     */
    private QuestionFragment questions;
    private RecyclerView list;

    private void open() {
        // The seeded server data gives three rows; the first test also checks this through the
        // three groups stored in the database.
        open(3);
    }

    private void open(int shown) {
        signInAs("t1001");
        // setup() takes the activity through create, start and resume, and ServicesHost adds its
        // fragment with commitNow, so the tab's child fragments can be searched right after.
        host = Robolectric.buildActivity(ServicesHost.class).setup().get();
        for (Fragment f : host.services.getChildFragmentManager().getFragments()) {
            if (f instanceof QuestionFragment) questions = (QuestionFragment) f;
        }
        list = questions.requireView().findViewById(R.id.recyclerView);
        // The rows arrive from an asynchronous load, so the count is waited for rather than read
        // straight after setup.
        waitUntil(() -> list.getAdapter().getItemCount() == shown);
    }

    private String text(View root, int id) {
        // Joins every text found under the view with no separator, so a label split over several
        // text views compares as one string.
        return String.join("", texts(root.findViewById(id)));
    }

    /** A question the server offers, as push brings it: to be grabbed within two minutes. */
    private AoGroup offer(String groupId) {
        // Stays null when no question has this groupId; with duplicates, the last match wins.
        JsonObject q = null;
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("questions")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) q = e.getAsJsonObject();
        }
        // Converted with the app's own Gson so the JSON fields map onto AoGroup the same way as
        // for server replies.
        AoGroup group = GsonCreator.getGson().fromJson(q, AoGroup.class);
        // Expires 120,000 ms (2 × 60 × 1000) after the synced clock's current time.
        group.setCacheExpireTime(TimeSync.now() + 120_000);
        return group;
    }

    private JsonObject state() {
        // Answer states are keyed by teacher id; only t1001 is read here.
        return server.data.getAsJsonObject("answerStates").getAsJsonObject("t1001");
    }

    private String teacherOf(String groupId) {
        // String.valueOf gives the JSON form: a string id comes back quoted, as "\"t1001\"", and a
        // JSON null or an absent teacherId both give "null". "gone" means no question with that
        // groupId is left on the server.
        return server.data.getAsJsonArray("questions").asList().stream()
                .filter(e -> e.getAsJsonObject().get("groupId").getAsString().equals(groupId))
                .map(e -> String.valueOf(e.getAsJsonObject().get("teacherId"))).findFirst().orElse("gone");
    }

    @Test
    public void questionListShowsGroupsFiguresAndTheRestSwitch() {
        open();
        View page = questions.requireView();
        assertTrue(texts(list).contains("这道三角形全等怎么证明"));
        assertEquals(3, DaoManager.getInstance().getDaoSession().getAoGroupDao().count());
        // The figures and the star line (shown by the rest state) come in two answers.
        waitUntil(() -> text(page, R.id.dayIncomeTv).equals("120") && text(page, R.id.dayStarTv).equals("2"));
        assertEquals("今日答题 3 次", text(page, R.id.askNumTv));
        assertEquals("点击“开启答题”开始接单", text(page, R.id.onlineStudentNumTv));

        // Going online is checked on both sides: the label, the server's status 1 and the
        // fragment's own state 1.
        page.findViewById(R.id.askLayout).performClick();
        waitUntil(() -> text(page, R.id.askingTv).equals("接单中"));
        assertEquals(1, state().get("status").getAsInt());
        assertEquals(1, questions.getQuestionState());
        // Called directly, so the online-student line refreshes without waiting for whatever
        // normally triggers it.
        questions.onRefreshTimer();
        waitUntil(() -> text(page, R.id.onlineStudentNumTv).equals("当前有3位学生在线，快去接单吧"));

        // Tapping the online layout goes back to rest; the ask layout shows again and the server
        // status returns to 0.
        page.findViewById(R.id.askingLayout).performClick();
        waitUntil(() -> page.findViewById(R.id.askLayout).getVisibility() == View.VISIBLE);
        assertEquals(0, state().get("status").getAsInt());
    }

    /** 22 older answered questions; the one at askedFirst (if any) was asked before all others. */
    private void olderQuestions(int askedFirst) {
        // Adds 22 copies of question 1. createTime steps down by 100,000 ms from 1738000000000 (i
        // = 21 gives 1737997900000), and updateTime stays 600,000 ms later. Passing -1 gives no
        // copy the createTime of 1, since i never equals -1.
        JsonArray questions = server.data.getAsJsonArray("questions");
        for (int i = 0; i < 22; i++) {
            // deepCopy keeps the groupId and time changes off the original question 1.
            JsonObject q = questions.get(1).getAsJsonObject().deepCopy();
            q.addProperty("groupId", "old" + i);
            q.addProperty("createTime", i == askedFirst ? 1 : 1738000000000L - i * 100_000L);
            q.addProperty("updateTime", 1738000600000L - i * 100_000L);
            questions.add(q);
        }
    }

    @Test
    public void laterGroupsComeFromTheServerWhenPulledUpUntilTheEnd() {
        olderQuestions(-1);
        // The three seeded questions plus 22 older ones make 25; the screen first shows 15 of
        // them.
        open(15);
        SmartRefreshLayout refresh = this.questions.requireView().findViewById(R.id.refreshLayout);
        // The first pull-up brings the other 10 rows. The second finds nothing more, which shows
        // as the footer text.
        refresh.autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
        refresh.autoLoadMore();
        // The refresh library's "nothing more" string, read through the host so it matches the
        // text the footer shows.
        String noMore = host.getString(R.string.srl_footer_nothing);
        waitUntil(() -> texts(refresh).contains(noMore));
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsTheNextPageTakesBackAreRemovedFromTheListToo() {
        // old10 now has the earliest createTime while its updateTime keeps its place among the
        // others.
        olderQuestions(10);
        open(15);
        // An array so the anonymous observer can change the count. Inserts add and removals
        // subtract, so it holds the net change.
        int[] added = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { added[0] += count; }

            @Override
            public void onItemRangeRemoved(int start, int count) { added[0] -= count; }
        });
        ((SmartRefreshLayout) questions.requireView().findViewById(R.id.refreshLayout)).autoLoadMore();
        // Waits for at least 10 so the wait ends even on an overshoot. The asserts then demand
        // exactly 25 rows and a net change of 10, so a row the page takes back must leave the list
        // rather than stay as a duplicate.
        waitUntil(() -> added[0] >= 10);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(10, added[0]);
    }

    @Test
    public void aSystemNoticeLeavesTheListThoughTheDeleteAnswersNoResult() {
        server.data.getAsJsonArray("questions").get(1).getAsJsonObject().addProperty("status", 6);
        // The delete route answers with no result, so the screen's delete call gets nothing back
        // from the server.
        server.route("POST", "xueba/teacher/answer/delete", r -> null);
        open();
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Either outcome ends the wait, a removed row or the failure toast, and the assert below
        // tells which one happened.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 || ShadowToast.showedToast("删除问题失败!"));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void onlyAFinishedQuestionIsDeleted() {
        open();
        // g101 is still being answered: a long press offers nothing.
        assertFalse(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation's message is the question's title.
        assertEquals("英语完形填空第三题", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertFalse(texts(list).contains("英语完形填空第三题"));
        // After the delete, the server no longer has g102 at all.
        assertEquals("gone", teacherOf("g102"));
    }

    @Test
    public void offeredQuestionInTheBannerIsGrabbedAndItsChatOpens() {
        open();
        // A call on top: the offer shows in the services tab's banner.
        Robolectric.buildActivity(CallActivity.class).setup();
        View tab = host.services.requireView();
        // Pushed the way a live offer arrives; with the call screen on top it lands in the banner.
        EventBus.getInstance().post(new EventMessage("teacher_receive_question", offer("g201")));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.grabAnswerLayout).getVisibility());
        assertTrue(texts(tab.findViewById(R.id.grabAnswerLayout)).containsAll(java.util.Arrays.asList(
                "抢单赚钱，手慢无（预计收入：30学豆）", "二次函数求最值", "数学", "高一", "快讲", "立即抢答")));
        // State 2 while an offer is showing, against 1 when online.
        assertEquals(2, questions.getQuestionState());

        // The banner's grab button; a successful grab closes the banner.
        tab.findViewById(R.id.gradeLayout).performClick();
        waitUntil(() -> tab.findViewById(R.id.grabAnswerLayout).getVisibility() == View.GONE);
        assertEquals("\"t1001\"", teacherOf("g201"));
        // Today's count goes from the 3 shown on the first screen to 4.
        assertEquals(4, state().get("todayAnswer").getAsInt());
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g201", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());
        // The grabbed group joins the list, so three rows become four.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The chat is built from the intent the host started, to check its first message.
        TeacherChatActivity shown = Robolectric.buildActivity(TeacherChatActivity.class, chat).setup().get();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("恭喜您，抢答成功!\n❤️ 请在30秒内跟学生打个招呼哦~"));
    }

    @Test
    public void questionTakenByAnotherTeacherShowsTheFailure() {
        open();
        Robolectric.buildActivity(CallActivity.class).setup();
        View tab = host.services.requireView();
        // g203 is already held by t2002 in the server data, so the grab fails. Nothing changes:
        // teacherOf stays t2002, todayAnswer stays 3 and no chat starts.
        EventBus.getInstance().post(new EventMessage("teacher_receive_question", offer("g203")));
        tab.findViewById(R.id.gradeLayout).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("手慢了～～问题已经被其他老师抢走了，下次再接再厉吧！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.grabAnswerLayout).getVisibility());
        assertEquals("\"t2002\"", teacherOf("g203"));
        assertEquals(3, state().get("todayAnswer").getAsInt());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void elsewhereTheOfferPopsUpAndItsGrabOpensTheChatFromTheMainScreen() {
        signInAs("t1001");
        // With no call screen on top, the main screen is present, and the offer shows as a
        // GrabAnswerDialog instead of the banner.
        NewTeacherMainActivity main = Robolectric.buildActivity(NewTeacherMainActivity.class).setup().get();
        open();
        // A video question: the phone's H.264 check passes before the grab.
        EventBus.getInstance().post(new EventMessage("teacher_receive_question", offer("g202")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GrabAnswerDialog && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("视频通话"));
        dialog.findViewById(R.id.grabAnswerLayout).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("\"t1001\"", teacherOf("g202"));
        // The chat is started from the main screen, not from the services host.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("g202", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupId());
    }

    @Test
    public void videoQuestionOnAPhoneWithoutH264IsNotGrabbed() {
        // Cleared in finally so the later tests in the same JVM see the default again.
        System.setProperty("webrtc.h264", "false");
        try {
            open();
            Robolectric.buildActivity(CallActivity.class).setup();
            View tab = host.services.requireView();
            EventBus.getInstance().post(new EventMessage("teacher_receive_question", offer("g202")));
            tab.findViewById(R.id.gradeLayout).performClick();
            // The banner closes even though the grab does not go through.
            waitUntil(() -> tab.findViewById(R.id.grabAnswerLayout).getVisibility() == View.GONE);
            // "null" here means no teacher was recorded for g202.
            assertEquals("null", teacherOf("g202"));
        } finally {
            System.clearProperty("webrtc.h264");
        }
    }

    @Test
    public void answerGuideShowsOnceAndClosesOnTap() {
        open();
        View decor = host.getWindow().getDecorView();
        // The guide overlay is added to the host's window after the tab is shown, so it is waited
        // for.
        waitUntil(() -> decor.findViewById(R.id.guideTipLayout) != null);
        View step = ((android.view.ViewGroup) decor.findViewById(R.id.guideTipLayout)).getChildAt(0);
        step.performClick();
        assertNull(decor.findViewById(R.id.guideTipLayout));
        // Tapping the first step closes the guide and stores that it was shown; the ask-guide icon
        // is hidden too.
        assertTrue(GuideStateStore.isGuideBubbleShown());
        assertEquals(View.GONE, host.services.requireView().findViewById(R.id.askGuideIv).getVisibility());

        ServicesHost again = Robolectric.buildActivity(ServicesHost.class).setup().get();
        waitUntil(() -> true);
        // A second host reads the stored flag and shows no guide, though its services tab still
        // has a view.
        assertNull(again.getWindow().getDecorView().findViewById(R.id.guideTipLayout));
        assertNotNull(again.services.getView());
    }
}
