// Stand-in for ShareSDK's Platform: a share target that keeps what was last shared to it.
package cn.sharesdk.framework;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private ShareParams lastShareParams;
    private int shareCount;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean enabled) {
    }

    /**
     * Only records the params and counts the call, whereas ShareSDK's Platform.share sends the
     * content to that platform.
     */
    public void share(ShareParams params) {
        lastShareParams = params;
        shareCount++;
    }

    public ShareParams getLastShareParams() {
        return lastShareParams;
    }

    public int getShareCount() {
        return shareCount;
    }

    public static class ShareParams {
        private String text;
        private String title;
        private String imageUrl;
        private String url;
        private int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Ignores its argument here, unlike ShareSDK, which keeps the title link.
         */
        public void setTitleUrl(String titleUrl) {
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }
    }
}
