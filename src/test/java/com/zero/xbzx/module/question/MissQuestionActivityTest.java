/*
 * Robolectric tests of the teacher-side screen for a question still waiting for an answer.
 * `open()` signs in as teacher t1001, builds an `AoGroup` from the stub server's askGroups record
 * g2001 and launches `MissQuestionActivity` with it. Each test then works through the overflow
 * popup via `menu()` and checks the intents the activity starts. Afterwards it reads the stub
 * record again through `question()`, because the activity's requests and the tests share that
 * server state.
 */
package com.zero.xbzx.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.module.chat.presenter.TeacherChatActivity;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.question.presenter.MissQuestionActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.server.StubServer;

public class MissQuestionActivityTest extends AppTestCase {

    /**
     * Looks the record up again on every call and returns the stored object itself, so an
     * `addProperty` on the result changes what the stub server reports, as the refusal test needs.
     */
    private JsonObject question() {
        return StubServer.where(server.data.getAsJsonArray("askGroups"), "groupId", "g2001").get(0).getAsJsonObject();
    }

    /**
     * Signs in before building the intent. The extra is made with the app's own Gson from the stub
     * JSON, so it has the same shape the screen would get from the server.
     */
    private MissQuestionActivity open() {
        signInAs("t1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MissQuestionActivity.class)
                .putExtra("info", GsonCreator.getGson().fromJson(question(), AoGroup.class));
        return Robolectric.buildActivity(MissQuestionActivity.class, intent).setup().get();
    }

    /**
     * Opens the popup with the more icon, then clicks the entry inside the most recently shown
     * popup window. It must therefore run straight after that click, before any other popup
     * appears.
     */
    private static void menu(MissQuestionActivity activity, int entry) {
        activity.findViewById(R.id.intent_iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void theQuestionShowsAndTheTeacherAsksToAnswerIt() {
        MissQuestionActivity activity = open();
        assertEquals("问题详情", ((TextView) activity.findViewById(R.id.h5Title)).getText().toString());
        // The three labels are read from the children of the answer-type label's parent, in layout
        // order: method, grade-subject and price.
        assertEquals(Arrays.asList("精讲", "初一-数学", "12学豆"), texts((View) activity.findViewById(R.id.answerTypeTv).getParent()));
        RecyclerView chat = activity.findViewById(R.id.rv_chat);
        // Chat messages arrive asynchronously, so the test polls until the student's name shows
        // before reading the rest of the list.
        waitUntil(() -> texts(chat).contains("小明"));
        assertTrue(texts(chat).contains("这道二次函数题怎么做？"));

        // Position 1 holds the question's image message and position 0 the student header with the
        // study-report button. Each click is checked through the next started intent.
        chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_message_image).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(Arrays.asList("https://img.app.example/question/g2001.jpg"), image.getStringArrayListExtra("image_urls"));
        chat.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_study_report).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("小明的学情报告", report.getStringExtra("intent_title_for_web_view"));

        menu(activity, R.id.questionDetail);
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail_content);
        // The detail dialog fills its text only after a load, so the status line is awaited rather
        // than read at once.
        waitUntil(() -> detail.getText().toString().contains("状态：等待老师解答"));
        assertTrue(detail.getText().toString().contains("讲解方式：精讲"));
        ShadowDialog.getLatestDialog().dismiss();

        menu(activity, R.id.handAnswer);
        // Taking the question goes through the server first, so the test waits until some activity
        // has been started.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chatScreen = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherChatActivity.class.getName(), chatScreen.getComponent().getClassName());
        assertEquals("g2001", ((AoGroup) chatScreen.getSerializableExtra("groupInfo")).getGroupId());
        // Accepting finishes this screen. The stored record then shows the in-progress status and
        // t1001 as receiver.
        assertTrue(activity.isFinishing());
        assertEquals(TeacherStatus.沟通中.getStatus(), question().get("status").getAsInt());
        assertEquals("t1001", question().get("recevier").getAsString());
    }

    @Test
    public void aQuestionAnsweredMeanwhileIsRefused() {
        MissQuestionActivity activity = open();
        // Simulates another teacher taking the question between opening the screen and tapping, by
        // changing the status on the stub server only.
        question().addProperty("status", TeacherStatus.沟通中.getStatus());
        menu(activity, R.id.handAnswer);
        waitUntil(() -> "问题已被其他老师解答".equals(ShadowToast.getTextOfLatestToast()));
        // A refused take leaves the screen open.
        assertFalse(activity.isFinishing());
        menu(activity, R.id.questionDetail);
        TextView detail = ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail_content);
        // A fresh detail load shows the status already changed on the server.
        waitUntil(() -> detail.getText().toString().contains("状态：老师解答中"));
    }
}
