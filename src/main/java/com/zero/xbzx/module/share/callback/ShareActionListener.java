package com.zero.xbzx.module.share.callback;

/** The actions of a share menu. */
public final class ShareActionListener {
    private ShareActionListener() {
    }

    public interface ShareActionCallback {
        void shareToWechat();

        void shareToQQ();

        void copyLink();
    }

    /** A callback that does nothing for the actions it doesn't override. */
    public static class ShareActionAdapter implements ShareActionCallback {
        @Override
        public void shareToWechat() {
        }

        @Override
        public void shareToQQ() {
        }

        @Override
        public void copyLink() {
        }
    }
}
