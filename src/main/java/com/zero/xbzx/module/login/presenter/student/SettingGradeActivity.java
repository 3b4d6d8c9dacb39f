/*
 * Screen for choosing an academic stage and a grade. Intent extras set the starting grade, whether
 * to save or return the choice, and whether the info panel shows. Next builds a UserLabel with no
 * tutors and a one-element grades array. In update mode the binder adds the label when there was
 * no starting grade, and updates it otherwise. Otherwise the label is returned to the caller as a
 * result. The delegate is released on every stop.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.module.account.binder.SettingGradeDataBinder;
import com.zero.xbzx.module.account.prefs.UserGuideFlags;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.grade.SettingGradeDelegate;

public class SettingGradeActivity extends AppBaseActivity<SettingGradeDelegate,
        SettingGradeDataBinder> {

    public String gradeData = "";
    private boolean isUpdateMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra can return null here, and TextUtils.isEmpty treats null like "", so a
        // missing extra leads to the add path.
        gradeData = getIntent().getStringExtra("grade_data");
        // A missing "update" extra defaults to true, so the label is saved unless the caller asks
        // for the result instead.
        isUpdateMode = getIntent().getBooleanExtra("update", true);
        mViewDelegate.setup(gradeData, this);
        // A missing "info" extra defaults to 1, so the panel shows unless the caller passes
        // another value.
        if (getIntent().getIntExtra("info", 1) == 1) {
            mViewDelegate.infoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();

            } else if (id == R.id.btn_setting_user_info_next) {

                UserLabel userLabel = new UserLabel();
                userLabel.setTutors(null);
                userLabel.setAcademic(mViewDelegate.getAcademic());
                userLabel.setGrades(new String[]{mViewDelegate.getGrade()});

                if (isUpdateMode) {
                    if (TextUtils.isEmpty(gradeData)) {
                        // The guide flag is set only when a label is first added, before the
                        // binder call.
                        UserGuideFlags.setGuideFlag(true);
                        mBinder.addLabel(userLabel);
                    } else {
                        mBinder.updateLabel(userLabel);
                    }
                } else {
                    Intent intent = new Intent();
                    // The whole UserLabel goes back under the same "grade_data" key, but as an
                    // object, whereas this screen reads that key as a String.
                    intent.putExtra("grade_data", userLabel);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        }, new int[]{R.id.btn_setting_user_info_next, R.id.iv_navigate_icon});
    }

    /**
     * Hands the whole delegate to the binder, which reads the selection itself.
     */
    public void submitGrade() {
        mBinder.submit(mViewDelegate);
    }

    @Override
    protected Class<SettingGradeDelegate> getViewDelegateClass() {
        return SettingGradeDelegate.class;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mViewDelegate.release();
    }

    @Override
    public SettingGradeDataBinder getDataBinder() {
        return new SettingGradeDataBinder();
    }
}
