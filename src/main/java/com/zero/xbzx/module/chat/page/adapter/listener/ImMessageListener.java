/*
 * Receives taps on chat message rows: on a picture, or on a text's study report link.
 */
package com.zero.xbzx.module.chat.page.adapter.listener;

import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/** Taps on chat messages. */
public interface ImMessageListener {
    void onImageClick(ImageView imageView, String imageUri, boolean isText);

    void onStudyReportClick(AoMessage message);
}
