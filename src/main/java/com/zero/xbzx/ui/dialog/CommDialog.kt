/*
 * Wraps a plain Dialog around one inflated confirm layout and fills that layout through chained
 * setters. Optional parts of the layout, such as the icon, the message and the two buttons, appear
 * only when their setter is called. Lines and the close icon disappear through the hide calls.
 * Setters can run before or after show, since they change the same views the dialog displays.
 */
package com.zero.xbzx.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zero.xbzx.teacher.R

/**
 * A confirm box: close icon, an optional icon before the title, title, message, the caller's content
 * and up to two buttons. Each setter answers the box itself, so calls chain.
 */
class CommDialog(context: Context) {
    /**
     * Inflated once; every setter looks its view up in this root.
     */
    private val root: View = View.inflate(context, R.layout.dialog_comm_confirm, null)
    private val dialog = Dialog(context).apply {
        // The no-title feature has to be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
    }

    init {
        // The close icon always dismisses the box unless hideClose removes it.
        root.findViewById<View>(R.id.closeIv).setOnClickListener { dismiss() }
    }

    fun setContentTitle(title: String): CommDialog {
        root.findViewById<TextView>(R.id.titleTv).text = title
        return this
    }

    fun setLeftImageRes(@DrawableRes res: Int): CommDialog {
        root.findViewById<ImageView>(R.id.leftIv).apply {
            setImageResource(res)
            visibility = View.VISIBLE
        }
        return this
    }

    /** The title, beside the icon. */
    fun setLeftTitle(title: String): CommDialog = setContentTitle(title)

    fun setMessage(message: String): CommDialog {
        root.findViewById<TextView>(R.id.messageTv).apply {
            text = message
            visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Earlier content is removed, so calling this again replaces the view and does not stack it.
     */
    fun setContentView(view: View): CommDialog {
        root.findViewById<FrameLayout>(R.id.contentLayout).apply {
            removeAllViews()
            addView(view)
        }
        return this
    }

    fun hideClose(): CommDialog = hide(R.id.closeIv)

    fun hideTopLine(): CommDialog = hide(R.id.topLine)

    fun hideMessageLine(): CommDialog = hide(R.id.messageLine)

    fun setPositiveButton(text: String, listener: View.OnClickListener): CommDialog = button(R.id.positiveTv, text, listener)

    fun setCancleButton(text: String, listener: View.OnClickListener): CommDialog = button(R.id.cancelTv, text, listener)

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun hide(id: Int): CommDialog {
        // GONE frees the space as well as hiding the view.
        root.findViewById<View>(id).visibility = View.GONE
        return this
    }

    private fun button(id: Int, text: String, listener: View.OnClickListener): CommDialog {
        root.findViewById<TextView>(id).apply {
            this.text = text
            visibility = View.VISIBLE
            // The click runs only the caller's listener; the box stays open unless that listener
            // calls dismiss.
            setOnClickListener(listener)
        }
        return this
    }
}
