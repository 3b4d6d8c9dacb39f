/*
 * Robolectric tests of the teacher's home screen fragment. Each test hosts a TogetherFragment in a
 * bare AppCompatActivity signed in as t1001, or builds the needed screen directly. It then drives
 * the group feed, the create-group button, the my-groups tab, the first-run guide and the task-row
 * adapter. Checks cover the intents started, the dialogs and toasts shown, and the data kept by
 * the test server from AppTestCase. The shared host and together fields are set only by open, so a
 * test must call it before using them.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.activity.mode.RecommendInfo;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DaoManager;
import com.zero.xbzx.data.ConfigStore;
import com.zero.xbzx.module.guide.store.GuideStateStore;
import com.zero.xbzx.module.home.adapter.TeacherGroupListAdapter;
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter;
import com.zero.xbzx.module.home.presenter.TeacherMessageFragment;
import com.zero.xbzx.module.home.presenter.TogetherFragment;
import com.zero.xbzx.module.message.presenter.GroupChatActivity;
import com.zero.xbzx.module.studygroup.presenter.CreatStudyGroupActivity;
import com.zero.xbzx.module.studygroup.presenter.StudyGroupInfoActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TogetherFragmentTest extends AppTestCase {
    private AppCompatActivity host;
    private TogetherFragment together;

    /**
     * Signs in before the activity is built, so the fragment's first loads run as t1001. commitNow
     * attaches the fragment at once, so its views can be found as soon as this returns. Passing
     * true to setUserVisibleHint is what lets the guide appear; false keeps it away from tests
     * about other things.
     */
    private void open(boolean visible) {
        signInAs("t1001");
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        together = new TogetherFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, together).commitNow();
        together.setUserVisibleHint(visible);
    }

    /**
     * Pops one intent from the shadow's queue of started activities, so two calls never return the
     * same intent; null means nothing more was started.
     */
    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Runs every main-looper task due within this much fake time, which gets past delayed posts
     * such as the guide's start and the hint's timeout.
     */
    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theFeedPagesOnAndAGroupOpensItsChatOrItsInfo() {
        open(false);
        // The feed's RecyclerView sits inside the IEmptyRecyclerView wrapper, so the adapter is
        // read from the inner view.
        RecyclerView feed = ((IEmptyRecyclerView) host.findViewById(R.id.recyclerView)).getRecycler();
        // Four topics and three recommended tasks (one before every third topic), then a page of groups.
        waitUntil(() -> feed.getAdapter().getItemCount() == 17);
        ((SmartRefreshLayout) host.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> feed.getAdapter().getItemCount() == 19);

        // A row off screen has no view holder, so each click first scrolls to the row and waits
        // for it to be laid out.
        feed.scrollToPosition(7);
        waitUntil(() -> feed.findViewHolderForAdapterPosition(7) != null);
        feed.findViewHolderForAdapterPosition(7).itemView.performClick();
        Intent chat = next();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row at position 7 opens the group chat and carries the whole StudyGroup; the row at
        // 9 opens the info screen with plain extras instead.
        assertEquals("sg1", ((StudyGroup) chat.getSerializableExtra(GroupChatActivity.KEY_STUDY_GROUP)).studyId);

        // A second of fake time passes between the two clicks, as a user's taps would.
        idle(1);
        feed.scrollToPosition(9);
        waitUntil(() -> feed.findViewHolderForAdapterPosition(9) != null);
        feed.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent info = next();
        assertEquals(StudyGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("sg3", info.getStringExtra("studyId"));
        assertTrue(info.getBooleanExtra("joinOrQuit", false));
        // The info screen is told the adapter position of the clicked row under the key
        // positonItem.
        assertEquals(9, info.getIntExtra("positonItem", -1));
    }

    @Test
    public void creatingAGroupNeedsTheAbilityTestElseTheDialogLeadsToTheSubjects() {
        open(false);
        // With the account as seeded, the button opens the create screen directly.
        host.findViewById(R.id.createGroupIv).performClick();
        assertEquals(CreatStudyGroupActivity.class.getName(), next().getComponent().getClassName());

        // Setting groupEnabled to 0 on the server and signing in again refreshes the account; the
        // second of idling lets that refresh land before the click.
        server.userById("t1001").addProperty("groupEnabled", 0);
        signInAs("t1001");
        idle(1);
        host.findViewById(R.id.createGroupIv).performClick();
        // Now the click starts nothing and shows a dialog; its positive button leads to the
        // subject screen with is_register false and is_viveble true.
        assertEquals(null, next());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent subjects = next();
        assertEquals(TeacherSubjectManagerActivity.class.getName(), subjects.getComponent().getClassName());
        assertFalse(subjects.getBooleanExtra("is_register", true));
        assertTrue(subjects.getBooleanExtra("is_viveble", false));
    }

    @Test
    public void aNewGroupNeedsANameAndIsLedByTheTeacher() {
        signInAs("t1001");
        // The create screen is built alone here, with no fragment.
        CreatStudyGroupActivity create = Robolectric.buildActivity(CreatStudyGroupActivity.class).setup().get();
        create.findViewById(R.id.createTv).performClick();
        // An empty name is refused with a toast before any request is sent.
        assertEquals("请输入小组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.groupNameEt)).setText("周末读书会");
        create.findViewById(R.id.createTv).performClick();
        // The screen finishes only after the server has answered the create request.
        waitUntil(create::isFinishing);
        // The entry at index 12 of the server's list must hold both the new name and the teacher's
        // id.
        String last = server.data.getAsJsonArray("studyGroups").get(12).toString();
        assertTrue(last.contains("周末读书会") && last.contains("t1001"));
    }

    @Test
    public void myGroupsOpenFirstWhenStoredAndTheTabDotFollowsUnread() {
        // A stored group with two unread messages, inserted before the fragment opens, makes it
        // start on page 1 of the pager.
        AoGroup group = new AoGroup();
        group.setGroupId("g900");
        group.setGroupName("函数单调性怎么判断");
        group.setRecevier("t1001");
        group.setNewMessageCount(2);
        signInAs("t1001");
        DaoManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
        open(false);
        assertEquals(1, ((ViewPager) host.findViewById(R.id.viewPager)).getCurrentItem());
        // Of all the child pages, only the TeacherMessageFragment is checked: its first row must
        // be the stored group.
        for (Fragment page : together.getChildFragmentManager().getFragments()) {
            if (page instanceof TeacherMessageFragment) {
                IEmptyRecyclerView mine = page.requireView().findViewById(R.id.recyclerView);
                assertEquals("g900", ((TeacherGroupListAdapter) mine.getAdapter()).getData(0).getGroupId());
            }
        }
        SlidingTabLayout tabs = host.findViewById(R.id.tabLayout);
        // The dot on tab 1 shows while any stored group has unread messages.
        assertEquals(View.VISIBLE, tabs.getMsgView(1).getVisibility());

        group.setNewMessageCount(0);
        DaoManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
        // After the count is set to 0, updateTabs reads the store again and hides the dot.
        together.updateTabs(false);
        assertEquals(View.GONE, tabs.getMsgView(1).getVisibility());
    }

    @Test
    public void theGuideAndTheCreateGroupHintShowOnce() {
        // The fragment is opened visible, and the guide appears after three seconds.
        open(true);
        idle(3);
        View step = host.getWindow().getDecorView().findViewById(R.id.imageView);
        assertTrue(together.isGuideShowing());
        // Clicking the guide's step ends the guide and records that it was shown; the create-group
        // hint then appears and hides itself within four seconds, recording
        // is_showed_create_group_pop.
        step.performClick();
        assertFalse(GuideStateStore.shouldShowGuide());
        assertEquals(View.VISIBLE, host.findViewById(R.id.createGroupHintTv).getVisibility());
        idle(4);
        assertEquals(View.GONE, host.findViewById(R.id.createGroupHintTv).getVisibility());
        assertTrue(ConfigStore.INSTANCE.getBoolean("is_showed_create_group_pop", false));

        // Becoming visible again brings no guide, because the store says it was shown.
        together.setUserVisibleHint(true);
        idle(3);
        assertFalse(together.isGuideShowing());
    }

    @Test
    public void aTaskRowBoundAgainShowsOnlyItsOwnTypeAndIcon() {
        open(false);
        List<Object> tasks = new ArrayList<>();
        // Rows 0, 1 and 2 get types 9, 3 and 5. All are bound below into one holder of view type
        // 3, so each bind reuses the views left by the one before.
        for (int type : new int[]{9, 3, 5}) {
            RecommendInfo task = new RecommendInfo();
            task.type = type;
            task.content = "任务" + type;
            tasks.add(task);
        }
        TogetherStudyAdapter adapter = new TogetherStudyAdapter(host);
        adapter.setDataList(tasks);
        TogetherStudyAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(host), 3);
        ImageView icon = row.itemView.findViewById(R.id.iconIv);
        adapter.onBindViewHolder(row, 0);
        // A talk message has no type of its own: the sign-in's label and icon go.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", String.join("", texts(row.itemView.findViewById(R.id.timingGroupTypeTv))));
        assertEquals(null, icon.getDrawable());
        // Binding row 0 again before row 2 checks that row 2's own label and homework icon replace
        // row 0's.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 2);
        assertEquals("作业清零", String.join("", texts(row.itemView.findViewById(R.id.timingGroupTypeTv))));
        assertEquals(R.mipmap.icon_group_homework, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
