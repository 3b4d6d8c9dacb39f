/*
 * Builds a work with one picture straight into the intent, with no server lookup of the work. It
 * then checks that tapping the picture opens the editor for a result with like flags, and that a
 * like returned by the editor is passed back on the next opening.
 */
package com.zero.xbzx.module.studygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.api.activity.mode.GroupImage;
import com.zero.xbzx.api.activity.mode.GroupQuestion;
import com.zero.xbzx.module.message.presenter.TeacherReadWorkActivity;
import com.zero.xbzx.teacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class TeacherReadWorkActivityTest extends AppTestCase {

    @Test
    public void aTappedPictureOpensInTheEditorAndTheLikeComesBack() {
        signInAs("t1001");
        GroupImage image = new GroupImage();
        // The picture URL is built on the test server's base URL.
        image.setUrl(server.baseUrl() + "xueba/image/xbzx_r1.jpg");
        GroupQuestion work = new GroupQuestion();
        work.setStatus(1);
        work.setImages(Collections.singletonList(image));
        // The question travels as an intent extra, and editable is set to true.
        Intent intent = new Intent().putExtra("question", work).putExtra("editable", true);
        TeacherReadWorkActivity activity = Robolectric.buildActivity(TeacherReadWorkActivity.class, intent).setup().get();
        LinearLayout images = activity.findViewById(R.id.imagesLayout);
        // One picture gives exactly one child in imagesLayout.
        assertEquals(1, images.getChildCount());

        images.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The first opening shows the like control. isHaveLike defaults to true here, so reading
        // false proves the screen sent false.
        assertTrue(editor.getBooleanExtra("likeSHow", false));
        assertFalse(editor.getBooleanExtra("isHaveLike", true));
        // The editor's result carries isHaveLike=true, and the screen must keep it for the next
        // opening.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("isHaveLike", true));

        // A second tap must start the editor with isHaveLike now true.
        images.getChildAt(0).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("isHaveLike", false));
    }
}
