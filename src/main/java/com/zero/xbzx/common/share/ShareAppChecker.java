/*
 * Reports whether two share-target apps are installed, looking each up by package id, through one
 * lazily created instance that getInstance hands out under the class lock.
 */
package com.zero.xbzx.common.share;

import android.content.Context;
import android.content.pm.PackageManager;

/** Whether the apps that shares go to are installed. */
public final class ShareAppChecker {
    private static ShareAppChecker instance;

    private ShareAppChecker() {
    }

    public static synchronized ShareAppChecker getInstance(Context context) {
        if (instance == null) {
            instance = new ShareAppChecker();
        }
        return instance;
    }

    public boolean isWeixinInstalled(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public boolean isQqInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package not on the device, so reaching the
     * return means the package is installed.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
