/*
 * Student parent-card screen. It shows whether the card is open and lets the student pass an
 * invite link to a parent. The copy button opens the binder's share menu. From the menu, the
 * listener copies the binder's share URL to the clipboard, or shares it through ShareSDK's WeChat
 * platform or through the Tencent QQ SDK. Both share paths report to one lazily created
 * ShareCallback, which turns each outcome into a toast. QQ results come back through
 * onActivityResult, which forwards them to Tencent so the same callback fires.
 */
package com.zero.xbzx.module.money.presenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.App;
import com.zero.xbzx.R;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.common.share.ShareAppChecker;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.utils.BitmapUtils;
import com.zero.xbzx.module.money.binder.StudentParentCardBinder;
import com.zero.xbzx.module.share.callback.ShareActionListener;
import com.zero.xbzx.module.money.view.StudentParentCardView;
import com.zero.xbzx.common.utils.ToastUtils;

import java.util.HashMap;

/**
 * 学生端亲子卡管理
 */

public class StudentParentCardActivity extends AppBaseActivity<StudentParentCardView, StudentParentCardBinder> {
    /**
     * Created on first need and then reused. The same object serves as the ShareSDK listener and
     * the QQ listener.
     */
    private ShareCallback shareCallback;

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.tv_copy_link) {//复制链接
                // The binder shows the menu and calls back into shareMenuListener for the item the
                // user picks.
                mBinder.showShareMenu(mViewDelegate, shareMenuListener);
            }
        }, R.id.iv_navigate_icon, R.id.tv_copy_link);
    }

    //分享回调
    private ShareActionListener.ShareActionCallback shareMenuListener = new ShareActionListener.ShareActionAdapter() {

        @Override
        public void copyInviteLink() {
            //复制链接
            ClipboardManager cmb = (ClipboardManager) App.getInstance().getContext().getSystemService(App.getInstance().getContext().CLIPBOARD_SERVICE);
            // If the clipboard service is unavailable, nothing is copied and no toast appears.
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText(null, mBinder.getShareUrl()));
                ToastUtils.show("已复制链接到剪切板");
            }
        }

        @Override
        public void shareToWeChatSession() {
            //分享给微信好友
            if (ShareAppChecker.getInstance(App.getInstance().getContext()).isWeixinInstalled(App.getInstance().getContext())) {
                if (shareCallback == null) {
                    shareCallback = new ShareCallback();
                }
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setTitle(getString(R.string.app_name));//分享标题
                shareParams.setText("快去告诉家长下载“学霸在线-家长端”，为我开通亲属卡 我负责学习，您负责买单～");//分享内容
                // The share type 4, and the req_type and cflag values in the QQ path, are passed
                // to the SDKs as they stand.
                shareParams.setShareType(4);
                shareParams.setUrl(mBinder.getShareUrl());//分享链接
                shareParams.setImageUrl(mBinder.getShareUrl());
                // Uses the app icon from AppConfig as the thumbnail bytes.
                shareParams.setImageData(BitmapUtils.drawableToBytes(App.getInstance().getContext().getResources().getDrawable(AppConfig.getAppIconRes())));
                Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                // The listener must be set before share() so that this share's outcome reaches
                // ShareCallback.
                wechatPlatform.setPlatformActionListener(shareCallback);
                wechatPlatform.share(shareParams);
            } else {
                ToastUtils.show("请安装微信客户端！");
            }
        }


        @Override
        public void shareToQq() {
            //分享给QQ好友
            if (ShareAppChecker.getInstance(App.getInstance().getContext()).isQqInstalled(App.getInstance().getContext())) {
                if (shareCallback == null) {
                    shareCallback = new ShareCallback();
                }
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", getString(R.string.app_name));
                params.putString("summary", "快去告诉家长下载“学霸在线-家长端”，为我开通亲属卡 我负责学习，您负责买单～");
                params.putString("targetUrl", mBinder.getShareUrl());
                params.putString("appName", getString(R.string.app_name));
                params.putInt("cflag", 0x02);
                // A new Tencent instance is created for each share from the app id in AppConfig.
                // Its result returns through onActivityResult below.
                Tencent mTencent = Tencent.createInstance(AppConfig.qqAppId(), StudentParentCardActivity.this);
                mTencent.shareToQQ(StudentParentCardActivity.this, params, shareCallback);
            } else {
                ToastUtils.show("请安装QQ客户端！");
            }
        }
    };

    /**
     * Implements both SDK listener interfaces, so one object handles every share result. The
     * three-argument overloads come from ShareSDK and the others from QQ; each pair shows the same
     * cancel, success and failure toasts.
     */
    private class ShareCallback implements IUiListener, PlatformActionListener {

        @Override
        public void onCancel() {
            ToastUtils.show("取消分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(UiError error) {
            ToastUtils.show("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtils.show("取消分享");
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            ToastUtils.show("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            ToastUtils.show("分享失败");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback may still be null here, for example after the activity was recreated. It is
        // created before forwarding because Tencent needs a listener.
        if (shareCallback == null) {
            shareCallback = new ShareCallback();
        }
        // Hands every result to Tencent, which deals with its own QQ share results.
        Tencent.onActivityResultData(requestCode, resultCode, data, shareCallback);
    }

    @Override
    protected Class<StudentParentCardView> getViewDelegateClass() {
        return StudentParentCardView.class;
    }

    @Override
    public StudentParentCardBinder getDataBinder() {
        return new StudentParentCardBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so the view shows the card as not open when the caller passes no
        // extra.
        mViewDelegate.setCardOpenState(getIntent().getBooleanExtra("card_open_state", false));
    }

    @Override
    protected void onDestroy() {
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each resume so the card state is fresh again after returning from sharing or
        // other screens.
        mBinder.loadData(mViewDelegate);
    }
}
