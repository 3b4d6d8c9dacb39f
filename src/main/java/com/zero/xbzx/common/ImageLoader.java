package com.zero.xbzx.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads pictures from the server into image views, with a placeholder until (or unless) they come. */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
            return;
        }
        Glide.with(imageView).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
