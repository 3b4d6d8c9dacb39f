/*
 * Builds the invite card screen and its share menu. init stores where the card picture goes and
 * shows or hides the group line. showImage fills in the invite code and a 240×240 QR bitmap, then
 * queues savePicture, which renders the laid-out card through captureShareBitmap into a JPEG at
 * that stored path. showShareMenu opens a bottom dialog whose six buttons all go to one
 * ShareActionListener. init has to run before showImage, because the queued save writes to the
 * path init stored.
 */
package com.zero.xbzx.module.question.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.view.BaseActivityPresenter;
import com.zero.xbzx.data.DialogUtils;
import com.zero.xbzx.module.share.callback.ShareActionListener;

import java.io.FileOutputStream;
import java.io.IOException;

/** The free-correction invite picture (with its QR code) and the share menu. */
public class ShareViewDelegate extends BaseActivityPresenter<Activity> {
    /**
     * File path for the rendered card. init sets it, and savePicture reads it when the queued save
     * runs.
     */
    private String sharePicPath;

    @Override
    public int getLayoutId() {
        return R.layout.activity_free_job_invite;
    }

    /** The picture is saved to sharePicPath once shown; groupName, when given, names the group invited. */
    public void init(String sharePicPath, ShareActionListener.ShareActionCallback host, String code, String groupName) {
        this.sharePicPath = sharePicPath;
        TextView groupView = findViewById(R.id.tv_invite_group);
        groupView.setText(groupName);
        // A null or empty group name hides the line, so no blank row is left on the card.
        groupView.setVisibility(TextUtils.isEmpty(groupName) ? View.GONE : View.VISIBLE);
    }

    /**
     * Attaches the same listener to each id given. Every id must exist in this layout, because the
     * found view is used without a null check.
     */
    public void setClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    /** The invite code, and a QR code of the link (of the code when there is no link). */
    public void showImage(String code, String link) {
        ((TextView) findViewById(R.id.tv_invite_code)).setText("邀请码：" + code);
        ((ImageView) findViewById(R.id.iv_invite_qr)).setImageBitmap(
                CodeUtils.createImage(link == null ? code : link, 240, 240, null));
        View card = findViewById(R.id.share_card);
        // post runs the save after the work already queued on the card's thread, which gives the
        // new text and QR image a chance to be laid out first. If the card still has zero width or
        // height, captureShareBitmap returns null and no file is written.
        card.post(this::savePicture);
    }

    private void savePicture() {
        Bitmap picture = captureShareBitmap();
        if (picture == null) {
            return;
        }
        // try-with-resources closes the stream whether compress succeeds or throws. JPEG quality
        // 90 of 100 keeps the file smaller than full quality, and an IOException is only printed.
        try (FileOutputStream out = new FileOutputStream(sharePicPath)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The invite card as a picture, or null while it is not laid out. */
    public Bitmap captureShareBitmap() {
        View card = findViewById(R.id.share_card);
        // An unmeasured view reports 0, and Bitmap.createBitmap throws for a zero dimension, so
        // this returns null first.
        if (card.getWidth() == 0 || card.getHeight() == 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes a pixel: a 1080×1600 card needs 1080·1600·4 = 6,912,000 bytes,
        // about 6.9 MB. draw then paints the card and its children onto the bitmap as they
        // currently appear.
        Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void showShareMenu(ShareActionListener.ShareActionCallback callback) {
        // Inflated without a parent, so the dialog's window supplies the layout params.
        View menuView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_menu, null, false);
        Dialog menu = DialogUtils.createDialog(activity, menuView, true);
        // A single listener serves every button. It is given the dialog so it can dismiss it
        // before calling back.
        ShareActionListener listener = new ShareActionListener(callback, menu);
        for (int id : new int[]{R.id.share_wechat, R.id.share_timeline, R.id.share_qq, R.id.share_qzone,
                R.id.share_copy_link, R.id.share_cancel}) {
            menuView.findViewById(id).setOnClickListener(listener);
        }
        // The window is adjusted after show(): it is pinned to the bottom edge, as wide as the
        // screen and as tall as its content.
        menu.show();
        if (menu.getWindow() != null) {
            menu.getWindow().setGravity(Gravity.BOTTOM);
            menu.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
