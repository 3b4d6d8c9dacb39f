/*
 * Shows the running room's elapsed time in a floating magnet view, updated every second on the
 * main thread. resume posts the tick unless it is already ticking. Each tick reads the running
 * room, writes the time since TimingManager's start time and posts itself again a second later.
 * pause removes the pending tick. Once no room is running with status 1, the tick stops and calls
 * the completion listener. alarmRing then stays true, so later resumes stop at once without
 * calling the listener again.
 */
package com.zero.xbzx.module.studygroup.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.imuxuan.floatingview.FloatingMagnetView;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.utils.DensityUtils;
import com.zero.xbzx.module.timing.model.cache.TimingManager;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The running timing room floating over the screen: the time since it began, by the second. When
 * the room stops running, the alarm rings and the completion listener hears it.
 */
public class TimingFloatingView extends FloatingMagnetView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timeTv;
    private Function0<Unit> onCompletion;
    /**
     * Set when completion is reported. Nothing here clears it.
     */
    private boolean alarmRing;
    /**
     * Stops resume from starting a second chain of ticks.
     */
    private boolean ticking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TimingRoom room = getTimingInfo();
            if (room == null || room.getStatus() != 1) {
                ticking = false;
                if (!alarmRing) {
                    alarmRing = true;
                    if (onCompletion != null) {
                        onCompletion.invoke();
                    }
                }
                return;
            }
            // A start time later than now gives 0. For example, 3725 s shows as 01:02:05, since
            // 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5.
            long seconds = Math.max(0, (System.currentTimeMillis() - TimingManager.getStartTime()) / 1000);
            timeTv.setText(String.format(Locale.CHINA, "计时中 %02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    public TimingFloatingView(Context context) {
        super(context);
        timeTv = new TextView(context);
        int padding = DensityUtils.dp2px(context, 8);
        timeTv.setPadding(padding, padding, padding, padding);
        timeTv.setBackgroundColor(0xCC3F8CFF);
        timeTv.setTextColor(0xFFFFFFFF);
        addView(timeTv);
    }

    public void setOnCompletionListener(Function0<Unit> onCompletion) {
        this.onCompletion = onCompletion;
    }

    /** The room shown, or null. */
    public TimingRoom getTimingInfo() {
        return TimingManager.getRunningRoom();
    }

    public boolean isAlarmRing() {
        return alarmRing;
    }

    public void resume() {
        if (!ticking) {
            ticking = true;
            handler.post(tick);
        }
    }

    public void pause() {
        // Cleared first so that a later resume can post the tick again.
        ticking = false;
        handler.removeCallbacks(tick);
    }
}
