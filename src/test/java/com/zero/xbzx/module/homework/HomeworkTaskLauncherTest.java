/*
 * Tests the two dialogs that HomeworkTaskLauncher opens over a NewTimeStudyActivity. The clock-in
 * task dialog must refuse an empty title, fill its content from a preset label and turn the chosen
 * length into a target. The correction service dialog must show the given quota text and store the
 * price and number typed in. Each check reads the record the test server keeps.
 */
package com.zero.xbzx.module.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeworkTaskLauncherTest extends AppTestCase {

    @Test
    public void aClockInTaskAndACorrectionServiceAreStarted() {
        signInAs("t1001");
        NewTimeStudyActivity host = Robolectric.buildActivity(NewTimeStudyActivity.class, new Intent()).setup().get();
        HomeworkTaskLauncher.INSTANCE.startSelfGroupTask(host, "sg1", "英语学习组");
        // The task dialog may appear only after a request, so the test waits for it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog task = ShadowDialog.getLatestDialog();
        // Before a choice is made, the length label reads 7 days.
        assertEquals("7天", ((TextView) task.findViewById(R.id.tv_left_time)).getText().toString());
        task.findViewById(R.id.okTv).performClick();
        assertEquals("请输入打卡任务标题", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) task.findViewById(R.id.li_labell)).getChildAt(1).performClick();
        assertEquals("背单词", ((EditText) task.findViewById(R.id.zlContentEdit)).getText().toString());
        // Choosing the middle length gives the created task a target of 14.
        task.findViewById(R.id.tv_middle_time).performClick();
        task.findViewById(R.id.okTv).performClick();
        waitUntil(() -> !task.isShowing());
        // The entry at index 2 of the server's clock tasks must be the one just created.
        JsonObject created = server.data.getAsJsonArray("clockTasks").get(2).getAsJsonObject();
        assertEquals("背单词", created.get("content").getAsString());
        assertEquals(14, created.get("target").getAsInt());

        HomeworkTaskLauncher.INSTANCE.startCorrectionService(host, "sg1", "本月还可发起3次");
        Dialog service = ShadowDialog.getLatestDialog();
        // The third argument is shown as text inside the service dialog.
        assertTrue(texts(service.getWindow().getDecorView()).contains("本月还可发起3次"));
        ((EditText) service.findViewById(R.id.et_serve_price)).setText("5");
        ((EditText) service.findViewById(R.id.et_serve_number)).setText("10");
        // The end-time row opens its time chooser.
        service.findViewById(R.id.rl_end_time).performClick();
        assertEquals(View.VISIBLE, service.findViewById(R.id.li_time_choose).getVisibility());
        service.findViewById(R.id.okTv).performClick();
        waitUntil(() -> !service.isShowing());
        JsonObject offered = server.data.getAsJsonArray("correctionServices").get(0).getAsJsonObject();
        assertEquals(10, offered.get("number").getAsInt());
        // The price typed as 5 is stored as the number 5.0.
        assertEquals(5.0, offered.get("price").getAsDouble(), 0);
    }
}
