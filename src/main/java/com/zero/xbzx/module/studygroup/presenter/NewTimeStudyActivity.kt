package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zero.xbzx.teacher.R
import kotlinx.android.synthetic.main.activity_plain.*

/** A timing room (extras "id": study group, "room_id", "is_my_timing"). */
class NewTimeStudyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        titleView.setTitle(if (intent.getBooleanExtra("is_my_timing", false)) "我的计时" else "计时自习")
        titleView.leftIconView.setOnClickListener { finish() }
        contentTv.text = getString(R.string.timing_room, intent.getStringExtra("room_id") ?: "")
    }
}
