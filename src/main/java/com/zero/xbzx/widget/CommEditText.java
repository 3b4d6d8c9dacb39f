/*
 * A plain AppCompatEditText for the app's layouts that adds nothing to it.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The app's plain input box. */
public class CommEditText extends AppCompatEditText {
    public CommEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
