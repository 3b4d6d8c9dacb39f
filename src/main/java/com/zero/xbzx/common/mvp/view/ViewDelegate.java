package com.zero.xbzx.common.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The view half of a screen: inflates its layout for its host (an activity or a fragment). */
public interface ViewDelegate {
    void create(Object host, LayoutInflater inflater, ViewGroup container);

    View getRootView();
}
