/*
 * Collects nickname, gender, avatar and grade, then submits them through the binder. The avatar
 * takes a multi-step path. A dialog offers the gallery (request 2) or the camera (request 1,
 * writing to photoFile). Either result is sent to the system crop action (request 3), which writes
 * a fixed crop.jpg. That file is decoded, shown, saved under a timestamped name and uploaded, and
 * only the upload callback fills avatarUrl. The Next button refuses to submit until all four
 * values are present.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.common.manager.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.upload.ImageUploader;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtil;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.loginmode.helper.LoginModeHelper;
import com.zero.xbzx.module.account.prefs.AppSettings;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.presenter.student.binder.FillUserInfoDataBinder;
import com.zero.xbzx.module.login.presenter.student.delegate.FillUserInfoDelegate;
import com.zero.xbzx.module.file.ImageFileHelper;
import com.zero.xbzx.ui.dialog.StartCameraDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Profile form for nickname, gender, avatar and grade. avatarUrl is set only by a successful
 * upload, and photoFile only by a camera capture (kept when the screen is rebuilt).
 */
public class FillUserInfoActivity extends AppBaseActivity<FillUserInfoDelegate, FillUserInfoDataBinder> {

    /**
     * Taken from AppSettings or rebuilt from individual settings in onCreate; it is overwritten
     * with the form values just before submission.
     */
    private UserInfo userInfo;
    /**
     * Written from the upload success callback; the Next check treats null, empty or fewer than
     * five characters as no avatar.
     */
    public String avatarUrl = null;
    public File photoFile;

    @Override
    protected void bindEventListener() {

        mViewDelegate.setOnClickListener(v -> {

            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();

            } else if (id == R.id.li_women) {

                // setGender(false) is bound to the women item and true to the men item; the
                // delegate's gender field stays -1 until one is tapped.
                mViewDelegate.setGender(false);

            } else if (id == R.id.li_man) {
                mViewDelegate.setGender(true);

            } else if (id == R.id.tv_next) {

                if (TextUtils.isEmpty(mViewDelegate.getNickname())) {
                    ToastUtils.show("昵称还没有输入呢~");
                    return;
                }

                if (mViewDelegate.gender == -1) {
                    ToastUtils.show("性别还没有选择呢~");
                    return;
                }

                // A too-short URL counts as missing; the view state is refreshed before prompting
                // for an upload.
                if (TextUtils.isEmpty(avatarUrl) || avatarUrl.length() < 5) {
                    mViewDelegate.updateViewState();
                    ToastUtils.show("上传你的个性头像吧~");
                    return;
                }

                if (TextUtils.isEmpty(mViewDelegate.education)) {
                    ToastUtils.show("选择你的年级~");
                    return;
                }

                // The loading dialog is shown over the top activity and is not dismissed anywhere
                // in this method.
                LoadingDialogUtil.show(ActivityStack.getInstance().getTopActivity(),
                        R.string.data_processing);

                userInfo.setAvatar(avatarUrl);
                userInfo.setEducation(mViewDelegate.education);
                userInfo.setGender(mViewDelegate.gender);
                userInfo.setNickname(mViewDelegate.getNickname());
                // Identity is stored one-based: index 0 gives 1 and index 1 gives 2, while an
                // unset index of -1 also gives 1.
                userInfo.setIdentity(mViewDelegate.identityIndex == -1 ? 1 : mViewDelegate.identityIndex + 1);
                mBinder.submitUserInfo(userInfo, this);

            } else if (id == R.id.rl_user_avatar) {
                showAvatarPicker();
            }

        }, new int[]{R.id.iv_navigate_icon, R.id.li_women, R.id.li_man, R.id.tv_next, R.id.rl_user_avatar});
    }

    private void showAvatarPicker() {
        // Runs before the dialog, ahead of startCrop and the crop result, which both build paths
        // from ImageFileHelper.getImageDir().
        ImageFileHelper.initImageDir();
        StartCameraDialog dialog = new StartCameraDialog(FillUserInfoActivity.this);
        dialog.updateUIForUpdateAvatar();

        dialog.setOnItemClickListener(new StartCameraDialog.OnItemClickListener() {

            @Override
            public void onPicImage() {
                Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 2 returns the chosen image URI, which onActivityResult passes
                // straight to startCrop.
                startActivityForResult(pickIntent, 2);
            }

            @Override
            public void onStartCapture() {
                // The camera path needs both CAMERA and write-storage permission; a denial only
                // shows a toast.
                if (checkPermission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    capturePhoto();
                } else {
                    requestPermission("获取照片需要申请开通系统拍照权限和相册访问权限",
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                                @Override
                                public void onGetPermission() {
                                    capturePhoto();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.show("需要开通系统拍照和访问相册权限，请到设置中打开权限！");
                                }
                            });
                }

            }

            private void capturePhoto() {
                try {
                    // The file is created in the external storage root, and photoFile is assigned
                    // before anything below can fail, so a later exception still leaves it set.
                    photoFile = new File(Environment.getExternalStorageDirectory(), createAvatarFileName());
                    Intent capIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // setFlags replaces every flag with the read grant, unlike the addFlags call
                    // in startCrop.
                    capIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri photoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoUri = FileProvider.getUriForFile(FillUserInfoActivity.this, App.getInstance().getContext().getPackageName() + ".fileProvider", photoFile);
                    } else {
                        photoUri = Uri.fromFile(photoFile);
                    }
                    capIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(capIntent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected Class<FillUserInfoDelegate> getViewDelegateClass() {
        return FillUserInfoDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result skips all handling and only reaches super.
        if (resultCode == RESULT_OK) {
            // 1 拍照，2 相册，3 裁剪
            switch (requestCode) {
                case 1:
                    Uri capturePhotoUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The URI is rebuilt from photoFile, so photoFile must survive recreation,
                        // which is why it is saved and restored.
                        capturePhotoUri = FileProvider.getUriForFile(this, App.getInstance().getContext().getPackageName() + ".fileProvider", photoFile);
                    } else {
                        capturePhotoUri = Uri.fromFile(photoFile);
                    }
                    startCrop(capturePhotoUri);
                    break;

                case 2:
                    if (data != null && data.getData() != null) {
                        startCrop(data.getData());
                    }
                    break;
                case 3:
                    if (data != null) {
                        // The crop result is read from the fixed crop.jpg and not from data,
                        // because startCrop set return-data false and pointed EXTRA_OUTPUT at that
                        // file; data is only checked for null.
                        final File file = new File(ImageFileHelper.getImageDir(), "crop.jpg");
                        final Uri uri = Uri.fromFile(file);
                        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            uploadAvatar(uri);
                        } else {
                            requestPermission("更新头像需要申请开通系统文件读写权限", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                                @Override
                                public void onGetPermission() {
                                    uploadAvatar(uri);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtils.show("需要开通文件读写权限，请到设置中打开权限！");
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture target after the screen was rebuilt while the camera was open.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photo_file");
        }
        userInfo = AppSettings.getUserInfo();
        mViewDelegate.bindActivity(this);

        // If no stored UserInfo exists, one is assembled from the individual settings so the form
        // can prefill.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.setEducation(AppSettings.getEducation());
            userInfo.setNickname(AppSettings.getNickname());
            userInfo.setAvatar(AppSettings.getAvatar());
            userInfo.setGrade(AppSettings.getGrade());
        }

        mViewDelegate.setUserInfo(userInfo);
        // Identity 0 turns teacher mode off; any other value turns it on.
        if (AppSettings.getIdentity() == 0)
            LoginModeHelper.setTeacherMode(false);
        else
            LoginModeHelper.setTeacherMode(true);

        // Runs only after the delegate is bound and has the user info.
        mBinder.loadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen, and its result needs the file.
        outState.putSerializable("photo_file", photoFile);
    }

    private void startCrop(Uri uri) {
        // The previous crop.jpg is deleted first so the crop result file holds only this crop. A
        // failed delete is only logged.
        File file = new File(ImageFileHelper.getImageDir(), "crop.jpg");
        try {
            if (file.exists()) {
                boolean result = file.delete();
                Logger.debug("UserInfo", "delete result=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri imageUri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP");//系统裁剪动作
        // From API 24 the source may be a FileProvider URI, so the crop app needs the read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");//设置数据以及数据类型
        intent.putExtra("crop", "true");//能够裁剪
        intent.putExtra("aspectX", 1);//裁剪比例
        intent.putExtra("aspectY", 1);//裁剪比例
        intent.putExtra("outputX", 180);//输出的大小
        intent.putExtra("outputY", 180);//输出大小
        intent.putExtra("return-data", false);//不需要intent返回照片
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);//将照片的保存路径指定为imageUri
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出的格式
        intent.putExtra("noFaceDetection", true);//是否开启人脸识别
        // Asks for a 1:1 crop scaled to 180 by 180 and written as JPEG to crop.jpg; the result
        // arrives as request code 3.
        startActivityForResult(intent, 3);//开启剪切(剪切的位图保存在imageUri中)
    }

    /**
     * The pattern yields "avatar_" plus year, month and day, then "_" plus hour, minute and
     * second, then ".jpg", in the default locale and time zone. Two calls within the same second
     * return the same name.
     */
    public String createAvatarFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'avatar'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * Decodes the bitmap, shows it at once, saves a copy under a new timestamped name and uploads
     * that path as both arguments. On a read error or a null bitmap the dialog is dismissed, twice
     * when both occur, and nothing is uploaded.
     */
    private void uploadAvatar(Uri uri) {
        LoadingDialogUtil.show(ActivityStack.getInstance().getTopActivity(),
                R.string.upload_pic_processing);
        Bitmap bmp = null;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            LoadingDialogUtil.dismiss();
        }

        if (bmp == null) {
            LoadingDialogUtil.dismiss();
            return;
        }

        mViewDelegate.setAvatar(bmp);

        // A null saved path ends with a failure toast and no upload.
        String savedImg = BitmapUtils.saveBitmap(bmp, createAvatarFileName());
        if (savedImg != null) {
            ImageUploader.getInstance().upload(savedImg, savedImg,
                    new ImageUploader.UploadCallback() {

                        @Override
                        public void onFailure(Throwable t) {
                            LoadingDialogUtil.dismiss();
                            ToastUtils.show("上传头像失败！");
                        }

                        @Override
                        public void onSuccess(String url) {

                            // Only this callback sets avatarUrl, which unlocks the Next check; a
                            // failure leaves the previous value in place.
                            avatarUrl = url;
                            mViewDelegate.updateViewState();
                            LoadingDialogUtil.dismiss();
                        }

                        @Override
                        public void onProgress(double progress) {

                        }
                    });
        } else {
            LoadingDialogUtil.dismiss();
            ToastUtils.show("上传头像失败！");
        }

        // The camera file is deleted as soon as the upload starts, whatever its outcome; the
        // upload reads the saved copy, not this file.
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete();
        }
    }


    @Override
    public FillUserInfoDataBinder getDataBinder() {
        return new FillUserInfoDataBinder();
    }
}
