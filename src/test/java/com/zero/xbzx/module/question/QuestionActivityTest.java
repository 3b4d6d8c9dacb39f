/*
 * Robolectric tests of the student's ask screen. `open()` signs in as s3001, launches
 * `QuestionActivity` with the given intent and waits until the three subjects have loaded, so
 * later taps on subject positions find a view holder. The tests go through voice input and adding
 * and deleting photos, then the required-field checks. They also cover sending, which stores a
 * group in the stub askGroups and starts `QuestionPayActivity`. Backing out afterwards withdraws
 * that group, and a posted payment_success event opens the student chat.
 */
package com.zero.xbzx.module.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.question.presenter.QuestionActivity;
import com.zero.xbzx.module.question.presenter.QuestionPayActivity;
import com.zero.xbzx.module.question.view.QuestionInputView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import stub.server.StubServer;

public class QuestionActivityTest extends AppTestCase {

    /**
     * Writes an 8x8 PNG into the cache directory under the given name. It returns a one-element
     * list of its path, the form the `SELECTED_PHOTOS` extra takes; a write failure surfaces as
     * `IOException`.
     */
    private static ArrayList<String> photo(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new ArrayList<>(Arrays.asList(file.getPath()));
    }

    private QuestionActivity open(Intent intent) {
        signInAs("s3001");
        QuestionActivity activity = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        RecyclerView subjects = activity.findViewById(R.id.rv_subjects);
        // Subjects come from the server asynchronously. Waiting for exactly three makes sure
        // positions 0 to 2 exist before `tapSubject` uses them.
        waitUntil(() -> subjects.getAdapter().getItemCount() == 3);
        return activity;
    }

    private static void tapSubject(QuestionActivity activity, int position) {
        RecyclerView subjects = activity.findViewById(R.id.rv_subjects);
        subjects.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Sets the text straight on the input's `EditText`, with no key events.
     */
    private static void type(QuestionActivity activity, String text) {
        ((QuestionInputView) activity.findViewById(R.id.question_input)).getEditText().setText(text);
    }

    private JsonObject storedGroup(String groupId) {
        return StubServer.where(server.data.getAsJsonArray("askGroups"), "groupId", groupId).get(0).getAsJsonObject();
    }

    @Test
    public void askWithVoiceAndPhotosThenPay() throws IOException {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class)
                .putExtra("type", 0).putStringArrayListExtra("SELECTED_PHOTOS", photo("first.png"));
        QuestionActivity activity = open(start);
        // The grade label is checked before the student chooses anything.
        assertEquals("初一", ((TextView) activity.findViewById(R.id.tv_grade_name)).getText().toString());
        tapSubject(activity, 1);

        // Recording permission is granted before the voice icon is tapped. The recognizer used
        // afterwards is the latest one created by that tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.voice_icon).performClick();
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("这道题怎么做")));
        // Results are delivered under `RESULTS_RECOGNITION`. The one recognized phrase becomes the
        // whole input text.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
        assertEquals("这道题怎么做", ((QuestionInputView) activity.findViewById(R.id.question_input)).getText().toString());

        RecyclerView photos = activity.findViewById(R.id.rv_photos);
        // Position 1, after the preselected photo, starts the picker. Its result is fed back with
        // `receiveResult` against that same intent.
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photo("second.png")));
        // The list grows from two items to three once second.png is returned.
        waitUntil(() -> photos.getAdapter().getItemCount() == 3);
        View delete = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_grid_del_icon);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting position 0 removes first.png, so later only second.png is uploaded. That is why
        // the server shows one stored image and one upload, named second.png.
        delete.performClick();
        assertEquals(2, photos.getAdapter().getItemCount());

        activity.findViewById(R.id.send_question).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionPayActivity.class.getName(), pay.getComponent().getClassName());
        JsonObject stored = storedGroup(((AoGroup) pay.getSerializableExtra("groupInfo")).getGroupId());
        assertEquals("这道题怎么做", stored.get("groupName").getAsString());
        // The stored subject code must be the one belonging to the subject tapped at position 1.
        assertEquals("107002", stored.get("subjectvalue").getAsString());
        assertEquals(1, stored.getAsJsonArray("images").size());
        assertEquals(1, server.data.getAsJsonArray("uploads").size());
        assertEquals("second.png", server.data.getAsJsonArray("uploads").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void submitNeedsSubjectAndContentAndLeavingWithdrawsTheQuestion() {
        // An empty intent means no preselected photos.
        QuestionActivity activity = open(new Intent());
        // The subject check comes before the content check: with neither set, the subject toast
        // appears first.
        activity.findViewById(R.id.send_question).performClick();
        assertEquals("请选择该问题所属的科目！", ShadowToast.getTextOfLatestToast());
        tapSubject(activity, 0);
        activity.findViewById(R.id.send_question).performClick();
        assertEquals("请输入你想要提问的问题！", ShadowToast.getTextOfLatestToast());

        type(activity, "作文开头怎么写");
        activity.findViewById(R.id.send_question).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The group id is taken from the pay intent while the group still exists on the stub
        // server.
        String groupId = ((AoGroup) shadowOf(activity).getNextStartedActivity().getSerializableExtra("groupInfo")).getGroupId();

        // Back opens a confirm dialog. Its `tv_go_open` button leaves the screen and withdraws the
        // question, which disappears from askGroups only after a server call, so the test waits
        // for it.
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("放弃提问", "确定不问点什么吗？", "继续问", "不问了"), texts(exit.getWindow().getDecorView()));
        exit.findViewById(R.id.tv_go_open).performClick();
        assertTrue(activity.isFinishing());
        waitUntil(() -> StubServer.where(server.data.getAsJsonArray("askGroups"), "groupId", groupId).size() == 0);
    }

    @Test
    public void aPaidQuestionOpensItsChat() {
        QuestionActivity activity = open(new Intent());
        tapSubject(activity, 2);
        type(activity, "how are you 怎么回答");
        activity.findViewById(R.id.send_question).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Consumes the pay intent so the next `getNextStartedActivity` returns the chat that the
        // event starts.
        shadowOf(activity).getNextStartedActivity();

        // Posting the event with payload 3 shows the voucher toast and starts the chat in the same
        // call, which is why both are asserted without waiting.
        EventBus.getInstance().post(new EventMessage("payment_success", 3));
        assertEquals("代金券为你节省学习时间", ShadowToast.getTextOfLatestToast());
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("showRedPackage", false));
        assertEquals("how are you 怎么回答", ((AoGroup) chat.getSerializableExtra("groupInfo")).getGroupName());
        assertTrue(activity.isFinishing());
    }
}
