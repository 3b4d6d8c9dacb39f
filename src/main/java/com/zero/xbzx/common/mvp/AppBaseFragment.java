package com.zero.xbzx.common.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.mvp.view.ViewDelegate;

/**
 * A fragment made of a view delegate (getViewDelegateClass) and a data binder (getDataBinder), with
 * the activity base's hooks, or of the view that createView makes. initData runs once the view exists.
 */
public abstract class AppBaseFragment<V, P extends DataBinder> extends Fragment {
    protected V mViewDelegate;
    protected P mBinder;
    /** The view exists (between onViewCreated and onDestroyView). */
    protected boolean isViewReady;
    /** initData has run on the view. */
    protected boolean isLoaded;

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Class<V> delegateClass = getViewDelegateClass();
        if (delegateClass == null) {
            return createView(inflater, container);
        }
        try {
            mViewDelegate = delegateClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ViewDelegate delegate = (ViewDelegate) mViewDelegate;
        delegate.create(this, inflater, container);
        mBinder = getDataBinder();
        if (mBinder != null) {
            mBinder.attachView(mViewDelegate);
        }
        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewReady = true;
        if (mViewDelegate != null) {
            bindEventListener();
        }
        initData();
        isLoaded = true;
    }

    /** The view delegate's class; a fragment without one makes its view in createView. */
    protected Class<V> getViewDelegateClass() {
        return null;
    }

    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public P getDataBinder() {
        return null;
    }

    protected void initData() {
    }

    /** The view delegate exists: its views get their listeners. */
    protected void bindEventListener() {
    }

    @Override
    public void onDestroyView() {
        isViewReady = false;
        if (mBinder != null) {
            mBinder.detachView();
        }
        super.onDestroyView();
    }
}
