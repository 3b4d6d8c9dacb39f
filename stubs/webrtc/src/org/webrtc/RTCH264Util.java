// Stand-in for org.webrtc.RTCH264Util of the app's own WebRTC build, which no registry serves: the
// device check whether this phone can encode H.264 video calls. It answers "supported" unless the
// system property "webrtc.h264" is "false"; then it tells the listener no, as the real check does
// after showing its message, and the message is closed at once.
package org.webrtc;

import android.util.Log;

public class RTCH264Util {
    public interface IsSupportH264Listener {
        void onSupport();

        void onNoSupport();

        void onDismiss();
    }

    private IsSupportH264Listener listener;

    public void setH264Listener(IsSupportH264Listener listener) {
        this.listener = listener;
    }

    /** Checks the device; message is what the user is told when it can't. */
    public void isSupportH264(String message) {
        if (listener == null) {
            return;
        }
        if (!"false".equals(System.getProperty("webrtc.h264"))) {
            listener.onSupport();
            return;
        }
        Log.w("RTCH264Util", message);
        listener.onNoSupport();
        listener.onDismiss();
    }
}
