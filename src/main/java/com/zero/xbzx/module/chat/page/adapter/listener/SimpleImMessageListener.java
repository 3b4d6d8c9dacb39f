/*
 * Both ImMessageListener callbacks have empty bodies, so a subclass overrides only the one it
 * uses.
 */
package com.zero.xbzx.module.chat.page.adapter.listener;

import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/** Ignores every tap; override the ones you need. */
public class SimpleImMessageListener implements ImMessageListener {
    @Override
    public void onImageClick(ImageView imageView, String imageUri, boolean isText) {
    }

    @Override
    public void onStudyReportClick(AoMessage message) {
    }
}
