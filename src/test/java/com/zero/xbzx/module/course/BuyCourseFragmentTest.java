/*
 * Hosts BuyCourseFragment in a bare activity for a signed-in teacher and checks its
 * IEmptyRecyclerView against the test server. Bought courses fill the list, and a tap on one opens
 * CourseDetailActivity with that course. An error code or a dead connection shows a toast and the
 * failed-load line, and a tap on that line loads the list again.
 */
package com.zero.xbzx.module.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.home.model.Course;
import com.zero.xbzx.common.mvp.databind.BasePresenter;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.course.presenter.BuyCourseFragment;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.teacher.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

public class BuyCourseFragmentTest extends AppTestCase {

    private AppCompatActivity host() {
        signInAs("t1001");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BuyCourseFragment()).commitNow();
        return activity;
    }

    private static RecyclerView list(AppCompatActivity activity) {
        return ((IEmptyRecyclerView) activity.findViewById(R.id.recyclerView)).getRecycler();
    }

    @Test
    public void boughtCoursesShowAndOpen() {
        AppCompatActivity activity = host();
        RecyclerView list = list(activity);
        // The list holds four seeded courses; waitUntil runs the main looper until the adapter has
        // them.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The course at position 1 has the id mc2 and is passed as the "info" extra; the
        // "is_my_record" extra is left unset.
        assertEquals("mc2", ((Course) detail.getSerializableExtra("info")).id);
        assertFalse(detail.hasExtra("is_my_record"));
    }

    @Test
    public void anErrorCodeShowsItsMessageAndReloads() {
        server.route("GET", "xueba/course/my", r -> {
            // Every request to this route answers with code 401 and this message, which the page
            // shows as a toast.
            throw new StubServer.ApiError(401, "登录已过期");
        });
        AppCompatActivity activity = host();
        View state = activity.findViewById(R.id.stateTv);
        waitUntil(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(state).contains("加载失败，点击重新加载"));

        // The route now returns page 1 of the seeded myCourses whose type is "0"; the tap below
        // reloads only because the state line shows the failed-load text.
        server.route("GET", "xueba/course/my",
                r -> StubServer.page(StubServer.where(server.data.getAsJsonArray("myCourses"), "type", "0"), 1));
        state.performClick();
        waitUntil(() -> list(activity).getAdapter().getItemCount() == 4);
        // Rows arrived, so the state line is hidden and does not show the empty note.
        assertEquals(View.GONE, state.getVisibility());
    }

    @Test
    public void aFailedConnectionShowsTheNetworkMessage() {
        server.stop();
        // The stopped server's address is set again, so requests fail to connect and the toast is
        // BasePresenter.NETWORK_ERROR.
        AppConfig.setBaseUrl(server.baseUrl());
        AppCompatActivity activity = host();
        waitUntil(() -> BasePresenter.NETWORK_ERROR.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(texts(activity.findViewById(R.id.stateTv)).contains("加载失败，点击重新加载"));
    }
}
