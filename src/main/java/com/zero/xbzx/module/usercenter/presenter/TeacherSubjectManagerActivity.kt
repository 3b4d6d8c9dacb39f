package com.zero.xbzx.module.usercenter.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The teacher's subjects, where the ability tests are taken. */
class TeacherSubjectManagerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.teacher_subjects))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.setText(R.string.teacher_subjects_info)
    }
}
