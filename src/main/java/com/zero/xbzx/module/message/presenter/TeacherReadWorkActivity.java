/*
 * Shows a student's homework images to a teacher and, when the page is editable, opens each tapped
 * image in an image editor so the teacher can draw on it. A tap picks a new timestamped save path,
 * then works on a background task from ThreadUtils. A remote image whose name has an id reuses a
 * cached copy named from that id if one exists; otherwise the binder downloads it. A local image
 * goes straight to the editor. The editor is started with request code 3850, and its result feeds
 * the like flag back into the next launch.
 */
package com.zero.xbzx.module.message.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.zero.xbzx.common.utils.ThreadUtils;
import com.zero.xbzx.module.common.presenter.ReadWorkActivity;
import com.zero.xbzx.module.message.view.TeacherReadWorkView;
import com.zero.xbzx.storage.AppStorage;

import java.io.File;

import me.kareluo.imaging.IMGEditActivity;

/**
 * 老师读作业页面
 */
public class TeacherReadWorkActivity extends ReadWorkActivity<TeacherReadWorkView> {
    /**
     * Base path of the editor's output, with no extension. It is set again on every tap, and
     * onActivityResult needs it non-null before it takes a result.
     */
    private String drawImagePath;
    /**
     * Like state returned by the last editor session and passed to the next one, so it carries
     * across images.
     */
    private boolean haveLike;

    @Override
    protected Class<TeacherReadWorkView> getViewDelegateClass() {
        return TeacherReadWorkView.class;
    }

    @Override
    public void initView() {
        mViewDelegate.setEditable(editable);
        // Taps do nothing unless editable is true. The listener gets the tapped image's url and
        // its position.
        mViewDelegate.showImages(this, editable, "false", (url, position) -> {
            if (editable) {
                // The timestamp suffix gives each edit its own output file, so a save never
                // overwrites the source image or the cached copy.
                drawImagePath = AppStorage.getImageDir() + "/DrawImage_" + System.currentTimeMillis();
                ThreadUtils.execute(() -> {
                    if (url.startsWith("http")) {
                        // Takes the text between "xbzx_" and ".jpg" as the cache id. For example,
                        // ".../xbzx_abc.jpg" gives "abc".
                        String imageId = url.substring(url.indexOf("xbzx_") + 5, url.indexOf(".jpg"));
                        if (!TextUtils.isEmpty(imageId)) {
                            // Both the cache check and the download target use this path, so the
                            // first tap downloads the image and later taps on the same id find the
                            // file.
                            String drawPath = AppStorage.getImageDir() + "/DrawImage_"+imageId;
                            File file = new File(drawPath + ".png");
                            if (file.exists()) {
                                openImageEditor(drawPath, drawImagePath);
                            } else {
                                mBinder.downloadImage(this, mViewDelegate, url, drawPath, drawImagePath);
                            }
                        } else {
                            // With no id there is nothing to name a cache file by, so the download
                            // and the save share the fresh timestamped path.
                            mBinder.downloadImage(this, mViewDelegate, url, drawImagePath, drawImagePath);
                        }
                    } else {
                        // Drops ".png" because openImageEditor adds the extension back to both
                        // paths.
                        String originPath = url.substring(0, url.indexOf(".png"));
                        openImageEditor(originPath, drawImagePath);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Accepts only this class's own editor request (3850) that finished with RESULT_OK and
        // returned data.
        if (requestCode == 3850 && resultCode == RESULT_OK && drawImagePath != null && data != null) {
            haveLike = data.getBooleanExtra("isHaveLike", false);
        }
    }

    @Override
    public void openImageEditor(String imagePath, String savePath) {
        //启动图片编辑页面
        Intent intent = new Intent(this, IMGEditActivity.class);
        intent.putExtra("IMAGE_URI", Uri.fromFile(new File(imagePath + ".png")));

        //保存数据的地址
        intent.putExtra("IMAGE_SAVE_PATH", savePath + ".png");

        intent.putExtra("isHaveLike", haveLike);

        if (mViewDelegate.getQuestion() != null) {
            boolean showLike = mViewDelegate.getQuestion().getStatus() == 1 || mViewDelegate.getQuestion().getStatus() == 2;
            // Like controls appear only for a question with status 1 or 2 and only when hideLike
            // is false. If getQuestion is null, nothing below runs, so the editor does not open.
            intent.putExtra("likeSHow", !hideLike ? showLike : false);

            startActivityForResult(intent, 3850);
        }
    }
}
