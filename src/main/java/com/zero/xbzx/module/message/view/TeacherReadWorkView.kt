package com.zero.xbzx.module.message.view

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zero.xbzx.api.activity.mode.GroupQuestion
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.view.ActivityPresenter
import com.zero.xbzx.teacher.R

/** A student's work for the teacher to read: its pictures, one under another; a tap on one goes to the listener. */
class TeacherReadWorkView : ActivityPresenter() {
    var question: GroupQuestion? = null
        private set

    fun interface OnImageClickListener {
        fun onImageClick(url: String, position: Int)
    }

    override fun getLayoutId() = R.layout.activity_read_work

    fun setEditable(editable: Boolean) {
        get<View>(R.id.editHintTv).visibility = if (editable) View.VISIBLE else View.GONE
    }

    /** The pictures of the work the activity was opened with (its extra "question"). */
    fun showImages(activity: Activity, editable: Boolean, flag: String, listener: OnImageClickListener) {
        val work = activity.intent.getSerializableExtra("question") as? GroupQuestion ?: return
        question = work
        val layout = get<LinearLayout>(R.id.imagesLayout)
        layout.removeAllViews()
        work.images.forEachIndexed { index, image ->
            val imageView = ImageView(activity)
            imageView.adjustViewBounds = true
            ImageLoader.loadImage(image.url, imageView, R.drawable.ic_placeholder)
            imageView.setOnClickListener { listener.onImageClick(image.url, index) }
            layout.addView(imageView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 600))
        }
    }
}
