/*
 * Sets a TextView's colour from a colour resource, resolved through the view's own context.
 */
package com.zero.xbzx.ext

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** View helpers for screens. */
object ViewExtensions {

    @JvmStatic
    fun setTextColorRes(textView: TextView, @ColorRes color: Int) {
        textView.setTextColor(ContextCompat.getColor(textView.context, color))
    }
}
