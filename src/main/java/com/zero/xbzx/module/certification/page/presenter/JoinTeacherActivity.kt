package com.zero.xbzx.module.certification.page.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** Joining as a teacher: where the certification begins. */
class JoinTeacherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.join_teacher))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.setText(R.string.join_teacher_info)
    }
}
