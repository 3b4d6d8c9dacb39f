// Stand-in for MobTech ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): the platforms by name.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public final class ShareSDK {
    private ShareSDK() {
    }

    /** The platform of this name (only WeChat friends here), or null. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
