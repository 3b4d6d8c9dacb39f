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
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.module.common.presenter.WalletInformActivity;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.home.presenter.CourseFragment;
import com.zero.xbzx.module.home.presenter.NewTeacherMainActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherUserCenterFragment;
import com.zero.xbzx.module.usercenter.presenter.UserInfoActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewTeacherMainActivityTest extends AppTestCase {
    private NewTeacherMainActivity main;

    private ViewPager open() {
        signInAs("t1001");
        main = Robolectric.buildActivity(NewTeacherMainActivity.class).setup().get();
        return main.findViewById(R.id.viewPager);
    }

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
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomTopSelectTopView).getVisibility());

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
        main.refresh();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_live).getRootView();
        Button accept = dialog.findViewById(R.id.btn_open_live);
        waitUntil(() -> "接受邀请献爱心".contentEquals(accept.getText()));
        assertEquals("1280", ((TextView) dialog.findViewById(R.id.tv_wrm_heart_pure)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_warm_heart_people)).getText().toString());
        assertEquals("5630", ((TextView) dialog.findViewById(R.id.tv_warm_heart_questions)).getText().toString());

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
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof TeacherUserCenterFragment) me = page.requireView();
        }
        View meTab = me;
        waitUntil(() -> "王老师".contentEquals(((TextView) meTab.findViewById(R.id.nameTv)).getText()));
        me.findViewById(R.id.userInfoTv).performClick();
        assertEquals(UserInfoActivity.class.getName(), next());
        me.findViewById(R.id.walletTv).performClick();
        assertEquals(WalletInformActivity.class.getName(), next());
    }

    @Test
    public void theCourseTabListsRecommendedCoursesAndOpensOne() {
        ViewPager pager = open();
        main.findViewById(R.id.fl_course).performClick();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView list = null;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof CourseFragment) {
                list = ((IEmptyRecyclerView) page.requireView().findViewById(R.id.recyclerView)).getRecycler();
            }
        }
        RecyclerView courses = list;
        waitUntil(() -> courses.getAdapter().getItemCount() > 0);
        courses.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.data.getAsJsonArray("recommendCourses").get(0).getAsJsonObject().get("id").getAsString(),
                ((Course) detail.getSerializableExtra("info")).id);
    }
}
