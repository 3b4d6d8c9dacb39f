package com.zero.xbzx.common;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zero.xbzx.widget.CornerStyle;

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

    /** The picture cropped to the view, its corners rounded by radius pixels. */
    public static void loadRoundImage(String url, ImageView imageView, int radius, CornerStyle.CornerType type,
                                      int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).load(placeholderRes).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                    .into(imageView);
            return;
        }
        Glide.with(imageView).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    /** A picture by address or local path, nothing shown until it comes. */
    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /** A picture with rounded corners of this radius (px). */
    public static void loadRoundImage(ImageView imageView, String url, int radius, CornerStyle.CornerType corners) {
        Glide.with(imageView).load(url).transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1)))
                .into(imageView);
    }

    public static void setTextColorRes(TextView textView, int colorRes) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), colorRes));
    }
}
