/*
 * Checks the bill detail screen against the stub server for two kinds of teacher. The stub user's
 * userType picks the layout: type 1 gets content2layout, whose viewPager2 has a bean-bill tab and
 * a star-bill tab, and type 0 gets viewPager1 with a single bean-bill page. Each test opens the
 * screen through open, finds a page's list through page and list, then waits for the list to fill
 * from the server. The tests cover paging, refresh, empty data and server failure.
 */
package com.zero.xbzx.module.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.money.presenter.BillDetailActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class BillDetailActivityTest extends AppTestCase {

    /**
     * userType is written into the stub user before signInAs, so the signed-in session carries it
     * when setup builds the screen.
     */
    private BillDetailActivity open(int userType) {
        server.userById("t1001").addProperty("userType", userType);
        signInAs("t1001");
        return Robolectric.buildActivity(BillDetailActivity.class).setup().get();
    }

    /**
     * Treats the pager's child order as its page order, so index 0 is the first tab's view.
     */
    private static View page(ViewPager pager, int index) {
        return pager.getChildAt(index);
    }

    /**
     * The page's IEmptyRecyclerView wraps the real RecyclerView, and the item counts the tests
     * wait on come from that inner list's adapter.
     */
    private static RecyclerView list(View page) {
        return ((IEmptyRecyclerView) page.findViewById(R.id.recyclerView)).getRecycler();
    }

    @Test
    public void beanBillsPageOnLoadMoreAndRefreshReplaces() {
        BillDetailActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewPager2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content2layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewPager1).getVisibility());
        RecyclerView beans = list(page(pager, 0));
        // The first load brings one page of ten bills.
        waitUntil(() -> beans.getAdapter().getItemCount() == 10);
        assertTrue(texts(beans).contains("答疑收入·数学1号"));

        SmartRefreshLayout refresh = page(pager, 0).findViewById(R.id.refreshLayout);
        // Each load-more adds a page: 10 becomes 20, then 23 because the last page holds only
        // three bills.
        refresh.autoLoadMore();
        waitUntil(() -> beans.getAdapter().getItemCount() == 20);
        refresh.autoLoadMore();
        waitUntil(() -> beans.getAdapter().getItemCount() == 23);
        // Past the last bill the footer says there are no more, and pulling up asks for nothing.
        refresh.autoLoadMore();
        String noMore = activity.getString(R.string.srl_footer_nothing);
        waitUntil(() -> texts(refresh).contains(noMore));
        // Once the footer shows the no-more text, autoLoadMore returns false and no further
        // request is made.
        assertFalse(refresh.autoLoadMore());

        // Refresh replaces the list with the first page, so the count drops back from 23 to 10
        // instead of growing.
        refresh.autoRefresh();
        waitUntil(() -> beans.getAdapter().getItemCount() == 10);
    }

    @Test
    public void starTabShowsStarBills() {
        BillDetailActivity activity = open(1);
        ViewPager pager = activity.findViewById(R.id.viewPager2);
        RecyclerView stars = list(page(pager, 1));
        waitUntil(() -> stars.getAdapter().getItemCount() == 10);
        assertTrue(texts(stars).get(0).startsWith("学生授星"));
    }

    @Test
    public void otherTeachersSeeOnlyBeanBills() {
        BillDetailActivity activity = open(0);
        ViewPager pager = activity.findViewById(R.id.viewPager1);
        // A type-0 user's pager has exactly one page, and the star content stays hidden.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.content2layout).getVisibility());
        RecyclerView beans = list(page(pager, 0));
        waitUntil(() -> beans.getAdapter().getItemCount() == 10);
    }

    @Test
    public void emptyBillsShowTheEmptyNote() {
        // An empty payOrders array is put in place before the screen opens, so the very first load
        // comes back empty.
        server.data.add("payOrders", new JsonArray());
        BillDetailActivity activity = open(0);
        View page = page(activity.findViewById(R.id.viewPager1), 0);
        waitUntil(() -> texts(page).contains("暂无数据"));
    }

    @Test
    public void failedBillsShowTheServersMessage() {
        // Every bill request fails with a 503 ApiError, and the screen shows that error's message
        // as a toast.
        server.route("GET", "payserver/payorder", r -> {
            throw new StubServer.ApiError(503, "账单服务维护中");
        });
        open(0);
        waitUntil(() -> "账单服务维护中".equals(ShadowToast.getTextOfLatestToast()));
    }
}
