/*
 * Screen offering the join-as-teacher entry points, help videos and support contacts. After the
 * view is built, the delegate's list items start video playback or open a web page; the click
 * listener opens the join or subject screens, copies a support handle to the clipboard, or dials a
 * service number. Both phone and video actions check permissions first. A missing phone permission
 * is turned into an EventBus message. Missing storage permissions are requested through whichever
 * AppBaseActivity is on top of ActivityStack.
 */
package com.zero.xbzx.module.home.presenter;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.manager.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.auther.presenter.Join4StepActivity;
import com.zero.xbzx.module.certification.page.presenter.JoinTeacherActivity;
import com.zero.xbzx.module.teacherhome.view.TeacherUnAuthDataBinder;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.TeacherSubjectManagerActivity;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;
import com.zero.xbzx.data.FileDownloader;

import org.greenrobot.eventbus.EventBus;

public class TeacherUnAuthFragment extends AppBaseFragment<TeacherUnAuthDataBinder, DataBinder> {

	/**
	 * List position 0 plays this URL and position 1 plays the next one; see onViewCreated.
	 */
	private String teacherProfileVideoUrl = "http://im.video-demo.example/official/teacher_profile.mp4";
	private String teacherIssuesVideoUrl = "http://im.video-demo.example/official/teacher_issues.mp4";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Class<TeacherUnAuthDataBinder> getViewDelegateClass() {
		return TeacherUnAuthDataBinder.class;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The delegate refreshes on every resume, including a return from any activity started
		// here.
		if (mViewDelegate != null){
			mViewDelegate.refreshData();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The delegate gets the application context. Positions 0 and 1 play a video, 2 opens
		// WebViewActivity with the "history" key, and any other position does nothing.
		mViewDelegate.setupItems(view.getContext().getApplicationContext(), (itemView, position) -> {
			if (position == 0){
				playVideo(teacherProfileVideoUrl);
			} else if (position == 1){
				playVideo(teacherIssuesVideoUrl);
			} else if (position == 2){
				Intent intent = new Intent(getContext(), WebViewActivity.class);
				intent.putExtra("intent_key_for_web_view", "history");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void bindEventListener() {

		mViewDelegate.setOnClickListener(v -> {
			Intent intent;
			switch (v.getId()) {
				case R.id.tv_join_teacher:
					// The AppSettings flag picks the target: members go to
					// TeacherSubjectManagerActivity as a non-registration view, others go to
					// JoinTeacherActivity.
					if (AppSettings.hasJoinedTeacher()) {
						intent = new Intent(getContext(), TeacherSubjectManagerActivity.class);
						intent.putExtra("is_register", false);
						intent.putExtra("is_viveble", true);
					} else {
						intent = new Intent(getContext(), JoinTeacherActivity.class);
					}

					startActivity(intent);
					break;
				case R.id.btn_join_teacher:
					intent = new Intent(getContext(), Join4StepActivity.class);
					startActivity(intent);
					break;
				// Both this view and the next copy the same fixed text and show the same toast.
				case R.id.tv_teacher_wechat:
					((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText("demo-helpdesk");
					ToastUtils.show("已复制到剪切板");
					break;

				case R.id.tv_teacher_wechat1:
					((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText("demo-helpdesk");
					ToastUtils.show("已复制到剪切板");
					break;

				case R.id.iv_teacher_phone:
					callServicePhone();
					break;
				default:
					break;
			}
		}, new int[]{R.id.tv_join_teacher, R.id.btn_join_teacher, R.id.tv_teacher_wechat,
				R.id.tv_teacher_wechat1, R.id.iv_teacher_phone});

	}

	/**
	 * With the permission granted it opens the dialer prefilled with the service number. Otherwise
	 * it only posts the "apply_call_phone" string on the default EventBus, leaving the request to
	 * whichever subscriber handles it.
	 */
	private void callServicePhone(){
		if (checkPermission(Manifest.permission.CALL_PHONE)){
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:010-55500000")));
		} else {
			EventBus.getDefault().post("apply_call_phone");
		}
	}

	public boolean checkPermission(@NonNull String... permissions) {
		return PermissionHelper.hasPermissions(getActivity(), permissions);
	}

	public void playVideo(final String playUrl) {

		// Without external storage, playback stops with a toast before any permission check.
		if (!FileHelper.isSdCardExist()) {
			ToastUtils.show(App.getInstance().getContext().getString(R.string.no_sdcard));
			return;
		}

		String[] permissions = {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE};

		if (PermissionHelper.hasPermissions(App.getInstance().getContext(), permissions)) {
			// Both read and write storage permission must be held. The top activity is cast to
			// AppBaseActivity, so a top activity of any other type fails here.
			FileDownloader.playVideo(playUrl, (AppBaseActivity) ActivityStack.getInstance().getTopActivity());
		} else {
			AppBaseActivity baseActivity = (AppBaseActivity) ActivityStack.getInstance().getTopActivity();
			// If no activity is on top, the call ends silently: no prompt and no toast.
			if (baseActivity != null) {
				baseActivity.requestPermission("播放视频需要文件读写权限，是否允许?", permissions, new PermissionCallback() {
					@Override
					public void onGetPermission() {
						// The top activity is looked up again when the grant arrives rather than
						// reusing baseActivity.
						FileDownloader.playVideo(playUrl, (AppBaseActivity) ActivityStack.getInstance().getTopActivity());
					}

					@Override
					public void onPermissionDenied() {
						Toast.makeText(App.getInstance().getContext(), "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}
}
