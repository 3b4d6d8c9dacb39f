package com.zero.xbzx.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** The grid layout of the app's lists. */
public class XGridLayoutManager extends GridLayoutManager {
    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
