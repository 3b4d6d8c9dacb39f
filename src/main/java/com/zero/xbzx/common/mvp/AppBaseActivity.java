package com.zero.xbzx.common.mvp;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.utils.ToastUtils;

import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * An activity made of a view delegate (getViewDelegateClass) and a data binder (getDataBinder).
 * An activity with neither sets its content itself.
 */
public abstract class AppBaseActivity<D, B extends DataBinder> extends AppCompatActivity {
    protected D mViewDelegate;
    protected B mBinder;
    private static final int PERMISSION_REQUEST = 0x7e01;
    private PermissionCallback permissionCallback;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<D> delegateClass = getViewDelegateClass();
        if (delegateClass != null) {
            try {
                mViewDelegate = delegateClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            ViewDelegate delegate = (ViewDelegate) mViewDelegate;
            delegate.create(this, getLayoutInflater(), null);
            setContentView(delegate.getRootView());
        }
        mBinder = getDataBinder();
        if (mBinder != null) {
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

    /** Every one of these permissions is granted. */
    public boolean checkPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions, telling why; the callback hears whether all were granted. */
    public void requestPermission(String reason, String[] permissions, PermissionCallback callback) {
        permissionCallback = callback;
        ToastUtils.show(reason);
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallback;
        if (requestCode != PERMISSION_REQUEST || callback == null) {
            return;
        }
        permissionCallback = null;
        if (checkPermission(permissions)) {
            callback.onGetPermission();
        } else {
            callback.onPermissionDenied();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBinder != null) {
            mBinder.detachView();
        }
        super.onDestroy();
    }
}
