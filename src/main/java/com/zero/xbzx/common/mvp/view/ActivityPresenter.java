/*
 * Inflates a layout for a screen's host and gives typed access to the views inside it.
 */
package com.zero.xbzx.common.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A view delegate that inflates getLayoutId() and finds views in it. */
public class ActivityPresenter implements ViewDelegate {
    protected View rootView;

    public int getLayoutId() {
        return 0;
    }

    @Override
    public void create(Object host, LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the root is returned unattached and the host adds
        // it.
        rootView = inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * The result is cast to the type the caller expects, so asking for the wrong type throws at
     * the assignment.
     */
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public <T extends View> T get(int id) {
        return findViewById(id);
    }

    public Context getContext() {
        return rootView.getContext();
    }

    /** One listener for the views of these ids. */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            View view = findViewById(id);
            // Ids not found in the layout are skipped.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }
}
