package com.zero.xbzx.common.mvp.permission;

/** Hears how a permission request ended. */
public interface PermissionCallback {
    void onGetPermission();

    void onPermissionDenied();
}
