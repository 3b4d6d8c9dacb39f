/*
 * Wraps a platform Dialog built from a fixed layout. The layout holds an icon, title, message,
 * surplus text, close button, OK button and a content area that callers fill. Each setter returns
 * the instance so calls can be chained, as the factory does in apply blocks, and the setters that
 * change visibility only make a view visible. Callers configure the dialog, place content with
 * setContent, then call show. It closes through the close button or dismiss.
 */
package com.zero.xbzx.module.homework.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zero.xbzx.data.DialogUtils
import com.zero.xbzx.ext.ActivityUtils
import com.zero.xbzx.teacher.R

/**
 * 作业相关的dialog
 */
class HomeworkTaskDialog(context: Context) {
    private val dialog: Dialog
    private val leftIcon: ImageView
    private val leftTitleView: TextView
    private val messageView: TextView
    private val okButton: TextView
    private var dismissListener: (() -> Unit)? = null
    private val surplusView: TextView
    private val closeButton: ImageView
    private val contentLayout: LinearLayout

    init {
        val contentView = View.inflate(context, R.layout.dialog_homework_task, null)
        leftIcon = contentView.findViewById(R.id.leftIv)
        leftTitleView = contentView.findViewById(R.id.leftTitleTv)
        okButton = contentView.findViewById(R.id.okTv)
        messageView = contentView.findViewById(R.id.messageTv)
        surplusView = contentView.findViewById(R.id.surplusTv)
        closeButton = contentView.findViewById(R.id.closeIv)
        contentLayout = contentView.findViewById(R.id.contentLayout)
        dialog = DialogUtils.createDialog(context, contentView, false)
        // If ActivityUtils.isNull reports no listener, the close button dismisses the dialog
        // itself. Otherwise only the listener runs, and the dialog stays open unless the listener
        // dismisses it.
        closeButton.setOnClickListener {
            if (ActivityUtils.isNull(dismissListener)) {
                dialog.dismiss()
            }
            dismissListener?.invoke()
        }
    }

    fun getOkButton() = okButton
    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Removes any earlier content first, so only the view from the latest call remains.
     */
    fun setContent(contentView: View?): HomeworkTaskDialog {
        contentLayout.removeAllViews()
        contentLayout.addView(contentView)
        return this
    }

    fun setIcon(@DrawableRes icon: Int): HomeworkTaskDialog {
        leftIcon.setImageResource(icon)
        leftIcon.visibility = View.VISIBLE
        return this
    }

    fun setTitle(title: String?): HomeworkTaskDialog {
        leftTitleView.text = title
        leftTitleView.visibility = View.VISIBLE
        return this
    }

    fun setMessage(message: String?): HomeworkTaskDialog {
        messageView.text = message
        messageView.visibility = View.VISIBLE
        return this
    }

    fun setMessageGravity(gravity: Int): HomeworkTaskDialog {
        messageView.gravity = gravity
        return this
    }

    fun setOkText(text: String): HomeworkTaskDialog {
        okButton.text = text
        return this
    }

    /**
     * Replaces any earlier OK click handler; until this is called, tapping OK runs nothing set by
     * this class.
     */
    fun setOkListener(listener: () -> Unit): HomeworkTaskDialog {
        okButton.setOnClickListener {
            listener()
        }
        return this
    }

    /**
     * A blank surplus leaves the view's visibility and text as they were.
     */
    fun setSurplus(surplus: String): HomeworkTaskDialog {
        if (surplus.isNotBlank()) {
            surplusView.visibility = View.VISIBLE
            surplusView.text = surplus
        }
        return this
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

}
