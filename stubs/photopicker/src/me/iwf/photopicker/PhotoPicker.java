// Stand-in for PhotoPicker (me.iwf.photopicker, not served to this build): the builder opens this
// folder's PhotoPickerActivity, which answers request 233 with the chosen paths under
// "SELECTED_PHOTOS".
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public final class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";

    private PhotoPicker() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int photoCount = 9;

        public Builder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
