package com.zero.xbzx.ext

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.zero.xbzx.api.chat.model.entities.AoGroup
import com.zero.xbzx.common.okhttp.result.ResultCode
import com.zero.xbzx.common.okhttp.result.ResultResponse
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

    /** Nothing, or an empty text, collection or map. */
    @JvmStatic
    fun isEmpty(value: Any?): Boolean = when (value) {
        null -> true
        is CharSequence -> value.isEmpty()
        is Collection<*> -> value.isEmpty()
        is Map<*, *> -> value.isEmpty()
        else -> false
    }

    /** No group, or one without an id. */
    @JvmStatic
    fun isInvalidGroup(group: AoGroup?): Boolean = group == null || group.groupId.isNullOrEmpty()

    /** The server answered success with a result. */
    @JvmStatic
    fun isSuccess(response: ResultResponse<*>?): Boolean =
        response != null && response.code == ResultCode.Success && response.result != null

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

/** A live screen, or a value that is there. */
fun isValid(value: Any?): Boolean = when (value) {
    is Activity -> !ActivityUtils.isFinished(value)
    is Fragment -> !ActivityUtils.isUnavailable(value)
    else -> value != null
}

fun isInvalid(value: Any?): Boolean = !isValid(value)

/** Puts these extras into the intent. */
fun Intent.runExtras(vararg extras: Pair<String, Any?>) {
    ActivityUtils.putExtras(this, *extras)
}
