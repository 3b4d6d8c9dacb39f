/*
 * Tests a student's profile flow as s2001: the nickname and gender form, avatar upload through the
 * gallery or camera and a crop step, the grade picker and the label picker. Results from other
 * apps are delivered by the activity shadow. Saved values are checked on the test server's user
 * record and in AppSettings.
 */
package com.zero.xbzx.module.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppTestCase;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.file.ImageFileHelper;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.presenter.student.FillUserInfoActivity;
import com.zero.xbzx.module.login.presenter.student.SettingGradeActivity;
import com.zero.xbzx.module.login.presenter.student.StudentLabelGuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

public class StudentProfileTest extends AppTestCase {

    /**
     * Each test runs signed in as the student s2001.
     */
    @Before
    public void signIn() {
        signInAs("s2001");
    }

    private FillUserInfoActivity openProfile() {
        // The server's name differs from the signed-in copy, so the wait ends on the server's answer.
        server.userById("s2001").addProperty("nickname", "小明同学");
        // The form is returned only once it shows the server's name.
        FillUserInfoActivity activity = Robolectric.buildActivity(FillUserInfoActivity.class).setup().get();
        waitUntil(() -> "小明同学".contentEquals(((EditText) activity.findViewById(R.id.et_nickname)).getText()));
        return activity;
    }

    @Test
    public void profileWithUploadedAvatarAndPickedGradeIsSaved() throws Exception {
        // Picking an image needs storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FillUserInfoActivity activity = openProfile();
        ShadowActivity shadow = shadowOf(activity);
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("小红");
        // Choosing women is stored as gender 0.
        activity.findViewById(R.id.li_women).performClick();

        activity.findViewById(R.id.rl_user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_image).performClick();
        // The gallery is asked for an external image, and the picked item's uri goes straight on
        // to the crop intent.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app writes its square into crop.jpg.
        try (FileOutputStream out = new FileOutputStream(new File(ImageFileHelper.getImageDir(), "crop.jpg"))) {
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result starts the upload; avatarUrl is set only once the server has answered.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> activity.avatarUrl != null);
        assertEquals(1, server.files.size());
        // The server must hold exactly one file, and the bytes served at the avatar URL must equal
        // it.
        assertArrayEquals(server.files.values().iterator().next(), new URL(activity.avatarUrl).openStream().readAllBytes());

        activity.findViewById(R.id.li_grade).performClick();
        // The grade screen gets the current grade and update false; the label it returns sets the
        // grade text on the form.
        Intent grade = shadow.getNextStartedActivity();
        assertEquals(SettingGradeActivity.class.getName(), grade.getComponent().getClassName());
        assertEquals("初二", grade.getStringExtra("grade_data"));
        assertFalse(grade.getBooleanExtra("update", true));
        UserLabel label = new UserLabel();
        label.setAcademic("高中");
        label.setGrades(new String[]{"高一"});
        shadow.receiveResult(grade, Activity.RESULT_OK, new Intent().putExtra("grade_data", label));
        assertEquals("高一", ((TextView) activity.findViewById(R.id.tv_grade)).getText().toString());

        // Next sends every field to the server and finishes once it is saved.
        activity.findViewById(R.id.tv_next).performClick();
        waitUntil(activity::isFinishing);
        JsonObject user = server.userById("s2001");
        assertEquals("小红", user.get("nickname").getAsString());
        assertEquals(0, user.get("gender").getAsInt());
        assertEquals(activity.avatarUrl, user.get("avatar").getAsString());
        assertEquals("高中", user.get("education").getAsString());
        assertEquals("高一", user.get("grade").getAsString());
        assertEquals("小红", AppSettings.getNickname());
    }

    @Test
    public void anUnreadableCropEndsTheUploadDialog() throws Exception {
        // Bitmap decoding is made strict so that the empty crop file fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FillUserInfoActivity activity = openProfile();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.rl_user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_image).performClick();
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadow.getNextStartedActivity();
        // The crop app leaves an empty file.
        assertTrue(new File(ImageFileHelper.getImageDir(), "crop.jpg").createNewFile());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A failed decode closes the upload dialog and leaves no avatar URL.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.avatarUrl);
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRebuiltGoesToTheCrop() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FillUserInfoActivity> controller = Robolectric.buildActivity(FillUserInfoActivity.class).setup();
        controller.get().findViewById(R.id.rl_user_avatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_start_capture).performClick();
        Intent capture = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app runs while the screen is rebuilt.
        FillUserInfoActivity activity = controller.recreate().get();
        // The result is delivered with request code 1 and no data to the rebuilt screen. That
        // screen must still start a crop of the uri given to the camera.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
    }

    @Test
    public void emptyNicknameIsRefused() {
        FillUserInfoActivity activity = openProfile();
        ((EditText) activity.findViewById(R.id.et_nickname)).setText(" ");
        activity.findViewById(R.id.tv_next).performClick();
        assertEquals("昵称还没有输入呢~", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("小明同学", server.userById("s2001").get("nickname").getAsString());
    }

    @Test
    public void gradePickedFromServerListIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingGradeActivity.class)
                .putExtra("grade_data", "初二").putExtra("update", false).putExtra("info", 0);
        SettingGradeActivity activity = Robolectric.buildActivity(SettingGradeActivity.class, intent).setup().get();
        ListView grades = activity.findViewById(R.id.lv_grades);
        // The server's list has 8 grades; the current grade is checked at position 3, and the info
        // panel stays hidden.
        waitUntil(() -> grades.getCount() == 8);
        assertEquals(3, grades.getCheckedItemPosition());
        assertFalse(activity.findViewById(R.id.ll_grade_info).isShown());
        // Row 5 returns its school stage and grade as a UserLabel; with update false the server's
        // grade stays unchanged.
        grades.performItemClick(null, 5, 5);
        activity.findViewById(R.id.btn_setting_user_info_next).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        UserLabel label = (UserLabel) shadow.getResultIntent().getSerializableExtra("grade_data");
        assertEquals("高中", label.getAcademic());
        assertEquals("高一", label.getGrades()[0]);
        assertEquals("初二", server.userById("s2001").get("grade").getAsString());
    }

    @Test
    public void firstGradeIsSavedOnServer() {
        // Without extras the info panel shows and next stays disabled until a grade is picked.
        SettingGradeActivity activity = Robolectric.buildActivity(SettingGradeActivity.class).setup().get();
        ListView grades = activity.findViewById(R.id.lv_grades);
        waitUntil(() -> grades.getCount() == 8);
        assertTrue(activity.findViewById(R.id.ll_grade_info).isShown());
        assertFalse(activity.findViewById(R.id.btn_setting_user_info_next).isEnabled());
        // Picking row 0 saves that grade on the server and stores its school stage locally.
        grades.performItemClick(null, 0, 0);
        activity.findViewById(R.id.btn_setting_user_info_next).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("五年级", server.userById("s2001").get("grade").getAsString());
        assertEquals("小学", AppSettings.getEducation());
    }

    @Test
    public void chosenLabelsAreSaved() {
        StudentLabelGuideActivity activity = Robolectric.buildActivity(StudentLabelGuideActivity.class).setup().get();
        LinearLayout groups = activity.findViewById(R.id.ll_label_groups);
        // The label screen builds 7 children, with a heading first.
        waitUntil(() -> groups.getChildCount() == 7);
        assertEquals("想提高的学科", ((TextView) groups.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.tv_next).performClick();
        // Next with no label checked shows a toast and stays.
        assertEquals("告诉霸小二你想解决的问题吧～", ShadowToast.getTextOfLatestToast());

        ((CheckBox) groups.getChildAt(1)).setChecked(true);
        ((CheckBox) groups.getChildAt(6)).setChecked(true);
        activity.findViewById(R.id.tv_next).performClick();
        waitUntil(activity::isFinishing);
        // Children 1 and 6 are saved as labels in that order.
        assertEquals("[\"math\",\"exam\"]", server.userById("s2001").get("labels").toString());
    }
}
