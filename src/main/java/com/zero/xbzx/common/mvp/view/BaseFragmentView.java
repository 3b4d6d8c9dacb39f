/*
 * Keeps the hosting fragment next to the inflated layout, and shows toasts and a loading dialog.
 */
package com.zero.xbzx.common.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zero.xbzx.common.utils.LoadingDialogUtil;
import com.zero.xbzx.common.utils.ToastUtils;

/** A view delegate that knows its fragment. */
public class BaseFragmentView<F extends Fragment> extends ActivityPresenter {
    protected F fragment;

    @SuppressWarnings("unchecked")
    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        // A host that is not a Fragment throws ClassCastException here.
        fragment = (F) host;
        super.create(host, inflater, container);
    }

    public F getFragment() {
        return fragment;
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * The context comes from the fragment, not from the root view, so it is null while the
     * fragment is detached.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    public void showLoading(String message) {
        LoadingDialogUtil.show(message);
    }

    public void hideLoading() {
        // Closes the dialog that showLoading opened.
        LoadingDialogUtil.dismiss();
    }
}
