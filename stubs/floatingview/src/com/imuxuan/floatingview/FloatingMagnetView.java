// Stand-in for com.imuxuan.floatingview.FloatingMagnetView of the FloatingView library, which no
// registry serves: the view that floats over a screen's content. Here a plain FrameLayout; a tap on
// it reaches the listener that FloatingView was given.
package com.imuxuan.floatingview;

import android.content.Context;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {
    private MagnetViewListener listener;

    public FloatingMagnetView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this);
            }
        });
    }

    void setMagnetViewListener(MagnetViewListener listener) {
        this.listener = listener;
    }
}
