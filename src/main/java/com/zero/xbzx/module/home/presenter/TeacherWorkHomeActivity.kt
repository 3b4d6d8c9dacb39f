package com.zero.xbzx.module.home.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** The teacher's homework to correct. */
class TeacherWorkHomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(getString(R.string.my_homework))
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.setText(R.string.my_homework_info)
    }
}
