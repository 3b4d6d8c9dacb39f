// Stand-in for the app's WebRTC build's RTCH264Util (org.webrtc, not served to this build): a
// device check whether a hardware H.264 encoder is there for video calls; without one the given
// message is shown.
package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.widget.Toast;

import com.zero.xbzx.App;

public class RTCH264Util {
    private IsSupportH264Listener listener;

    public void setH264Listener(IsSupportH264Listener listener) {
        this.listener = listener;
    }

    public void isSupportH264(String message) {
        if (listener == null) {
            return;
        }
        if (hasH264Encoder()) {
            listener.onSupport();
            return;
        }
        Toast.makeText(App.getInstance().getContext(), message, Toast.LENGTH_LONG).show();
        listener.onNoSupport();
        listener.onDismiss();
    }

    private static boolean hasH264Encoder() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase("video/avc")) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface IsSupportH264Listener {
        void onSupport();

        void onNoSupport();

        void onDismiss();
    }
}
