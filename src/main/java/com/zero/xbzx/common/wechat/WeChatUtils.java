/*
 * Wraps the WeChat SDK's API object, created with the app's configured id, and asks it whether
 * WeChat is installed.
 */
package com.zero.xbzx.common.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zero.xbzx.config.AppConfig;

/** The app's WeChat open-platform handle. */
public final class WeChatUtils {
    private final IWXAPI api;

    private WeChatUtils(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.wxAppId());
    }

    public static WeChatUtils from(Context context) {
        // Passing the application context means no activity is handed to the SDK.
        return new WeChatUtils(context.getApplicationContext());
    }

    public boolean isInstalled(Context context) {
        return api.isWXAppInstalled();
    }
}
