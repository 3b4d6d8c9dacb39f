/*
 * Shows a title, an optional message and two answer buttons in a dialog that appears as soon as it
 * is built. Callers then set texts and click handlers on the shown views.
 */
package com.zero.xbzx.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zero.xbzx.teacher.R

/** A shown question with a cancel and a confirm answer; the caller sets the texts and what each answer does. */
class CommonAlertDialog(context: Context, style: Int) : Dialog(context) {
    private val root: View = View.inflate(context, R.layout.dialog_common_layout, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(root)
        // The box is on screen once the constructor returns; the setters change it while it shows.
        show()
    }

    fun setTile(title: String) {
        root.findViewById<TextView>(R.id.tv_title).text = title
    }

    fun setMessage(message: String) {
        root.findViewById<TextView>(R.id.tv_content).apply {
            text = message
            // An empty message hides the text, so the box shows the title and buttons only.
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setCancel(text: String) {
        root.findViewById<TextView>(R.id.tv_cancel).text = text
    }

    fun setConfirm(text: String) {
        root.findViewById<TextView>(R.id.tv_ensure).text = text
    }

    fun setOnCancelListener(listener: () -> Unit) {
        // The lambda replaces any earlier one; the box closes only if the lambda closes it.
        root.findViewById<View>(R.id.tv_cancel).setOnClickListener { listener() }
    }

    fun setOnOKListener(listener: () -> Unit) {
        root.findViewById<View>(R.id.tv_ensure).setOnClickListener { listener() }
    }
}
