// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), which no package registry
// serves. Only the members the app calls: a sign-in always reports that the user cancelled it, a share
// always reports an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The QQ app is not here to sign in with: the sign-in ends as cancelled. */
    public int login(Fragment fragment, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    /** The QQ app is not here to share to: the share ends with an error. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        UiError error = new UiError();
        error.errorCode = -1;
        error.errorMessage = "QQ is not in this build";
        listener.onError(error);
    }

    /** No QQ activity was started, so no result of one is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
