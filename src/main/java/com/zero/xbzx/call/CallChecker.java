package com.zero.xbzx.call;

import android.content.Context;
import android.media.AudioManager;

/** Whether the phone is free for a video call (no phone call or other call going on). */
public final class CallChecker {
    private static final CallChecker INSTANCE = new CallChecker();

    public static CallChecker getInstance() {
        return INSTANCE;
    }

    public boolean isCallAvailable(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio == null || audio.getMode() == AudioManager.MODE_NORMAL;
    }
}
