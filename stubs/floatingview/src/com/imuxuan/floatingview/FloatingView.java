// Stand-in for com.imuxuan.floatingview.FloatingView of the FloatingView library, which no registry
// serves: one floating view, added to the content frame of the activity it is attached to, where it
// stays until detached or removed. No dragging or magnet edges.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();
    private FloatingMagnetView view;
    private ViewGroup.LayoutParams layoutParams;
    private MagnetViewListener listener;
    private FrameLayout container;

    public static FloatingView get() {
        return INSTANCE;
    }

    /** The view to float; add() makes it ready. */
    public FloatingView customView(FloatingMagnetView view) {
        remove();
        this.view = view;
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setMagnetViewListener(listener);
        }
        return this;
    }

    public FloatingView add() {
        if (view != null) {
            view.setMagnetViewListener(listener);
            if (layoutParams != null) {
                view.setLayoutParams(layoutParams);
            }
        }
        return this;
    }

    /** Shows the view over this activity's content. */
    public FloatingView attach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view == null || content == null || view.getParent() == content) {
            return this;
        }
        detach();
        content.addView(view);
        container = content;
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null && content == container) {
            detach();
        }
        return this;
    }

    /** Takes the view off the screen and forgets it. */
    public FloatingView remove() {
        detach();
        view = null;
        return this;
    }

    private void detach() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container = null;
    }
}
