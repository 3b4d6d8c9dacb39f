/*
 * Robolectric tests for the teacher's own recorded-courses screen. Each test signs in as the same
 * teacher, builds the activity and waits for the first page of ten rows. It then drives the screen
 * through row taps, the refresh layout, the event bus and the title bar. Started activities are
 * caught as intents through the activity's shadow, and where it matters the target screen is built
 * from that intent to check what it shows.
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.module.course.presenter.MyCourseActivity;
import com.zero.xbzx.module.h5.WebActivity;
import com.zero.xbzx.module.money.presenter.TradeDetailActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCourseActivityTest extends AppTestCase {

    private MyCourseActivity activity;
    private RecyclerView list;

    /**
     * Shared setup. The list is the inner RecyclerView of the IEmptyRecyclerView wrapper. Waiting
     * for exactly ten rows makes every test start after the first page has landed.
     */
    private void open() {
        signInAs("t1001");
        activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        list = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void recordedCoursesPageOnAndOpen() {
        open();
        assertTrue(texts(list).contains("初中数学几何入门"));
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        // Row 0 is the course with id rc1. Its intent must carry the course serialized under
        // "info" and flag it as one of the teacher's recordings. Building the detail screen from
        // that same intent proves these extras are enough to show the course title.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("rc1", ((Course) detail.getSerializableExtra("info")).id);
        assertTrue(detail.getBooleanExtra("is_my_record", false));
        CourseDetailActivity shown = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().get();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("初中数学几何入门"));
    }

    @Test
    public void courseUpdateEventChangesItsRow() {
        open();
        Course changed = new Course();
        changed.id = "rc1";
        changed.playCount = 999;
        changed.favour = 77;
        // The event carries only an id and new counts. The row with the matching id must redraw
        // with them in the play/like format the wait checks.
        EventBus.getInstance().post(new EventMessage("course_item_update", changed));
        waitUntil(() -> texts(list).contains("播放 999 · 点赞 77"));
    }

    @Test
    public void titleOpensCourseTradesAndCloses() {
        open();
        TitleBarLayout title = activity.findViewById(R.id.titleView);
        // The right title opens the trade list with detail_type 3. The built screen must then show
        // course income entries and no payment-centre entries.
        title.getRightTitleView().performClick();
        Intent trades = shadowOf(activity).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), trades.getComponent().getClassName());
        assertEquals(3, trades.getIntExtra("detail_type", 0));
        TradeDetailActivity shown = Robolectric.buildActivity(TradeDetailActivity.class, trades).setup().get();
        waitUntil(() -> texts(shown.getWindow().getDecorView()).contains("课程收益·初中数学几何入门"));
        assertTrue(!texts(shown.getWindow().getDecorView()).contains("支付中心·答疑付款"));

        title.getLeftIconView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerOpensTheRecordingGuide() {
        open();
        waitUntil(() -> true);
        activity.findViewById(R.id.bannerIv).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("如何录制课程", web.getStringExtra("intent_title_for_web_view"));
    }
}
