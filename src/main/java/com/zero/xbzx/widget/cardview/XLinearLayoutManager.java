/*
 * LinearLayoutManager with the two constructors the lists use, each passing its arguments through
 * unchanged.
 */
package com.zero.xbzx.widget.cardview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** The vertical list layout of the app's lists. */
public class XLinearLayoutManager extends LinearLayoutManager {
    public XLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * orientation and reverseLayout reach LinearLayoutManager as given.
     */
    public XLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
