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

/** A dialog with an icon and title on the left, the caller's content, and one button. */
class CommDialog(context: Context) : Dialog(context) {
    private val root: View = View.inflate(context, R.layout.dialog_comm, null)

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.setContentView(root)
    }

    fun setLeftImageRes(@DrawableRes res: Int): CommDialog {
        root.findViewById<ImageView>(R.id.leftIv).apply {
            setImageResource(res)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setLeftTitle(title: String): CommDialog {
        root.findViewById<TextView>(R.id.leftTitleTv).text = title
        return this
    }

    fun setPositiveButton(text: String, onClick: () -> Unit): CommDialog {
        root.findViewById<TextView>(R.id.positiveTv).apply {
            this.text = text
            setOnClickListener { onClick() }
        }
        return this
    }

    /** The content between the title and the button. */
    override fun setContentView(view: View) {
        root.findViewById<FrameLayout>(R.id.contentLayout).apply {
            removeAllViews()
            addView(view)
        }
    }
}
