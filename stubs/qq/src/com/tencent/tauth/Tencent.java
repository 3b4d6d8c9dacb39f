// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent), which no package registry
// serves. Only the members the app calls; a sign-in always reports that the user cancelled it.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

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

    /** No QQ activity was started, so no result of one is handled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
