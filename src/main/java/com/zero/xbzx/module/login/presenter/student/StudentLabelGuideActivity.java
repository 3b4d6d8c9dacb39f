/*
 * Label-choosing guide step. On creation it wires the Next view to this activity, makes the status
 * bar transparent and loads labels for the education level stored in AppSettings. Next saves the
 * delegate's LabelConfig through the binder, or shows a prompt if nothing was chosen.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.LabelConfig;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.statusbar.StatusBarFontHelper;
import com.zero.xbzx.statusbar.StatusBarUtils;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.login.presenter.student.binder.StudentLabelDataBinder;
import com.zero.xbzx.module.login.presenter.student.delegate.StudentLabelDelegate;

/**
 * 选择标签
 */

public class StudentLabelGuideActivity extends AppBaseActivity<StudentLabelDelegate, StudentLabelDataBinder> implements View.OnClickListener {

	@Override
	protected Class<StudentLabelDelegate> getViewDelegateClass() {
		return StudentLabelDelegate.class;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_next) {
			LabelConfig config = mViewDelegate.getLabelConfig();
			// A null config means no label was chosen; the binder is not called.
			if (config == null) {
				ToastUtils.show("告诉霸小二你想解决的问题吧～");
				return;
			}
			mBinder.saveLabel(config, this);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only tv_next gets this listener, so onClick handles no other view.
		findViewById(R.id.tv_next).setOnClickListener(this);
		//应用透明状态栏
		StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.transparent));
		StatusBarFontHelper.setStatusBarMode(this, true);
		mViewDelegate.initView();
		// Must follow initView so the delegate is ready for the loaded labels.
		mBinder.loadLabels(AppSettings.getEducation());
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public StudentLabelDataBinder getDataBinder() {
		return new StudentLabelDataBinder();
	}
}
