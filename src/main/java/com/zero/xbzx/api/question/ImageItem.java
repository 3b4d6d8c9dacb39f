package com.zero.xbzx.api.question;

import android.net.Uri;

/** A picked picture; the picker's add tile has none. */
public class ImageItem {
    public Uri uri;

    public ImageItem(Uri uri) {
        this.uri = uri;
    }
}
