// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves: only the members the app
// calls. There is no Getui cloud here: initialising and registering only log, feedback is
// logged; messages reach the app's service as the SDK would hand them on (see GTIntentService).
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i("PushManager", "initialize " + context.getPackageName());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        Log.i("PushManager", "registerPushIntentService " + service.getName());
    }

    /** Tells Getui what became of a pass-through message (90001: received). */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i("PushManager", "sendFeedbackMessage " + taskId + " " + messageId + " " + actionId);
        return true;
    }
}
