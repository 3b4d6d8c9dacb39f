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

    /** The activity is gone or going. */
    @JvmStatic
    fun isFinished(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isNull(value: Any?): Boolean = value == null

    @JvmStatic
    fun isNotNull(value: Any?): Boolean = value != null

    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean = !isFinished(activity)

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
}
