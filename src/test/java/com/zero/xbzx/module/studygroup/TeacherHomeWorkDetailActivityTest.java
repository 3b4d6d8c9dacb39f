/*
 * Tests the homework detail screen. In the first test the teacher edits the first picture and
 * commits it with a note, and the screen's result intent tells its opener to update. In the
 * second, a reply is refused while empty, and a refund refusal goes out with its reason. Picture
 * editing is shared with the correction-detail test through its static editFirstPicture. work
 * reads the server record by groupId.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.TeacherHomeWorkDetailActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class TeacherHomeWorkDetailActivityTest extends AppTestCase {

    /**
     * Signs in and mounts storage before the build, because the picture editor is given a save
     * path on that storage.
     */
    private TeacherHomeWorkDetailActivity open(String groupId) {
        signInAs("t1001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(TeacherHomeWorkDetailActivity.class,
                new Intent().putExtra("groupId", groupId)).setup().get();
    }

    /**
     * Searches server.data works linearly by groupId. A missing id fails the test with the id as
     * the message.
     */
    private JsonObject work(String groupId) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("works")) {
            if (e.getAsJsonObject().get("groupId").getAsString().equals(groupId)) return e.getAsJsonObject();
        }
        throw new AssertionError(groupId);
    }

    @Test
    public void aDrawnPictureIsSubmittedAndTheOpenerHearsOfIt() {
        TeacherHomeWorkDetailActivity activity = open("w1");
        RecyclerView pictures = activity.findViewById(R.id.rv_images);
        // After the edited picture comes back from the editor, the submit button must be enabled.
        TeacherWorkCorrectionDetailActivityTest.editFirstPicture(activity, pictures);
        assertTrue(activity.findViewById(R.id.btn_submit).isEnabled());

        activity.findViewById(R.id.btn_submit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The commit dialog lists the one edited picture as an answer image.
        assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.rv_answer_images)).getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.et_question_content)).setText("注意单位换算");
        dialog.findViewById(R.id.btn_commit).performClick();

        // Both waits come before finish(), so the result intent is read only after the commit has
        // gone through and the button shows its label again.
        waitUntil(() -> work("w1").get("status").getAsInt() == 3);
        waitUntil(() -> "提交批改".contentEquals(((TextView) activity.findViewById(R.id.btn_submit)).getText()));
        // Calling finish lets the test read the result intent the screen set, which must carry
        // update=true.
        activity.finish();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update", false));
    }

    @Test
    public void replyAndRefundRefusalGoWithTheirTexts() {
        TeacherHomeWorkDetailActivity replying = open("w13");
        // w13 starts with one remark shown.
        waitUntil(() -> texts(replying.findViewById(R.id.ll_remarks)).size() == 1);
        replying.findViewById(R.id.tv_correct).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // Tapping commit with the text still empty sends nothing, and the dialog stays open.
        reply.findViewById(R.id.btn_commit).performClick();
        assertTrue(reply.isShowing());
        ((EditText) reply.findViewById(R.id.et_question_content)).setText("订正得很好");
        reply.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> texts(replying.findViewById(R.id.ll_remarks)).size() == 2);
        // The reply is stored as the second remark on the server, at index 1.
        assertEquals("订正得很好", server.data.getAsJsonArray("remarks").get(1).getAsJsonObject().get("message").getAsString());

        // A second activity opens in the same test, and open signs in again.
        TeacherHomeWorkDetailActivity refusing = open("w16");
        TextView submit = refusing.findViewById(R.id.btn_submit);
        // The submit button's text changes once w16 has loaded. Only then is tv_correct tapped,
        // and it opens the refund refusal dialog, as the title check shows.
        waitUntil(() -> "同意退款".contentEquals(submit.getText()));
        refusing.findViewById(R.id.tv_correct).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("拒绝退款", ((TextView) refusal.findViewById(R.id.tv_dialog_title)).getText().toString());
        ((EditText) refusal.findViewById(R.id.et_question_content)).setText("已经批改完成");
        refusal.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> "提交批改".contentEquals(submit.getText()));
        // After the refusal, the server record has status 10 and keeps the typed text as
        // refundReason.
        assertEquals(10, work("w16").get("status").getAsInt());
        assertEquals("已经批改完成", work("w16").get("refundReason").getAsString());
    }
}
