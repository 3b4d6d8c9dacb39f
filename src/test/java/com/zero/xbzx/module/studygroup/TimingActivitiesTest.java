/*
 * Covers the two timing lists of group sg1 and the room screen they open. Both lists load a first
 * page of ten rows and add more rows on load-more. The records list also reloads from its first
 * page when timing_task_update is posted on the app's EventBus. The test posts that event after
 * changing the server data.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.studygroup.presenter.GroupTimingListActivity;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.module.studygroup.presenter.TimingTaskListActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TimingActivitiesTest extends AppTestCase {

    @Test
    public void myTimingRecordsPageAndRefreshOnTheUpdateEvent() {
        signInAs("t1001");
        TimingTaskListActivity activity = Robolectric.buildActivity(TimingTaskListActivity.class,
                new Intent().putExtra("id", "sg1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        // The first page holds ten records.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        // The first record is changed in place on the server, so the next request returns the new
        // studyTime.
        JsonObject record = server.data.getAsJsonArray("timingRecords").get(0).getAsJsonObject();
        record.addProperty("studyTime", 99);
        EventBus.getInstance().post(new EventMessage("timing_task_update"));
        // After the event the list is back to a single page of ten, and it shows 99分钟. That proves
        // the data was fetched again, not just kept from before.
        waitUntil(() -> list.getAdapter().getItemCount() == 10 && texts(list).contains("99分钟"));
    }

    @Test
    public void theGroupsTimingRoomsPageAndOneOpens() {
        signInAs("t1001");
        GroupTimingListActivity activity = Robolectric.buildActivity(GroupTimingListActivity.class,
                new Intent().putExtra("id", "sg1")).setup().get();
        RecyclerView rooms = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        waitUntil(() -> rooms.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Four more rooms bring the count to 14.
        waitUntil(() -> rooms.getAdapter().getItemCount() == 14);

        rooms.getChildAt(0).performClick();
        // Tapping the row starts the room screen directly, not for a result.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewTimeStudyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("sg1", opened.getStringExtra("id"));
        assertEquals("tr1", opened.getStringExtra("room_id"));
        // The default here is true, so reading false proves the screen sent is_my_timing=false.
        assertFalse(opened.getBooleanExtra("is_my_timing", true));

        // The room screen is built from that same intent, and its text must name the student and
        // time for room tr1.
        NewTimeStudyActivity room = Robolectric.buildActivity(NewTimeStudyActivity.class, opened).setup().get();
        TextView roomText = room.findViewById(R.id.roomTv);
        waitUntil(() -> roomText.getText().toString().contains("李明 已自习10分钟"));
        assertTrue(texts(room.getWindow().getDecorView()).contains("计时自习"));
    }
}
