// Stand-in for MobTech ShareSDK's Platform (cn.sharesdk.framework), which no registry serves.
// Only the members the app calls. No share leaves this build: share() tells the listener it failed.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int ACTION_SHARE = 9;
    private PlatformActionListener listener;

    public static class ShareParams {
        private String title;
        private String text;
        private int shareType;
        private String url;
        private String imageUrl;
        private byte[] imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageData(byte[] imageData) {
            this.imageData = imageData;
        }
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params argument is ignored; when no listener is set, share does nothing at all, whereas
     * ShareSDK sends the given content to the platform.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new UnsupportedOperationException("ShareSDK is not in this build"));
        }
    }
}
