/*
 * Steps through the three tabs of the work list for task1: a first list of three rows, a
 * to-correct list paged at ten and then twelve, and a refund list of three. It then checks that
 * the first refund row opens its correction detail for a result.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity;
import com.zero.xbzx.module.studygroup.presenter.WorkListActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WorkListActivityTest extends AppTestCase {

    @Test
    public void theThreeListsPageAndARowOpensItsCorrection() {
        signInAs("t1001");
        WorkListActivity activity = Robolectric.buildActivity(WorkListActivity.class,
                new Intent().putExtra("taskId", "task1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        // The first tab shows three rows, and one of them carries the submitted label.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(list).contains("已提交"));

        // tv_to switches the tab. Its rows carry the correction label, and a load-more brings two
        // more rows.
        activity.findViewById(R.id.tv_to).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list).contains("去批改"));
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // The refund tab has three rows with the three refund state labels between them.
        activity.findViewById(R.id.tv_refund).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("退款中", "已退款", "驳回退款")));

        // The first refund row belongs to w16 and opens the correction detail screen for a result.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TeacherWorkCorrectionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("w16", opened.getStringExtra("groupId"));
    }
}
