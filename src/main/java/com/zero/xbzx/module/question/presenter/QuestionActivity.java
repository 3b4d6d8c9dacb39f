/*
 * Composes and submits a question from text, voice input, photos, a subject and a grade. The
 * "question_entrance" extra sets the mode: value 2 is the homework-correction variant, which needs
 * a photo and uses its own tracking and exit wording. Submitting clears the delegate's message
 * lists, uploads the selected photos one at a time, and then calls mBinder.submit with the current
 * grade code. A payment-success event opens the student chat and closes this screen. Three bus
 * listeners are registered in onCreate and unregistered in onDestroy.
 */
package com.zero.xbzx.module.question.presenter;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.App;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.pay.model.VoucherInfo;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.analytics.EventTracker;
import com.zero.xbzx.common.statistics.ActionTracker;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.data.DialogUtils;
import com.zero.xbzx.module.chat.page.presenter.StudentChatActivity;
import com.zero.xbzx.module.groupchat.callback.PaymentCallback;
import com.zero.xbzx.module.core.chat.ChatManager;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.ask.VoiceInputDialog;
import com.zero.xbzx.module.ask.binder.QuestionDataBinder;
import com.zero.xbzx.module.question.view.QuestionViewDelegate;
import com.zero.xbzx.module.usercenter.presenter.GradeSelectDialog;
import com.zero.xbzx.module.user.session.UserSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

/**
 * 首页点摄像头页
 */
public class QuestionActivity extends AppBaseActivity<QuestionViewDelegate, QuestionDataBinder> {

    /**
     * Intent extra key for a serialized VoucherInfo, read in onCreate.
     */
    public static String voucherInfoKey = "vocher_info";
    /**
     * Holds the last "photo_path" extra in a field so the permission callback can add it after
     * access is granted.
     */
    private String photoPath;
    /**
     * Loaded from AppSettings in onCreate and replaced by the grade dialog. It is passed to every
     * mBinder.submit call.
     */
    private String gradeCode;
    private VoiceInputDialog voiceDialog;
    private GradeSelectDialog gradeDialog;
    private VoiceEndListener voiceEndListener = new VoiceEndListener();//语音输入结束事件
    private SelectProjectListener selectProjectListener = new SelectProjectListener();
    /**
     * From the "question_entrance" extra, defaulting to 0. Value 2 turns on the correction mode
     * used throughout this class.
     */
    private int entrance;
    private PaymentCallback paymentCallback;

    public QuestionActivity() {
        // Built in the constructor so it exists before onCreate registers it on the bus. The toast
        // depends on payType: 2 shows the membership message, 3 the voucher message, and anything
        // else plain payment success.
        paymentCallback = new PaymentCallback(() -> {
            if (mBinder != null) {
                if (mBinder.payType == 2) {
                    ToastUtils.show("学霸会员为你节省学习时间");
                } else if (mBinder.payType == 3) {
                    ToastUtils.show("代金券为你节省学习时间");
                } else {
                    ToastUtils.show("支付成功");
                }

                // Opens the chat with the paid group and the red-package flag. It then enters that
                // group, broadcasts "student_question_success" with it, and closes this screen.
                Intent intent = new Intent(App.getInstance().getContext(), StudentChatActivity.class);
                intent.putExtra("showRedPackage", true);
                intent.putExtra("groupInfo", mBinder.groupInfo);
                startActivity(intent);

                ChatManager.getInstance().getConversation().enterGroup(mBinder.groupInfo, false);
                EventBus.getInstance().post(new EventMessage("student_question_success", mBinder.groupInfo));
                finish();
            }
        });
    }

    @Override
    protected Class<QuestionViewDelegate> getViewDelegateClass() {
        return QuestionViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        //点击事件监听
        mViewDelegate.setClickListener(v -> {
            int id = v.getId();
            if (id == R.id.voice_icon) {
                //语音输入
                if (voiceDialog == null) {
                    voiceDialog = new VoiceInputDialog(this);
                }
                voiceDialog.show();
            } else if (id == R.id.question_start_voice) {

            } else if (id == R.id.send_question) {

                // Correction mode records action 61. Other modes send the commit event instead.
                if (2 == entrance) {
                    ActionTracker.track(61);
                } else {
                    EventTracker.track("commitissueevent");
                }
                // Both lists are emptied on every submit tap. This way a retry does not resend
                // messages from an earlier attempt, and the upload callbacks refill imageMessages.
                mViewDelegate.imageMessages.clear();
                mViewDelegate.pendingMessages.clear();
                // A subject must be chosen first. After that, photos take priority over text, and
                // text alone submits directly without any upload.
                if (mViewDelegate.getSelectedProject() != null) {

                    // In correction mode, text alone is not enough. For example, an empty photo
                    // list with typed text still shows this message.
                    if (entrance == 2 && mViewDelegate.photoPicker.getSelectedFiles().isEmpty()) {
                        ToastUtils.show("请拍摄你想要批改的作业");
                        return;
                    }
                    //或者选择有提问的输入框
                    if (mViewDelegate.photoPicker.getSelectedFiles().size() > 0) {
                        submitQuestionWithImages();
                    } else if (mViewDelegate.hasQuestionText()) {
                        mViewDelegate.prepareSubmit();
                        mViewDelegate.setLoading(true);
                        mBinder.submit(this, mViewDelegate, gradeCode);
                    } else {
                        ToastUtils.show("请输入你想要提问的问题！");
                    }
                } else {
                    ToastUtils.show("请选择该问题所属的科目！");
                }
            } else if (id == R.id.iv_navigate_icon) {
                //退出
                String text = mViewDelegate.questionInput.getText().toString();
                int size = mViewDelegate.imageList.size();
                if (text.equals("") && size == 1) {
                    finish();
                } else {
                    showExitDialog();
                }
            } else if (id == R.id.rl_student_user_grade) {
                //年级选择
                showGradeDialog();
            }
        },
            R.id.voice_icon, R.id.question_start_voice, R.id.send_question, R.id.iv_navigate_icon, R.id.rl_student_user_grade);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Picker results and request 666 both go to handlePhotoResult. For 666, the current photos
        // are replaced before the new ones are added.
        if (resultCode == RESULT_OK && ((requestCode == PhotoPicker.REQUEST_CODE) || requestCode == 666)) {
            handlePhotoResult(requestCode, data);
        }

        // Request 3 carries a single "photo_path". It is added the same way as in
        // handlePhotoResult, but only when the result is OK.
        if (resultCode == RESULT_OK && requestCode == 3) {
            if (data == null) {
                return;
            }
            if (data.hasExtra("photo_path")) {
                photoPath = data.getStringExtra("photo_path");
                if (photoPath != null && mViewDelegate != null) {
                    // Reads and writes storage only with permission. Otherwise it asks first and
                    // adds the photo in the grant callback.
                    if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mViewDelegate.addPhoto(photoPath);
                    } else {
                        requestPermission("需要申请开通系统文件读写权限", new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                            @Override
                            public void onGetPermission() {
                                mViewDelegate.addPhoto(photoPath);
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        String text = mViewDelegate.questionInput.getText().toString();
        int size = mViewDelegate.imageList.size();
        if (text.equals("") && size == 1) {
            finish();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        entrance = intent.getIntExtra("question_entrance", 0);
        VoucherInfo voucherInfo = (VoucherInfo) getIntent().getSerializableExtra(voucherInfoKey);
        // The delegate is initialised before the listeners are registered, because the voice and
        // subject listeners use it.
        mViewDelegate.init(this, mBinder, entrance);
        EventBus.getInstance().register(voiceEndListener);
        EventBus.getInstance().register(selectProjectListener);
        EventBus.getInstance().register(paymentCallback);
        // Starts every session with empty content in the binder.
        mBinder.content = "";
        int type = intent.getIntExtra("type", -1);
        // Type 0 means this launch intent itself carries a photo result. Request code 0 means
        // photos are added, not replaced.
        if (type == 0) {
            handlePhotoResult(0, this.getIntent());
        }
        gradeCode = AppSettings.getSavedGrade();
    }

    @Override
    protected void onDestroy() {
        // The binder is released before the bus listeners are removed.
        mBinder.release();
        super.onDestroy();
        EventBus.getInstance().unregister(voiceEndListener);
        EventBus.getInstance().unregister(selectProjectListener);
        EventBus.getInstance().unregister(paymentCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getEntrance() {
        return entrance;
    }

    @Override
    public QuestionDataBinder getDataBinder() {
        return new QuestionDataBinder();
    }


    //退出弹框
    public void showExitDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_time, null, false);
        final Dialog dialog = DialogUtils.createDialog(this, view, false);
        TextView exit_cancel = view.findViewById(R.id.tv_cancel);
        TextView exit_go_open = view.findViewById(R.id.tv_go_open);
        TextView tvTitle = view.findViewById(R.id.tv_Title);
        TextView tvContent = view.findViewById(R.id.tv_cancel_content);
        // Correction mode asks whether to give up the correction. Other modes ask whether to give
        // up the question, and the button labels change to match.
        if (2 == entrance) {
            tvTitle.setText("放弃批改");
            tvContent.setText("确定放弃本次作业批改吗？");
            exit_cancel.setText("取消");
            exit_go_open.setText("确定");
        } else {
            tvTitle.setText("放弃提问");
            tvContent.setText("确定不问点什么吗？");
            exit_cancel.setText("继续问");
            exit_go_open.setText("不问了");
        }

        exit_go_open.setOnClickListener(v -> {
            // Leaves the group only if one was created, checking every reference along the way,
            // then closes the screen either way.
            if (mBinder != null && mViewDelegate != null && mBinder.currentGroup != null && mBinder.currentGroup.getGroupId() != null) {
                mBinder.leaveGroup(mBinder.currentGroup.getGroupId());
            }
            dialog.dismiss();
            finish();
        });

        exit_cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    //年级选择弹框
    public void showGradeDialog() {
        UserInfo gradeInfo = new UserInfo();
        // A null grade code is ignored. Otherwise the field, view and gradeInfo are updated and
        // submit is disabled. A later "select_project" event can enable it again.
        GradeSelectDialog.OnGradeSelectedListener gradeListener = (gradeCode, grade) -> {
            if (gradeCode == null) {
                return;
            }

            this.gradeCode = gradeCode;
            String gradeName = Grade.getGradeName(gradeCode);
            mViewDelegate.setGrade(gradeName, grade);

            gradeInfo.setGrade(gradeName);
            mViewDelegate.refreshGrade();
            mViewDelegate.setSubmitEnabled(false);
        };
        // The dialog is built once per showing. The dismiss listener clears it, so the next tap
        // rebuilds it from the current grade.
        if (gradeDialog == null) {
            // With no saved grade, the dialog starts on the default grade. Otherwise it starts on
            // the name of the current code.
            if (TextUtils.isEmpty(gradeCode)) {
                gradeInfo.setGrade(AppSettings.getDefaultGrade());
            } else {
                gradeInfo.setGrade(Grade.getGradeName(gradeCode));
            }
            gradeDialog = new GradeSelectDialog(this, gradeInfo, gradeListener, 1);
        }
        gradeDialog.show();
        gradeDialog.setOnDismissListener(dialog -> gradeDialog = null);
    }

    /**
     * Each successful upload appends an image message to imageMessages, and onFinish submits once
     * the last file is done. A failure turns off loading on the UI thread and stops the chain, so
     * onFinish never runs and nothing is submitted.
     */
    public void submitQuestionWithImages() {
        mViewDelegate.setLoading(true);
        mViewDelegate.prepareSubmit();
        uploadPhotos(mViewDelegate.photoPicker.getSelectedFiles(), new UploadCallback() {
            @Override
            public void onUploadFailed() {
                if (mViewDelegate != null) {
                    runOnUiThread(() -> mViewDelegate.setLoading(false));
                }
            }

            @Override
            public void onUploadSuccess(String url) {
                AoMessage uploadRoomMessage = new AoMessage();
                uploadRoomMessage.setSender(UserSession.getUserId());
                PicInfo picInfo = new PicInfo();
                picInfo.setOriginalUrl(url);
                uploadRoomMessage.setPicInfo(picInfo);
                uploadRoomMessage.setType(ImContentType.Image);
                // The order number is 2 when AppConfig reports a VIP order, and 1 otherwise.
                if (AppConfig.isVipOrder()) {
                    uploadRoomMessage.setOrderNum(2);
                } else {
                    uploadRoomMessage.setOrderNum(1);
                }
                mViewDelegate.imageMessages.add(uploadRoomMessage);
            }

            @Override
            public void onFinish() {
                if (mViewDelegate != null && mBinder != null) {
                    mBinder.submit(QuestionActivity.this, mViewDelegate, gradeCode);
                }
            }
        });
    }

    /**
     * The callbacks for the recursive upload chain in uploadPhotos.
     */
    private interface UploadCallback {

        void onUploadSuccess(String path);

        void onUploadFailed();

        void onFinish();
    }

    /**
     * 上传图片
     */
    private void uploadPhotos(List<File> photos, UploadCallback callback) {
        // An empty or null list finishes at once. This also ends the recursion after the last
        // file.
        if (photos == null || photos.size() == 0) {
            callback.onFinish();
            return;
        }

        // Removes the head of the given list, so each step uploads one file and the list shrinks
        // by one. For example, three files make three uploads, then an empty list calls onFinish.
        File file = photos.remove(0);
        ImageUploader.getInstance().upload(Collections.singletonList(file), new ImageUploader.ImageUploadListener() {
            @Override
            public void onSuccess(List<String> picUrls) {
                // An empty URL list adds no message, but the chain still moves on to the next
                // file.
                if (picUrls != null && picUrls.size() > 0) {
                    if (callback != null) {
                        callback.onUploadSuccess(picUrls.get(0));
                    }
                }
                uploadPhotos(photos, callback);
            }

            @Override
            public void onError(Throwable e) {
                // The chain stops here. The remaining files are not uploaded, and onFinish is not
                // called.
                callback.onUploadFailed();
            }
        });
    }

    /**
     * 处理相册选取图片结果或本地存储相机拍摄结果
     */
    private void handlePhotoResult(int requestCode, Intent data) {
        // A "photo_path" extra is a single camera shot. Otherwise the intent is read as a picker
        // result list.
        if (data == null) {
            return;
        }
        if (data.hasExtra("photo_path")) {
            photoPath = data.getStringExtra("photo_path");
            if (photoPath != null && mViewDelegate != null) {
                if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    mViewDelegate.addPhoto(photoPath);
                } else {
                    requestPermission("需要申请开通系统文件读写权限", new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void onGetPermission() {
                            mViewDelegate.addPhoto(photoPath);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                        }
                    });
                }
            }
        } else {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (photos != null) {
                // Request 666 replaces the current photos and then also adds the list. Other
                // request codes only add.
                if (requestCode == 666) {
                    mViewDelegate.replacePhotos(photos);
                }
                mViewDelegate.addPhotos(photos);
            }
        }
    }

    //语音输入结束事件
    private class VoiceEndListener implements EventListener {

        @Override
        public String getEventName() {
            return "voice_end";
        }

        @Override
        public void onEvent(EventMessage event) {
            // Expects the recognised text as the first event parameter.
            if (event == null || event.params == null) {
                return;
            }

            Object[] objects = event.params;
            String result = (String) objects[0];
            //输入框显示问题内容
            mViewDelegate.questionInput.getEditText().setText(result);
            // Moves the cursor to the end of the inserted text.
            mViewDelegate.questionInput.getEditText().setSelection(mViewDelegate.questionInput.getEditText().length());
        }
    }

    private class SelectProjectListener implements EventListener {

        @Override
        public String getEventName() {
            return "select_project";
        }

        @Override
        public void onEvent(EventMessage event) {
            // Enables submit when there is text or a chosen subject. This listener never disables
            // it.
            if (event != null && mViewDelegate != null && (mViewDelegate.questionInput.getText().length() > 0 || mViewDelegate.getSelectedProject() != null)) {
                mViewDelegate.setSubmitEnabled(true);
            }
        }
    }
}
