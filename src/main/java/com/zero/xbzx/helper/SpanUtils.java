package com.zero.xbzx.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/** Texts with a part in another colour. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** Shows the content with the first occurrence of highlight (if any) in this colour. */
    public static void setHighlightText(TextView textView, String content, int color, String highlight) {
        SpannableString text = new SpannableString(content);
        int start = content.indexOf(highlight);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }
}
