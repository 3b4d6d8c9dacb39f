/*
 * Kotlin extensions that let screens call shared helpers as members. Conversions and resource
 * lookups delegate to DensityUtils, ContextCompat and ImageLoader. Extras go through
 * ActivityUtils.putExtras, so any value type its bundle builder rejects throws here too.
 */
package com.zero.xbzx.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.utils.DensityUtils
import org.joda.time.LocalDate

fun Any?.isNotNull(): Boolean = this != null

/**
 * A null Boolean counts as false.
 */
fun Boolean?.isTrue(): Boolean = this == true

/**
 * Compares with today's date in the default time zone.
 */
fun LocalDate.isToday(): Boolean = this == LocalDate.now()

fun Context.dp2px(dp: Float): Int = DensityUtils.dp2px(this, dp)

fun View.setBackgroundColorR(@ColorRes colorRes: Int) = setBackgroundColor(ContextCompat.getColor(context, colorRes))

fun ImageView.loadImage(url: String?, @DrawableRes placeholder: Int) = ImageLoader.loadImage(url, this, placeholder)

/** Hears each change as onTextChanged does: the text, where it changed, what it replaced, what came. */
fun TextView.addTextWatcher(onChanged: (CharSequence?, Int, Int, Int) -> Unit) = addTextChangedListener(object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = onChanged(s, start, before, count)
    override fun afterTextChanged(s: Editable?) {}
})

/** Opens screen T with these extras. */
inline fun <reified T : Activity> Context.startActivityWithExtras(vararg extras: Pair<String, Any?>) {
    // The reified T lets the class be read at the call site, which is why the function is inline.
    val intent = Intent(this, T::class.java)
    ActivityUtils.putExtras(intent, *extras)
    startActivity(intent)
}
