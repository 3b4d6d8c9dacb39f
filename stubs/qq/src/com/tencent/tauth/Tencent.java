// Stand-in for the Tencent QQ open SDK's Tencent (com.tencent.tauth), which no registry serves.
// Only the members the app calls. No share reaches QQ from this build: shareToQQ reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ SDK is not in this build (app " + appId + ")", null));
    }

    /** Passes a QQ result to the listener; no QQ screen answers here, so there is none to pass. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
