// Stand-in for com.imuxuan.floatingview.MagnetViewListener of the FloatingView library, which no
// registry serves: hears taps on the floating view (only the member the app uses).
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onClick(FloatingMagnetView magnetView);
}
