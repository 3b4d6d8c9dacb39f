/*
 * Holds the profile form's state: the UserInfo being edited, plus gender and education, which are
 * kept in fields apart from it. setUserInfo must run before the others, because showUserInfo,
 * showProfile and the grade picker all read userInfo. bindActivity registers the grade picker,
 * whose result updates education and the grade and then redraws. showUserInfo and updateViewState
 * redraw the views from this state.
 */
package com.zero.xbzx.module.login.presenter.student.delegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.zero.xbzx.R;
import com.zero.xbzx.common.ImageLoader;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.presenter.student.FillUserInfoActivity;
import com.zero.xbzx.module.login.presenter.student.SettingGradeActivity;

/** The profile form: avatar, nickname, gender and grade (picked on SettingGradeActivity). */
public class FillUserInfoDelegate extends BaseActivityPresenter<FillUserInfoActivity> {
    /** 1 man, 0 woman, -1 not chosen. */
    public int gender = -1;
    /** The academic stage of the chosen grade. */
    public String education;
    /** The identity chosen (zero-based), -1 for none. */
    public int identityIndex = -1;
    /**
     * Null until setUserInfo runs. Every method that reads it expects that call to have happened.
     */
    private UserInfo userInfo;
    private ActivityResultLauncher<Intent> gradeLauncher;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fill_user_info;
    }

    public void bindActivity(FillUserInfoActivity activity) {
        // registerForActivityResult has to be called before the activity reaches STARTED, so
        // bindActivity belongs in the activity's creation.
        gradeLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        // The picker returns a UserLabel under "grade_data". Only the first entry
                        // of its grades array becomes the grade, and its academic value becomes
                        // education.
                        UserLabel label = (UserLabel) result.getData().getSerializableExtra("grade_data");
                        education = label.getAcademic();
                        userInfo.setGrade(label.getGrades()[0]);
                        showUserInfo();
                    }
                });
        // The picker is sent the current grade under the same "grade_data" key, with "update" set
        // to false.
        findViewById(R.id.li_grade).setOnClickListener(v -> gradeLauncher.launch(
                new Intent(activity, SettingGradeActivity.class)
                        .putExtra("grade_data", userInfo.getGrade()).putExtra("update", false)));
    }

    /** The profile this form edits; the grade picked here goes into it. */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
        education = info.getEducation();
        // A null gender from the server maps to -1 (not chosen), so neither gender row is
        // selected.
        gender = info.getGender() == null ? -1 : info.getGender();
        ((EditText) findViewById(R.id.et_nickname)).setText(info.getNickname());
        ImageLoader.loadImage(info.getAvatar(), findViewById(R.id.iv_user_avatar), com.zero.xbzx.teacher.R.drawable.ic_placeholder);
        showUserInfo();
    }

    /** The profile as the server has it now, over the one this form edits. */
    public void showProfile(UserInfo server) {
        userInfo.setNickname(server.getNickname());
        userInfo.setAvatar(server.getAvatar());
        // The whole record goes through setUserInfo again, so the nickname field is replaced by
        // the server's value, along with whatever had been typed there.
        userInfo.setGender(server.getGender() == null ? -1 : server.getGender());
        userInfo.setEducation(server.getEducation());
        userInfo.setGrade(server.getGrade());
        setUserInfo(userInfo);
    }

    private void showUserInfo() {
        ((TextView) findViewById(R.id.tv_grade)).setText(userInfo.getGrade());
        // With gender -1, both rows stay unselected.
        findViewById(R.id.li_man).setSelected(gender == 1);
        findViewById(R.id.li_women).setSelected(gender == 0);
        updateViewState();
    }

    public void setGender(boolean isMan) {
        gender = isMan ? 1 : 0;
        showUserInfo();
    }

    public String getNickname() {
        return ((EditText) findViewById(R.id.et_nickname)).getText().toString().trim();
    }

    public void setAvatar(Bitmap avatar) {
        ((ImageView) findViewById(R.id.iv_user_avatar)).setImageBitmap(avatar);
    }

    /** The avatar hint and the "next" button follow what has been filled in. */
    public void updateViewState() {
        // The hint reads the activity's avatarUrl, not the picture that setAvatar shows. Showing a
        // bitmap alone does not change this state.
        boolean uploaded = !TextUtils.isEmpty(activity.avatarUrl);
        ((TextView) findViewById(R.id.tv_avatar_hint)).setText(uploaded ? "点击更换头像" : "请上传头像");
        // Example: avatar uploaded and gender 1, but education empty, leaves "next" unselected.
        // All three must be present.
        findViewById(R.id.tv_next).setSelected(uploaded && gender != -1 && !TextUtils.isEmpty(education));
    }
}
