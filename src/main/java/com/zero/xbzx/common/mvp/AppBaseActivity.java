package com.zero.xbzx.common.mvp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * An activity made of a view delegate (getViewDelegateClass) and a data binder (getDataBinder).
 * An activity with neither sets its content itself.
 */
public abstract class AppBaseActivity<D, B extends DataBinder> extends AppCompatActivity {
    protected D mViewDelegate;
    protected B mBinder;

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

    @Override
    protected void onDestroy() {
        if (mBinder != null) {
            mBinder.detachView();
        }
        super.onDestroy();
    }
}
