package com.zero.xbzx.module.questionspace.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The teacher's jobs in the question space. */
class TeacherJobListActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.space_jobs))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.setText(R.string.space_jobs_info)
    }
}
