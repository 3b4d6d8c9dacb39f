/*
 * Shows a shareable invite image and sends it through the sharing apps the user picks. onCreate
 * reads the extras, builds a fixed image file path, and initialises the view delegate. If a "code"
 * extra is present, the image is drawn from it; otherwise the data binder loads the content.
 * Share-menu taps come back through the ShareActionCallback methods: WeChat targets get a bitmap
 * captured at tap time, and QQ targets get the saved file path. A success from the QQ listener or
 * a "share_pic_result" bus event reaches mBinder.onShareSuccess. The bus listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.zero.xbzx.module.question.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.R;
import com.zero.xbzx.App;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.event.EventListener;
import com.zero.xbzx.common.event.EventMessage;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.share.ShareAppChecker;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.statistics.ActionTracker;
import com.zero.xbzx.common.utils.ShareDirUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.share.callback.ShareActionListener;
import com.zero.xbzx.module.ask.binder.ShareDataBinder;
import com.zero.xbzx.module.question.view.ShareViewDelegate;

import java.io.File;

/**
 * Desc 免费批改页分享给好友页面
 */

public class FreeJobInviteActivity extends AppBaseActivity<ShareViewDelegate, ShareDataBinder> implements ShareActionListener.ShareActionCallback {

    /**
     * Value of the "code" intent extra. When it is non-null, onCreate shows the image from it and
     * never binds the data binder.
     */
    private String code;
    private String groupName;
    private IWXAPI wxApi;
    private Tencent tencent;
    /**
     * Fixed path of the share image inside the "share_job_info" directory. It is handed to the
     * view delegate in onCreate and later given to QQ as the local image to share.
     */
    private String sharePicPath;
    private ShareAppChecker shareAppChecker;
    /**
     * Created in onCreate and shared by both QQ share calls and by onActivityResult, so the SDK
     * reports results to the same listener.
     */
    private QqShareListener qqListener;
    /**
     * Built when the field is initialised, so onCreate registers and onDestroy unregisters the
     * same instance.
     */
    private ShareResultListener shareResultListener = new ShareResultListener();

    @Override
    protected Class<ShareViewDelegate> getViewDelegateClass() {
        return ShareViewDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the activity result to the Tencent SDK, which dispatches it to qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    @Override
    public ShareDataBinder getDataBinder() {
        return new ShareDataBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionTracker.track(30);
        code = getIntent().getStringExtra("code");
        groupName = getIntent().getStringExtra("student_group_renoname");
        getIntent().getIntExtra("share_group_type", 100);
        // Creates the directory if it is missing, so the file path built below points into an
        // existing folder.
        File shDir = ShareDirUtils.getDir(this, "share_job_info");
        if (!shDir.exists()) {
            shDir.mkdirs();
        }
        String fileName = "my_share_phtoths.jpg";
        sharePicPath = shDir.getPath() + "/" + fileName;

        // The delegate must be initialised before showImage or bind below use it.
        mViewDelegate.init(sharePicPath, this, code, groupName);
        qqListener = new QqShareListener();
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId());

        shareAppChecker = ShareAppChecker.getInstance(this);
        tencent = Tencent.createInstance(AppConfig.qqAppId(), this);

        // Paired with the unregister in onDestroy. Until then, any "share_pic_result" event counts
        // as a successful share.
        EventBus.getInstance().register(shareResultListener);

        // With a code, the image is shown straight from it. Without one, the binder fills the
        // delegate.
        if (code != null) {
            mViewDelegate.showImage(code, null);
        } else {
            mBinder.bind(mViewDelegate);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the binder is released, because the listener calls into mBinder.
        EventBus.getInstance().unregister(shareResultListener);
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.tv_auxiliary_tool) {
                // Passes this activity as the callback, so the menu's choices land in the
                // shareTo... and copyInviteLink methods below.
                mViewDelegate.showShareMenu(FreeJobInviteActivity.this);
            }
        }, R.id.iv_navigate_icon, R.id.tv_auxiliary_tool);
    }

    @Override
    public void shareToWeChatSession() {
        //微信分享
        if (shareAppChecker.isWeixinInstalled(getApplicationContext())) {
            // The bitmap is captured from the view at the moment of the tap. A null capture is
            // handled in shareBitmapToWeChat.
            shareBitmapToWeChat(mViewDelegate.captureShareBitmap(), SendMessageToWX.Req.WXSceneSession);
        } else {
            ToastUtils.show("请安装微信客户端！");
        }
    }

    @Override
    public void shareToWeChatTimeline() {
        //朋友圈分享
        if (shareAppChecker.isWeixinInstalled(getApplicationContext())) {
            shareBitmapToWeChat(mViewDelegate.captureShareBitmap(), SendMessageToWX.Req.WXSceneTimeline);
        } else {
            ToastUtils.show("请安装微信客户端！");
        }
    }

    @Override
    public void shareToQZone() {
        //qq空间分享
        if (shareAppChecker.isQqInstalled(this)) {
            // QQ shares use the saved file at sharePicPath, not a fresh capture. This passes 1 as
            // the type, and the friend share passes 2.
            shareImageToQq(sharePicPath, 1);
        } else {
            ToastUtils.show("请安装QQ客户端！");
        }
    }

    @Override
    public void shareToQq() {
        //qq好友分享
        if (shareAppChecker.isQqInstalled(this)) {
            shareImageToQq(sharePicPath, 2);
        } else {
            ToastUtils.show("请安装QQ客户端！");
        }
    }

    @Override
    public void copyInviteLink() {
        ClipboardManager cmb = (ClipboardManager) App.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The link is known once the server's invite has loaded, never with a "code" extra.
        if (mBinder.getShareUrl() == null) {
            ToastUtils.show("获取分享内容失败");
        } else if (cmb != null) {
            cmb.setPrimaryClip(ClipData.newPlainText(null, mBinder.getShareUrl()));
            ToastUtils.show("已复制链接到剪切板");
        }
    }

    @Override
    public void onShareClosed() {
    }

    /**
     * Sends the full bitmap as the image. A 150x150 scaled copy is the thumbnail, so both sizes
     * come from the same capture. The scene argument picks chat or timeline.
     */
    private void shareBitmapToWeChat(Bitmap bitmap, int scene) {
        if (bitmap == null) {
            ToastUtils.show("获取分享内容失败");
            return;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "weixin_share_card";
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Builds the QQ SDK share bundle from the local image path and type flag. Results return
     * through qqListener via onActivityResult.
     */
    private void shareImageToQq(String content, int type) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", content);
        params.putInt("cflag", type);
        tencent.shareToQQ(this, params, qqListener);
    }

    private class QqShareListener implements IUiListener {

        /**
         * Only completion is acted on. Errors and cancels are ignored without any message.
         */
        @Override
        public void onComplete(Object o) {
            // Guards against a callback arriving after the binder is gone.
            if (mBinder != null) {
                ToastUtils.show("分享成功");
                mBinder.onShareSuccess();
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    private class ShareResultListener implements EventListener {
        @Override
        public String getEventName() {
            return "share_pic_result";
        }

        /**
         * Any event under this name counts as success. Its payload is not read.
         */
        @Override
        public void onEvent(EventMessage event) {
            if (mBinder != null) {
                mBinder.onShareSuccess();
                ToastUtils.show("分享成功");
            }
        }
    }
}
