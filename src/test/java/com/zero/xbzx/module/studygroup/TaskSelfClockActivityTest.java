/*
 * Covers the self clock-in task ct1. It loads the day strip and the posts, likes a post, clocks in
 * for today and for a past day, adds up to three pictures, and is refused a second clock-in on the
 * same day. It also ends the task. Each check reads server.data, where clock records carry an
 * eight-digit day string and, for the user's own records, a userId. clockInDialog opens and fills
 * the dialog with one-second main-looper gaps around the taps. The tests press submit themselves,
 * so they still hold the dialog afterwards.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.studygroup.bean.ClockTaskTime;
import com.zero.xbzx.module.studygroup.adapter.ClockTaskTimeAdapter;
import com.zero.xbzx.module.studygroup.presenter.TaskSelfClockActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TaskSelfClockActivityTest extends AppTestCase {
    /**
     * Formats a LocalDate as eight digits, year then month then day, to match the day field of
     * clockRecords.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private TaskSelfClockActivity open() {
        signInAs("t1001");
        return Robolectric.buildActivity(TaskSelfClockActivity.class, new Intent().putExtra("id", "ct1")).setup().get();
    }

    /**
     * Returns t1001's clock record for the given day, or null. A record without a userId is
     * compared as an empty string, so it never matches.
     */
    private JsonObject myRecord(String day) {
        for (JsonElement e : server.data.getAsJsonArray("clockRecords")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("day").getAsString().equals(day) && "t1001".equals(o.has("userId") ? o.get("userId").getAsString() : "")) return o;
        }
        return null;
    }

    /**
     * Returns the dialog with its text filled in but not submitted, so the caller decides which
     * button to press.
     */
    private Dialog clockInDialog(TaskSelfClockActivity activity, String text) {
        // A second between taps, so that none is dropped as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.clockInTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.clockContentEdit)).setText(text);
        // The second idle puts another second before the caller's submit tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return dialog;
    }

    @Test
    public void theDaysPostsLikesClockInsAndTheTasksEnd() {
        TaskSelfClockActivity activity = open();
        RecyclerView days = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        RecyclerView posts = ((IEmptyRecyclerView) activity.findViewById(R.id.rv_redspace_list)).getRecycler();
        // Both lists must be loaded: seven days in the strip and ten posts.
        waitUntil(() -> days.getAdapter().getItemCount() == 7 && posts.getAdapter().getItemCount() == 10);
        assertTrue(texts(activity.findViewById(R.id.tv_clock_targt)).get(0).contains("每天背20个单词"));

        // Likes the first shown post. The wait below expects one favour user on the fourth entry
        // of clockRecords.
        posts.getChildAt(0).findViewById(R.id.favourLayout).performClick();
        waitUntil(() -> server.data.getAsJsonArray("clockRecords").get(3).getAsJsonObject()
                .getAsJsonArray("favourUsers").size() == 1);

        // No day is picked first, and the next assertion looks the record up under today's day
        // string.
        clockInDialog(activity, "背完了").findViewById(R.id.clockSubmitTv).performClick();
        waitUntil(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("背完了", myRecord(LocalDate.now().format(DAY)).get("content").getAsString());
        // The clock-in reloads the task and today's posts: let that finish before picking a day.
        long reloaded = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > reloaded);

        // The strip starts at the task's first day, three days ago: position 2 is yesterday.
        days.scrollToPosition(2);
        // scrollToPosition lays the row out only on a later pass, so there is no view holder for
        // position 2 until this wait passes.
        waitUntil(() -> days.findViewHolderForAdapterPosition(2) != null);
        ClockTaskTimeAdapter strip = (ClockTaskTimeAdapter) days.getAdapter();
        // The strip's listener is wrapped so that it counts picks while still calling the
        // original. That lets the test prove one tap fires it exactly once.
        Function1<ClockTaskTime, Unit> select = strip.getItemSelectListener();
        AtomicInteger picks = new AtomicInteger();
        strip.setItemSelectListener(day -> {
            picks.incrementAndGet();
            return select.invoke(day);
        });
        days.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The picked day has no posts, so the posts list empties.
        waitUntil(() -> posts.getAdapter().getItemCount() == 0);
        assertEquals(1, picks.get());
        clockInDialog(activity, "补卡").findViewById(R.id.clockSubmitTv).performClick();
        // The late clock-in must be stored under yesterday's day string.
        waitUntil(() -> myRecord(LocalDate.now().minusDays(1).format(DAY)) != null);

        // Ending the task hides the clock-in button and sets isEnd on the first clockTasks entry.
        activity.findViewById(R.id.endTaskTv).performClick();
        waitUntil(() -> activity.findViewById(R.id.clockInTv).getVisibility() == View.GONE);
        assertTrue(server.data.getAsJsonArray("clockTasks").get(0).getAsJsonObject().get("isEnd").getAsBoolean());
    }

    @Test
    public void clockInsTakeThreePicturesOnceADayAndNoDayToCome() throws IOException {
        TaskSelfClockActivity activity = open();
        RecyclerView days = ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
        // With the first day three days back, position 3 is today and position 4 is tomorrow. The
        // clock-in below is still stored under today, so the tap on a day to come leaves the
        // selection where it was.
        waitUntil(() -> days.getAdapter().getItemCount() == 7 && days.findViewHolderForAdapterPosition(4) != null);
        days.findViewHolderForAdapterPosition(4).itemView.performClick();

        Dialog dialog = clockInDialog(activity, "带图打卡");
        RecyclerView pictures = dialog.findViewById(R.id.clockImgRv);
        // A three-byte temp file is returned as the picture for every pick.
        File picture = File.createTempFile("clock", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Before pick i the list has i children, and the last of them is the add cell, so tapping
        // child i−1 starts the picker. For example, at i=2 there is one picture plus the add cell,
        // and child 1 is tapped.
        for (int i = 1; i <= 3; i++) {
            int shown = i;
            waitUntil(() -> pictures.getChildCount() == shown);
            pictures.getChildAt(shown - 1).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Answers the recorded pick with RESULT_OK and the temp file's Uri.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        waitUntil(() -> pictures.getChildCount() == 3);
        // With three pictures, the last child is a picture and no longer an add cell. Tapping it
        // must start no picker, which is the cap of three.
        pictures.getChildAt(2).performClick();
        assertEquals(null, shadowOf(activity).peekNextStartedActivityForResult());
        dialog.findViewById(R.id.clockSubmitTv).performClick();
        waitUntil(() -> myRecord(LocalDate.now().format(DAY)) != null);
        // The stored record keeps all three image URLs.
        assertEquals(3, myRecord(LocalDate.now().format(DAY)).getAsJsonArray("imageUrls").size());

        // A second clock-in for a day that already has one is refused with a toast.
        clockInDialog(activity, "再打一次").findViewById(R.id.clockSubmitTv).performClick();
        waitUntil(() -> "这一天已经打过卡了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
