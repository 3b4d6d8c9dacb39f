/*
 * Shows one course's cover, title, and play and like counts from the Serializable Course passed in
 * the intent. The recorded-by-me label shows only when the flag extra is true, and is hidden when
 * the flag is absent. The back icon closes the screen.
 */
package com.zero.xbzx.module.course.presenter

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.api.home.model.Course
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_course_detail.*

/** The course of extra "info"; extra "is_my_record" marks one the teacher recorded. */
class CourseDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_detail)
        titleView.leftIconView.setOnClickListener { finish() }
        // The cast needs a Course under this key, so every caller must pass one.
        val course = intent.getSerializableExtra("info") as Course
        ImageLoader.loadImage(course.cover, coverIv, R.drawable.ic_placeholder)
        courseTitleTv.text = course.title
        courseInfoTv.text = getString(R.string.course_play_info, course.playCount, course.favour)
        myRecordTv.visibility = if (intent.getBooleanExtra("is_my_record", false)) View.VISIBLE else View.GONE
    }
}
