/*
 * Turns taps on a share menu into calls on a ShareActionCallback. Each click first dismisses the
 * dialog the listener was built with, then maps the tapped view's id to one callback method.
 * ShareActionAdapter supplies empty bodies, so a screen overrides only the targets it handles.
 */
package com.zero.xbzx.module.share.callback;

import android.app.Dialog;
import android.view.View;

import com.zero.xbzx.R;

/** The share menu's taps, handed to the screen that shares; every tap closes the menu. */
public class ShareActionListener implements View.OnClickListener {
    private final ShareActionCallback callback;
    private final Dialog menu;

    public ShareActionListener(ShareActionCallback callback, Dialog menu) {
        this.callback = callback;
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the menu even if the callback throws or opens another screen.
        menu.dismiss();
        int id = v.getId();
        if (id == R.id.share_wechat) {
            callback.shareToWeChatSession();
        } else if (id == R.id.share_timeline) {
            callback.shareToWeChatTimeline();
        } else if (id == R.id.share_qq) {
            callback.shareToQq();
        } else if (id == R.id.share_qzone) {
            callback.shareToQZone();
        } else if (id == R.id.share_copy_link) {
            callback.copyInviteLink();
        } else {
            callback.onShareClosed();
        }
    }

    /** Does nothing for the actions it doesn't override. */
    public static class ShareActionAdapter implements ShareActionCallback {
        @Override
        public void shareToWeChatSession() {
        }

        @Override
        public void shareToWeChatTimeline() {
        }

        @Override
        public void shareToQZone() {
        }

        @Override
        public void shareToQq() {
        }

        @Override
        public void copyInviteLink() {
        }

        @Override
        public void onShareClosed() {
        }
    }

    /**
     * Has one method for each share target, plus onShareClosed for the cancel path.
     */
    public interface ShareActionCallback {
        void shareToWeChatSession();

        void shareToWeChatTimeline();

        void shareToQZone();

        void shareToQq();

        void copyInviteLink();

        void onShareClosed();
    }
}
