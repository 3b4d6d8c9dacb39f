/*
 * Shows at most one overlay label over other apps while a timing room is running. getInstance
 * creates the single instance under a lock on first call and keeps the application context, not
 * the caller's. show adds the label at the top end only if none is showing, the running room has
 * status 1 and overlay permission is granted. hide removes it and clears the field so a later show
 * can add it again.
 */
package com.zero.xbzx.module.studygroup.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.module.timing.model.cache.TimingManager;

/** The running timing over other apps (when the user allows the app to draw over them). */
public final class TimeWorkFloatingView {
    private static TimeWorkFloatingView instance;
    private final Context context;
    private TextView view;

    private TimeWorkFloatingView(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TimeWorkFloatingView getInstance(Context context) {
        if (instance == null) {
            instance = new TimeWorkFloatingView(context);
        }
        return instance;
    }

    public void show() {
        TimingRoom room = TimingManager.getRunningRoom();
        // If any condition fails, show returns without a word. Calling it twice adds only one
        // view.
        if (view != null || room == null || room.getStatus() != 1 || !Settings.canDrawOverlays(context)) {
            return;
        }
        view = new TextView(context);
        view.setText("计时中");
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }

    public void hide() {
        if (view != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
            // Cleared so the next show builds a new label, and so a second hide does nothing.
            view = null;
        }
    }
}
