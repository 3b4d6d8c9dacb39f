/*
 * Keeps the hosting activity next to the inflated layout and shows toasts.
 */
package com.zero.xbzx.common.mvp.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zero.xbzx.common.utils.ToastUtils;

/** A view delegate that knows its activity. */
public class BaseActivityPresenter<A extends Activity> extends ActivityPresenter {
    protected A activity;

    @SuppressWarnings("unchecked")
    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        // The cast is checked against Activity, so a host that is not an Activity throws
        // ClassCastException here.
        activity = (A) host;
        super.create(host, inflater, container);
    }

    public A getActivity() {
        return activity;
    }

    public void showMessage(String message) {
        ToastUtils.show(message);
    }
}
