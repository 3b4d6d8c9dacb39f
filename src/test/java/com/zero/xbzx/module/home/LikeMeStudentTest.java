/*
 * Robolectric tests for the page of students who liked the teacher, shown inside the services tab
 * of ServicesHost. open() finds the page among the tab's child fragments and waits for its first
 * ten rows and the unread dot. It then switches the pager to that page, which must hide the dot at
 * once. One test pages the list and opens a student's report in a web view. The other opens the
 * unread-likes screen and feeds its result back, after which the dot stays hidden and every like
 * in the stub server data is marked read.
 */
package com.zero.xbzx.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.home.presenter.LikeMeStudentFragment;
import com.zero.xbzx.module.home.presenter.UnReadLikeMeStudentActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LikeMeStudentTest extends AppTestCase {
    private ServicesHost host;
    /**
     * Root view of the liked-students fragment; list is the RecyclerView inside it.
     */
    private View page;
    private RecyclerView list;

    /** The services tab, its "students who liked you" page chosen. */
    private void open() {
        signInAs("t1001");
        host = Robolectric.buildActivity(ServicesHost.class).setup().get();
        // Kept in a local so the wait lambda below can read it.
        View tab = host.services.requireView();
        // If no child fragment is a LikeMeStudentFragment, page stays null and the next line
        // fails.
        for (Fragment f : host.services.getChildFragmentManager().getFragments()) {
            if (f instanceof LikeMeStudentFragment) page = f.requireView();
        }
        list = page.findViewById(R.id.recyclerView);
        // Both conditions share one wait, so the dot is known to be shown before the switch that
        // must clear it.
        waitUntil(() -> list.getAdapter().getItemCount() == 10
                && tab.findViewById(R.id.likeMeSpotView).getVisibility() == View.VISIBLE);
        ((ViewPager) tab.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Checked with no wait: the dot must be hidden as the page is chosen, not later.
        assertEquals(View.GONE, tab.findViewById(R.id.likeMeSpotView).getVisibility());
    }

    @Test
    public void likedStudentsPageOnAndOpenTheirReport() {
        open();
        assertTrue(texts(list).contains("喜欢了您，向您寻求了1次帮助"));
        // All texts in the header view are joined into one string, so the count and the arrow must
        // appear together as one line.
        waitUntil(() -> "11位学生喜欢了您 >".equals(String.join("", texts(page.findViewById(R.id.newLikeMeNumTv)))));
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 13);

        // After load more the list may have scrolled. Scrolling back and waiting lets row 0 be
        // bound again before its report button is tapped.
        list.scrollToPosition(0);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The report opens in WebViewActivity with a title built from the student's nickname. The
        // share URL is passed as the page, and the student is passed as JSON under "user_info".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seeReportTv).performClick();
        Intent report = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("小明的学情报告", report.getStringExtra("intent_title_for_web_view"));
        assertEquals("http://share.example/#/checkrp", report.getStringExtra("intent_key_for_web_view"));
        assertTrue(report.getStringExtra("user_info").contains("\"nickname\":\"小明\""));
    }

    @Test
    public void unreadLikesPageOnAndSeeingThemClearsTheDot() {
        open();
        waitUntil(() -> page.findViewById(R.id.newLikeMeNumTv).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.newLikeMeNumTv).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(UnReadLikeMeStudentActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the captured intent, so the screen sees exactly the extras the page sent.
        UnReadLikeMeStudentActivity unread = Robolectric.buildActivity(UnReadLikeMeStudentActivity.class, opened).setup().get();
        RecyclerView rows = ((IEmptyRecyclerView) unread.findViewById(R.id.recyclerView)).getRecycler();
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) unread.findViewById(R.id.refreshLayout)).autoLoadMore();
        // Ten rows on the first page and one more after load more.
        waitUntil(() -> rows.getAdapter().getItemCount() == 11);

        ((TitleBarLayout) unread.findViewById(R.id.titleView)).getLeftIconView().performClick();
        // Robolectric does not route the result back on its own. The next line hands the host the
        // same intent with RESULT_OK, which is what makes the host's onActivityResult run.
        assertEquals(Activity.RESULT_OK, shadowOf(unread).getResultCode());
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals(View.GONE, page.findViewById(R.id.newLikeMeNumTv).getVisibility());
        waitUntil(() -> true);
        assertEquals(View.GONE, page.findViewById(R.id.newLikeMeNumTv).getVisibility());
        // Counts likes whose read flag is still false. Zero means opening the unread screen marked
        // every like read on the server.
        assertEquals(0, server.data.getAsJsonArray("likes").asList().stream()
                .filter(l -> !l.getAsJsonObject().get("read").getAsBoolean()).count());
    }
}
