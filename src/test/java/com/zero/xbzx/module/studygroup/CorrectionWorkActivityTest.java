/*
 * Exercises the correction screen for one work. The screen opens with storage mounted and read and
 * write permission granted. The test marks a picture in the image editor, commits a note, and
 * checks that the screen starts itself again with an update extra. A second test turns the like on
 * and off. Both tests share open and work. work reads the server's works array by groupId, so the
 * assertions see what the screen sent.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.CorrectionWorkActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import me.kareluo.imaging.IMGEditActivity;

public class CorrectionWorkActivityTest extends AppTestCase {

    private CorrectionWorkActivity open(String groupId) {
        signInAs("t1001");
        // Mounted external storage and the two storage permissions are set on the application
        // before the build, so the screen's setup finds them in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(CorrectionWorkActivity.class, new Intent().putExtra("groupId", groupId)).setup().get();
    }

    /**
     * Searches server.data works linearly by groupId. A missing id fails the test with the id as
     * the message instead of returning null.
     */
    private JsonObject work(String groupId) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("works")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) return e.getAsJsonObject();
        }
        throw new AssertionError(groupId);
    }

    @Test
    public void aCorrectedWorkIsSubmittedAndItsResultOpens() {
        CorrectionWorkActivity activity = open("w3");
        LinearLayout subjects = activity.findViewById(R.id.subjectLayout);
        // Waits for two subject rows before any tap. The first row's subject text is read right
        // after.
        waitUntil(() -> subjects.getChildCount() == 2);
        assertEquals("数学", texts(activity.findViewById(R.id.subjectTv)).get(0));
        // Waits until the recyclerView shows no text at all.
        waitUntil(() -> texts(activity.findViewById(R.id.recyclerView)).size() == 0);

        // Taps the picture in the second subject row. The screen starts the editor for a result,
        // and Robolectric only records that start, so the test picks up the intent and answers it
        // itself.
        subjects.getChildAt(1).findViewById(R.id.workIv).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent editorIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor is built from the exact intent the screen sent, so it reads the same extras.
        // clickText from the correction-detail test presses its 完成 button.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, editorIntent).setup().get();
        TeacherWorkCorrectionDetailActivityTest.clickText(editor.getWindow().getDecorView(), "完成");
        // The editor's own result code and intent are passed back through receiveResult. After
        // that, the second row must show its mark.
        shadowOf(activity).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(View.VISIBLE, subjects.getChildAt(1).findViewById(R.id.text_have_mark).getVisibility());

        // Tapping backDrown opens the dialog with the note field and the commit button.
        activity.findViewById(R.id.backDrown).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.correctNoteEdit)).setText("书写工整");
        dialog.findViewById(R.id.commitBtn).performClick();
        // Polls until the server record for w3 has status 3.
        waitUntil(() -> work("w3").get("status").getAsInt() == 3);
        Intent next;
        // The screen may start other activities first, so started intents are taken one by one.
        // The loop stops only on an intent that carries the update extra.
        do {
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            next = shadowOf(activity).getNextStartedActivity();
        } while (!next.hasExtra("update"));
        assertEquals(CorrectionWorkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w3", next.getStringExtra("groupId"));
    }

    /**
     * Two taps must turn isFavour on the server record for w4 to true and then back to false.
     * Waiting on the server value checks the request itself, not just the icon.
     */
    @Test
    public void theLikeOfAWorkTurnsOnTheServer() {
        CorrectionWorkActivity activity = open("w4");
        waitUntil(() -> ((LinearLayout) activity.findViewById(R.id.subjectLayout)).getChildCount() == 2);
        activity.findViewById(R.id.iv_like).performClick();
        waitUntil(() -> work("w4").get("isFavour").getAsBoolean());
        activity.findViewById(R.id.iv_like).performClick();
        waitUntil(() -> !work("w4").get("isFavour").getAsBoolean());
    }
}
