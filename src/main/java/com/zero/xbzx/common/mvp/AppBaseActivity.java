/*
 * Sets up a screen from a view delegate and a data binder, and offers the status-bar and
 * permission helpers that subclasses call. onCreate builds the delegate by reflection, sets its
 * root view as the content, attaches the binder to it, and then calls bindEventListener, so
 * listeners are bound only after the views exist. A permission request stores its callback, and
 * the system's answer under this activity's request code resolves it to granted or denied.
 * onDestroy detaches the binder.
 */
package com.zero.xbzx.common.mvp;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.view.ViewDelegate;
import com.zero.xbzx.statusbar.StatusBarFontHelper;
import com.zero.xbzx.statusbar.StatusBarUtils;

/**
 * An activity made of a view delegate (getViewDelegateClass) and a data binder (getDataBinder).
 * An activity with neither sets its content itself.
 */
public abstract class AppBaseActivity<D, B extends DataBinder> extends AppCompatActivity {
    protected D mViewDelegate;
    protected B mBinder;
    /**
     * This request code tells this class's own permission answers apart from any others the
     * activity gets.
     */
    private static final int PERMISSION_REQUEST = 0x7e;
    private PermissionCallback permissionCallback;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<D> delegateClass = getViewDelegateClass();
        if (delegateClass != null) {
            try {
                // The delegate class needs an accessible no-argument constructor; a failure stops
                // the activity with IllegalStateException.
                mViewDelegate = delegateClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            // The delegate must implement ViewDelegate, or this cast throws.
            ViewDelegate delegate = (ViewDelegate) mViewDelegate;
            delegate.create(this, getLayoutInflater(), null);
            setContentView(delegate.getRootView());
        }
        mBinder = getDataBinder();
        if (mBinder != null) {
            // Without a delegate, the binder is attached to null.
            mBinder.attachView(mViewDelegate);
        }
        bindEventListener();
    }

    protected Class<D> getViewDelegateClass() {
        return null;
    }

    public B getDataBinder() {
        return null;
    }

    protected void bindEventListener() {
    }

    /** Dark or light status-bar text, and the bar's colour (0: transparent). */
    public void initStatusBar(boolean darkText, int color) {
        StatusBarFontHelper.setStatusBarMode(this, darkText);
        StatusBarUtils.setStatusBarColor(this, color);
    }

    /** Whether every one of these permissions is granted. */
    public boolean checkPermission(String... permissions) {
        return PermissionHelper.hasPermissions(this, permissions);
    }

    /** Dark status-bar icons and text for a light page, light ones otherwise. */
    public void changeStatusBarTextImgColor(boolean dark) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the light-status-bar bit changes; the other visibility flags are kept.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Tells the user why (message), then asks Android for the permissions; the callback hears the answer. */
    public void requestPermission(String message, String[] permissions, PermissionCallback callback) {
        // The callback is kept before the dialog opens, because the system answers later in
        // onRequestPermissionsResult.
        permissionCallback = callback;
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", (d, w) -> ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST))
                .setNegativeButton("取消", (d, w) -> callback.onPermissionDenied())
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers for other request codes, or with no pending callback, are left to the
        // superclass.
        if (requestCode != PERMISSION_REQUEST || permissionCallback == null) {
            return;
        }
        // An empty result, as from a cancelled request, counts as denied; results GRANTED and
        // DENIED together also give denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionCallback.onGetPermission();
        } else {
            permissionCallback.onPermissionDenied();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBinder != null) {
            // The binder lets go of the delegate before the activity is torn down.
            mBinder.detachView();
        }
        super.onDestroy();
    }
}
