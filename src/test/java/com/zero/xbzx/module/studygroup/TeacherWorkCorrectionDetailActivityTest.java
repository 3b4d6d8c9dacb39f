/*
 * Tests the correction detail screen for a teacher. The edited first picture is kept and then
 * published with a remark, and a remark with a listed word is refused. Refund requests are agreed,
 * refused or absent. editFirstPicture and clickText are package-level helpers that the other
 * detail tests call too, so any change to them reaches those tests as well. work finds a server
 * record by groupId so each test can check what the screen sent.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.module.studygroup.presenter.TeacherWorkCorrectionDetailActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.kareluo.imaging.IMGEditActivity;

public class TeacherWorkCorrectionDetailActivityTest extends AppTestCase {

    /**
     * Signs in and mounts external storage before the build, because the editor's save path is on
     * that storage.
     */
    private TeacherWorkCorrectionDetailActivity open(String groupId) {
        signInAs("t1001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("groupId", groupId);
        return Robolectric.buildActivity(TeacherWorkCorrectionDetailActivity.class, intent).setup().get();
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

    /** Taps the first picture, draws on it in the editor and saves, as the teacher would. */
    static void editFirstPicture(Activity activity, RecyclerView pictures) {
        // Waits for two adapter items and at least one laid-out child, since getChildAt(0) needs
        // an attached view.
        waitUntil(() -> pictures.getAdapter().getItemCount() == 2 && pictures.getChildCount() > 0);
        pictures.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent editorIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started activity must be the image editor, and its save path must end in .png.
        assertEquals(IMGEditActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertTrue(editorIntent.getStringExtra("IMAGE_SAVE_PATH").endsWith(".png"));
        // The editor is built by hand from the screen's intent, because Robolectric only records
        // started activities.
        IMGEditActivity editor = Robolectric.buildActivity(IMGEditActivity.class, editorIntent).setup().get();
        clickText(editor.getWindow().getDecorView(), "完成");
        // The editor's own result code and intent are passed back, so the screen handles exactly
        // what the editor set.
        shadowOf(activity).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /**
     * Searches depth-first from view for a TextView whose text equals text, and returns that
     * view's performClick value. If that click reports false, the parent's loop goes on to the
     * next sibling. The result is false when nothing matched.
     */
    static boolean clickText(View view, String text) {
        // contentEquals compares against the CharSequence as a whole, so styled text matches as
        // well.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view.performClick();
        }
        // Children are tried in order, and the first click that returns true ends the search.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void correctingAWorkSubmitsTheDrawnPictureWithTheRemark() {
        TeacherWorkCorrectionDetailActivity activity = open("w1");
        editFirstPicture(activity, activity.findViewById(R.id.rv_images));
        // Saving in the editor alone brings this toast and makes the edited-picture list visible.
        assertEquals("批改成功，已暂存", ShadowToast.getTextOfLatestToast());
        View editedList = activity.findViewById(R.id.rl_correction_image_list);
        assertEquals(View.VISIBLE, editedList.getVisibility());

        // Tapping that list opens the publish dialog with the one edited picture in it.
        editedList.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView edited = dialog.findViewById(R.id.rv_image_show);
        assertEquals(1, edited.getAdapter().getItemCount());
        ((EditText) dialog.findViewById(R.id.et_remarks)).setText("第二步计算有误");
        dialog.findViewById(R.id.tv_publish).performClick();

        waitUntil(() -> work("w1").get("status").getAsInt() == 3);
        // The new remark sits at index 1 in remarks. It has the typed message and one image URL
        // under xueba/image/xbzx_.
        JsonObject remark = server.data.getAsJsonArray("remarks").get(1).getAsJsonObject();
        assertEquals("第二步计算有误", remark.get("message").getAsString());
        assertEquals(1, remark.getAsJsonArray("imageUrls").size());
        assertTrue(remark.getAsJsonArray("imageUrls").get(0).getAsString().contains("xueba/image/xbzx_"));
    }

    @Test
    public void aRemarkWithAListedWordIsRefused() {
        TeacherWorkCorrectionDetailActivity activity = open("w2");
        editFirstPicture(activity, activity.findViewById(R.id.rv_images));
        activity.findViewById(R.id.rl_correction_image_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remarks)).setText("你这写的什么，滚蛋");
        dialog.findViewById(R.id.tv_publish).performClick();

        // The no_swearing toast shows and the dialog stays open. The server status checked below
        // must still be 1.
        assertEquals(activity.getString(R.string.no_swearing), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        waitUntil(() -> true);
        assertEquals(1, work("w2").get("status").getAsInt());
    }

    @Test
    public void aRefundAskedForIsAgreedOrRefused() {
        // w17 is set to status 8 in the server data before any screen opens, so its screen loads
        // that state.
        work("w17").addProperty("status", 8);
        TeacherWorkCorrectionDetailActivity agreeing = open("w16");
        // The refund panel shows for w16. Agreeing hides it and sets the server status to 9.
        waitUntil(() -> agreeing.findViewById(R.id.ll_refund).getVisibility() == View.VISIBLE);
        agreeing.findViewById(R.id.btn_agree).performClick();
        waitUntil(() -> agreeing.findViewById(R.id.ll_refund).getVisibility() == View.GONE);
        assertEquals(9, work("w16").get("status").getAsInt());

        TeacherWorkCorrectionDetailActivity refusing = open("w17");
        waitUntil(() -> refusing.findViewById(R.id.ll_refund).getVisibility() == View.VISIBLE);
        refusing.findViewById(R.id.btn_disagree).performClick();
        // Disagreeing on w17 sets its server status to 10.
        waitUntil(() -> work("w17").get("status").getAsInt() == 10);

        TeacherWorkCorrectionDetailActivity noRefund = open("w1");
        // Waits for w1's status text first, so the screen has loaded before the refund panel's
        // visibility is checked.
        waitUntil(() -> texts(noRefund.findViewById(R.id.tv_status)).contains("待批阅"));
        assertEquals(View.GONE, noRefund.findViewById(R.id.ll_refund).getVisibility());
    }
}
