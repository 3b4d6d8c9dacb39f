package com.zero.xbzx.ext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import java.io.Serializable

/** Intent, bundle and view helpers for screens. */
object ActivityUtils {

    /** The fragment has no live view or activity to work on. */
    @JvmStatic
    fun isUnavailable(fragment: Fragment?): Boolean =
        fragment == null || !fragment.isAdded || fragment.view == null || fragment.activity?.isFinishing != false

    @JvmStatic
    fun putExtras(intent: Intent, vararg extras: Pair<String, Any?>) {
        intent.putExtras(createBundle(*extras))
    }

    @JvmStatic
    fun createBundle(vararg extras: Pair<String, Any?>): Bundle {
        val bundle = Bundle()
        for ((key, value) in extras) {
            when (value) {
                null -> bundle.putString(key, null)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is String -> bundle.putString(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> throw IllegalArgumentException("extra $key can't be put: ${value.javaClass}")
            }
        }
        return bundle
    }

    @JvmStatic
    fun setOnClickListeners(listener: View.OnClickListener, vararg views: View?) {
        views.forEach { it?.setOnClickListener(listener) }
    }

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null

    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    /** A collection, map or text with something in it. */
    @JvmStatic
    fun isNotEmpty(value: Any?): Boolean = when (value) {
        is Collection<*> -> value.isNotEmpty()
        is Map<*, *> -> value.isNotEmpty()
        is CharSequence -> value.isNotEmpty()
        else -> value != null
    }

    /** Gives the screen's opener RESULT_OK with these extras; finish closes the screen too. */
    @JvmStatic
    fun setResultWithExtras(activity: Activity, extras: Array<out Pair<String, Any?>>, finish: Boolean) {
        activity.setResult(Activity.RESULT_OK, Intent().putExtras(createBundle(*extras)))
        if (finish) activity.finish()
    }
}
