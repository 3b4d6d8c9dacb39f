package com.zero.xbzx.common.mvp.permission;

/** Hears whether the permissions an activity asked for were granted. */
public interface PermissionCallback {
    void onGetPermission();

    void onPermissionDenied();
}
