// Stand-in for com.lihang.ShadowLayout (lihangleo2's ShadowLayout), which Maven Central doesn't serve:
// a frame that draws a shadow round its child. Here it is a plain FrameLayout without the shadow.
package com.lihang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
