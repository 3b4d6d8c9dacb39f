/*
 * Offers a choice of camera or gallery in a dialog and reports the choice to one listener. The
 * dialog closes first, and then the listener hears which option was picked.
 */
package com.zero.xbzx.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zero.xbzx.teacher.R;

/** Asks where a picture comes from: the camera or the gallery. */
public class StartCameraDialog extends Dialog {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onPicImage();

        void onStartCapture();
    }

    public StartCameraDialog(Activity activity) {
        super(activity);
        // Requested before the content is set, as a no-title window needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_start_camera);
        findViewById(R.id.tv_start_capture).setOnClickListener(v -> pick(true));
        findViewById(R.id.tv_pick_image).setOnClickListener(v -> pick(false));
        // Cancel only closes the box; the listener is not called.
        findViewById(R.id.tv_camera_cancel).setOnClickListener(v -> dismiss());
    }

    /** Titles the choice as one for the user's avatar. */
    public void updateUIForUpdateAvatar() {
        TextView title = findViewById(R.id.tv_camera_title);
        // The title is hidden until this runs, and this text is fixed.
        title.setText("上传头像");
        title.setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void pick(boolean capture) {
        // With no listener set, a choice just closes the box.
        dismiss();
        if (listener != null) {
            if (capture) {
                listener.onStartCapture();
            } else {
                listener.onPicImage();
            }
        }
    }
}
