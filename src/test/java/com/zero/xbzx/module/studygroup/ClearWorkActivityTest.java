/*
 * Drives the clear-work screen for study group sg1 under Robolectric and checks results against
 * server.data. It waits for the full list and for the calendar's dot on today, taps yesterday to
 * narrow the list, and then sends a remind through the dialog. The same dialog and EditText serve
 * both remind attempts: the refused note leaves the dialog open for the second.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.necer.calendar.BaseCalendar;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClearWorkActivityTest extends AppTestCase {

    @Test
    public void theDaysShowTheirStudentsAndARemindIsSent() {
        // The sign-in has to come before the activity is built, because setup() runs the create
        // and start steps at once and the first loads go out then.
        signInAs("t1001");
        ClearWorkActivity activity = Robolectric.buildActivity(ClearWorkActivity.class,
                new Intent().putExtra("id", "sg1")).setup().get();
        RecyclerView list = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        BaseCalendar calendar = activity.findViewById(R.id.calendar);
        // Loading is asynchronous, so each check polls with waitUntil instead of reading the
        // adapter once. Ten rows are expected before any day is picked.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Calendar cells are found by their LocalDate tag. The wait for today's dot comes before
        // any tap, so the calendar has its marks when it is used.
        waitUntil(() -> calendar.findViewWithTag(LocalDate.now()).findViewById(R.id.dotView).getVisibility() == View.VISIBLE);

        // Tapping yesterday's cell narrows the list to a single row.
        calendar.findViewWithTag(LocalDate.now().minusDays(1)).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("李明", texts(list).get(0));

        activity.findViewById(R.id.remindTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText note = dialog.findViewById(R.id.contentEdit);
        note.setText("再不交就滚蛋");
        dialog.findViewById(R.id.positiveTv).performClick();
        // The first note gets the sensitive-word toast. The same EditText is then overwritten, and
        // the same button is tapped again.
        assertEquals(activity.getString(R.string.content_have_sensitive_word), ShadowToast.getTextOfLatestToast());
        note.setText("明天早上交作业");
        dialog.findViewById(R.id.positiveTv).performClick();
        waitUntil(() -> !dialog.isShowing());
        // Once the dialog has closed, the first stored clearReminds entry must carry the accepted
        // note.
        assertEquals("明天早上交作业", server.data.getAsJsonArray("clearReminds").get(0).getAsJsonObject().get("content").getAsString());
    }
}
